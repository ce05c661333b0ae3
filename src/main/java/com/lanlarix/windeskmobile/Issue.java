/*
 * Holds one issue's fields along with its SLA, activity and attachment lists. It also provides
 * shortened versions of the description and category for display, and turns a number of seconds
 * into a day/hour/minute/second label.
 */
package com.lanlarix.windeskmobile;

import java.util.ArrayList;
import java.util.List;

public class Issue {

    public int id;
    public String code,sumdesc1,cat1,statusname,idate;
    public String planneddate = "";
    public String planneddesc= "";
    public String location="";
    public String loc="";
    public String locName="";
    public String description="";
    public String title;
    public String slacode="";
    public String hys="";
    public String hds="";
    public String contactcode="";
    public String contactname="";
    public String asggroup="";
    public String asggroupname="";
    public String assigneecontactcode ="";
    public String assigneecontactname="";
    public String ani="";

    public List<Sla> slas;
    public List<IssueActivity> activities;
    public List<IssueAttachment> attachments;

    public String relatedcode;

    /**
     * Both constructors create empty slas, activities and attachments lists, so callers can add to
     * them without a null check.
     */
    public Issue(){
        slas = new ArrayList<Sla>();
        activities = new ArrayList<IssueActivity>();
        attachments = new ArrayList<IssueAttachment>();
    }

    public Issue(int id, String code, String sumdesc1, String cat1, String statusname, String idate, String location,String description,String title,String locName) {
        this.id = id;
        this.code = code;
        this.sumdesc1 = sumdesc1;
        this.cat1 = cat1;
        this.statusname = statusname;
        this.idate = idate;
        this.location = location;
        this.description = description;
        this.title = title;
        this.locName = locName;

        slas = new ArrayList<Sla>();
        activities = new ArrayList<IssueActivity>();
        attachments = new ArrayList<IssueAttachment>();
    }

    /**
     * A description over 100 characters is cut to its first 99 characters plus "..."; one of
     * exactly 100 characters is returned whole. A null description throws NullPointerException.
     */
    public String getCastedDesc(){
            String temp;
            if(description.length()>100){
                temp = description.substring(0,99)+"...";
            }else{
                temp=description;
            }
            return temp;
    }

    public String getCastedCat1(){
        String temp;
        // For example, a 30-character cat1 becomes its first 25 characters plus "...", while a
        // 26-character one is returned unchanged.
        if(cat1.length()>26){
            temp = cat1.substring(0,25)+"...";
        }else{
            temp=cat1;
        }
        return temp;

    }

    /**
     * Any text that does not parse as an int, including null, gives an empty string because the
     * exception is caught.
     */
    public static String secToStringFormat(String secs){
        String res ="";
        try{
            res = secToStringFormat(Integer.parseInt(secs));
        }catch(Exception e){}
        return res;
    }

    /**
     * Once the hours or minutes are printed, every smaller unit is printed too, even when it is
     * zero. For example, 3601 gives "1 sa 0 dk 1 sn " and 90061 gives "1 g 1 sa 1 dk 1 sn ". Days
     * do not set that flag, so 86400 gives just "1 g ". Zero or negative input gives "", and each
     * part ends with a space.
     */
    public static String secToStringFormat(int secs){
        int sec = secs%60;
        int min = secs/60;
        int hour = min/60;
        int day = hour/24;
        min = min%60;
        hour=hour%24;

        String result = "";
        boolean cont = true;
        boolean add = false;

        if(day>0){
            result+=day+" g ";
        }
        if((hour>0||add)&&cont) {
            result += hour + " sa ";
            add=true;
        }


        if((min>0||add)&&cont){
            result+=min+" dk ";
      add=true;

        }
        if((sec>0||add)&&cont){
            result+=sec+" sn ";
        }

        return result;

    }



}
