/*
 * Plain data holder for one issue attachment; the documents adapter shows dispfilename as the
 * label and name as the description, and appends filename to the base path to build the download
 * URL.
 */
package com.lanlarix.windeskmobile;

public class IssueAttachment {
    public int id;
    public String dispfilename;
    public String name;
    public String filename;
    public String atchtype;
    public String filepath;
    public String idate;
    public IssueAttachment(){}

    public IssueAttachment(int id, String name, String filename, String dispfilename, String atchtype, String filepath, String idate) {
        this.id = id;
        this.name = name;
        this.filename=filename;
        this.dispfilename = dispfilename;
        this.atchtype = atchtype;
        this.filepath = filepath;

        this.idate = idate;

    }

}
