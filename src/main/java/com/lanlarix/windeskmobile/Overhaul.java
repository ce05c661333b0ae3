/*
 * Holds one overhaul's data in public String fields. The six-argument constructor fills code,
 * name, description, status, type and fullname and leaves the date and time fields null; the empty
 * constructor leaves every field null.
 */
package com.lanlarix.windeskmobile;

public class Overhaul {

    public String code;

    public String name;

    public String description;

    public String status;

    public String type;

    public String fullname;

    public String firstStartdate;

    public String plannedStartdate;

    public String woOpentime;

    public String plannedEnddate;

    public String plannedTime;

    public String duration;

    public Overhaul(String code, String name, String description, String status, String type, String fullname) {
        this.code = code;
        this.name = name;
        this.description = description;
        this.status = status;
        this.type = type;
        this.fullname = fullname;
    }

    public Overhaul() {
    }
}
