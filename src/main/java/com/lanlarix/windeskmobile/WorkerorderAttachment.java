/*
 * Plain holder for one attachment record. Its public fields are set directly or all at once by the
 * seven-argument constructor, and Workorder keeps these records in its attachments, wo_attachments
 * and documents lists.
 */
package com.lanlarix.windeskmobile;

public class WorkerorderAttachment {
    public String filename;
    public String atchtype;
    public String name;
    public int id;
    public String filepath;
    public String idate;
    public String dispfilename;

    public WorkerorderAttachment(){
    }

    public WorkerorderAttachment(int id, String name, String filename, String dispfilename, String atchtype, String filepath, String idate){
        this.id = id;
        this.name = name;
        this.filename = filename;
        this.dispfilename = dispfilename;
        this.atchtype = atchtype;
        this.filepath = filepath;
        this.idate = idate;
    }



}
