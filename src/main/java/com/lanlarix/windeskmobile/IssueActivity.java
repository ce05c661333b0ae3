/*
 * Plain data holder for one issue activity entry; every field is public and is set directly or
 * through the seven-argument constructor.
 */
package com.lanlarix.windeskmobile;

public class IssueActivity {
    public int id;
    public String name;
    public String idate;
    /**
     * The string fields from description down start as empty strings, while name and idate start
     * null; the constructor never sets additionaltime.
     */
    public String description="";
    public String iuser="";
    public String iusername="";
    public String locationcode="";
    public String additionaltime="";
    public IssueActivity() {}
    public IssueActivity(int id, String name, String idate, String description, String iuser, String iusername, String locationcode) {
        this.id = id;
        this.name = name;
        this.idate = idate;
        this.description = description;
        this.iuser = iuser;
        this.iusername = iusername;
        this.locationcode = locationcode;
    }

}
