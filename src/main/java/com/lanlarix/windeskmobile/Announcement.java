/*
 * Mutable announcement record whose name and desc fill one list row.
 */
package com.lanlarix.windeskmobile;

public class Announcement {

    public String name;
    public String desc;

    public Announcement() {
    }
}
