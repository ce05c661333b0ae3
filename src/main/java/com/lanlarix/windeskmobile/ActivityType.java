/*
 * Plain mutable record for one activity type, grouping its code, name, status, assignment group,
 * assignee fields, extra time and numeric id.
 */
package com.lanlarix.windeskmobile;

public class ActivityType {
    public String code;
    public String name;
    public String status;
    public String statusname;
    public String asggroup;
    public String asggroupname;
    public String assigneecc_user;
    public String assigneecc_org;
    public String assigneecc_type;
    public String additionaltime;
    public int id;
}
