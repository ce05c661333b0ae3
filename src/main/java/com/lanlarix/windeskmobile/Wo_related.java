package com.lanlarix.windeskmobile;

/**
 * Holder for what a work order is related to: an issue, a location or an entity.
 */
public class Wo_related {
    public String code;
    public String business_code;
    public String business_name;
    public String name;
    public String locationcode;
    public String serialno;
    public String loccode;
    public String locname;
    public String building;
    public String floor;
    public String wing;
}
