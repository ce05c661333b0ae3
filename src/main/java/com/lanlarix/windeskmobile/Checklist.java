package com.lanlarix.windeskmobile;

/**
 * One to-do line of a work order's checklist; type is "submaintenance" or "subaudit", status "1"
 * means checked (submaintenance) or has an error (subaudit).
 */
public class Checklist {
    public String type;
    public String code;
    public String checklist;
    public String status;
    public String description;
}
