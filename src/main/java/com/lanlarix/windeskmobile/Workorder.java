/*
 * Holds one work order as public fields, with child lists for SLAs, activities, attachments,
 * resources, notes, services and other related records. The no-argument constructor creates most
 * of the lists empty. The eight-argument constructor fills the summary fields and creates only
 * some of the lists. getCastedName shortens the title for display.
 */
package com.lanlarix.windeskmobile;

import java.util.ArrayList;
import java.util.List;

public class Workorder {
    public int id;
    public String code;
    public String name;
    public String status;
    public String statusname;
    public String priority;
    public String idate;
    public String modulecode;
    public String modulename;
    public String module;
    public String modulelocation;
    public String planned_time;
    public String actual_time;
    public String planned_startdate;
    public String planned_enddate;
    public String actual_startdate;
    public String actual_enddate;
    public String description;
    public String responsible;
    public String iuser;
    public String downtime;
    public String closeneed;
    public String worksafetyneed;
    public String enfectionrisk;
    public String permissionneed;
    public String service;
    public List<Sla> slas;
    public List<IssueActivity> activities;
    public List<WorkerorderAttachment> attachments;
    public List<WorkerorderAttachment> wo_attachments;
    public List<Wo_resource> resources;
    public List<Notes> notes;
    public List<Wo_services> services;
    public List<Wo_related> relateds;
    public List<Wo_materials> materials;
    public List<Wo_worklogs> efforts;
    public List<Checklist> checklists;
    public List<WorkerorderAttachment> documents;


    public Workorder(){
        this.slas = new ArrayList<Sla>();
        this.activities = new ArrayList<IssueActivity>();
        this.attachments = new ArrayList<WorkerorderAttachment>();
        this.wo_attachments = new ArrayList<WorkerorderAttachment>();
        this.resources = new ArrayList<Wo_resource>();
        this.notes = new ArrayList<Notes>();
        this.services = new ArrayList<Wo_services>();
        this.efforts = new ArrayList<Wo_worklogs>();
        this.services = new ArrayList<Wo_services>();
        this.checklists = new ArrayList<Checklist>();
    }
    /**
     * Parameters map to fields under other names: location goes to modulelocation, device to
     * modulecode and title to name. Only slas, activities and attachments are created here; the
     * other list fields stay null.
     */
    public Workorder(int id, String workorderCode, String status, String priority, String idate, String location, String device, String title){
        this.id = id;
        this.code = workorderCode;
        this.status = status;
        this.priority = priority;
        this.idate = idate;
        this.modulelocation = location;
        this.modulecode = device;
        this.name = title;
        this.slas = new ArrayList<Sla>();
        this.activities = new ArrayList<IssueActivity>();
        this.attachments = new ArrayList<WorkerorderAttachment>();
    }

    /**
     * Names over 26 characters are cut to their first 25 plus "...", so a 30-character name
     * becomes 28 characters, while a 26-character name is kept whole. name must be non-null here,
     * or length() throws NullPointerException.
     */
    public String getCastedName() {
        String castedName;
        if (this.name.length() > 26)
            castedName = this.name.substring(0, 25) + "...";
        else
            castedName = this.name;
        return castedName;
    }

}
