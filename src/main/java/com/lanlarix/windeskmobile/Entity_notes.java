/*
 * Holds one note's author, body text and date as strings, exposed both as public fields and
 * through matching getters and setters with no checks.
 */
package com.lanlarix.windeskmobile;

public class Entity_notes {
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
