/*
 * Plain data holder for a note: its author, text and date, each a public String also reachable
 * through getters and setters.
 */
package com.lanlarix.windeskmobile;

public class Notes {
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
