/*
 * Plain holder for one note's iuser, body and idate strings; the fields are public and each getter
 * and setter just reads or writes one of them.
 */
package com.lanlarix.windeskmobile;

public class Space_notes {
    public String iuser;
    public String body;
    public String idate;

    public String getIuser() {
        return iuser;
    }

    public void setIuser(String iuser) {
        this.iuser = iuser;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getIdate() {
        return idate;
    }

    public void setIdate(String idate) {
        this.idate = idate;
    }

}
