/*
 * Holds a class name, a duration in seconds, a name and a direction, and renders the duration as
 * text with the unit suffixes g, sa, dk and sn.
 */
package com.lanlarix.windeskmobile;

public class Sla {

    public String classname;
    public int secs;
    public String name;
    public String direction;

    public Sla(String className,int seconds,String slaName, String slaDirection) {
        classname = className;
        secs = seconds;
        name = slaName;
        direction = slaDirection;
    }

    /**
     * Keeps only the coarsest units. When there are days it gives the day count alone; otherwise
     * it gives hours and minutes, or only seconds when under a minute. For example 3725 gives "1
     * sa 2 dk " with the seconds dropped, and 0 gives an empty string.
     */
    public String secToStringFormat()
    {
        int sec = secs % 60;
        int min = secs / 60;
        int hour = min / 60;
        int day = hour / 24;
        min = min % 60;
        hour = hour % 60;
        String result = "";
        boolean cont = true;
        boolean add = false;

        if (day > 0) {
            result += day + " g ";
            cont = false;
        }
        if ((hour > 0 || add) && cont){
            result += hour + " sa ";
            add = true;
        }
        if ((min > 0 || add) && cont){
            result += min + " dk ";
            add=true;
            cont = false;
        }
        if ((sec > 0 || add) && cont){
            result += sec + " sn ";
        }
        return result;
    }

    /**
     * Prints every unit from the first nonzero one down, except days: they leave add false, so
     * zero parts after them are skipped. For example 3725 gives "1 sa 2 dk 5 sn ", while 86405
     * gives "1 g 5 sn ".
     */
    public String secToStringFormatFull()
    {
        int sec = secs % 60;
        int min = secs / 60;
        int hour = min / 60;
        int day = hour / 24;
        min = min % 60;
        hour = hour % 24;
        String result = "";
        boolean cont = true;
        boolean add = false;

        if (day > 0){
            result += day + " g ";
        }
        if ((hour > 0 || add) && cont){
            result += hour + " sa ";
            add = true;
        }
        if ((min > 0 || add) && cont){
            result += min + " dk ";
            add=true;
        }
        if ((sec > 0 || add) && cont){
            result += sec + " sn ";
        }
        return result;
    }

}
