/*
 * Plain data holder with public module, modulecode, name and effort strings, each with a getter
 * and setter; effort is kept as text, not as a number.
 */
package com.lanlarix.windeskmobile;

public class Wo_worklogs {

    public String module;
    public String modulecode;
    public String name;
    public String effort;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getModulecode() {
        return modulecode;
    }

    public void setModulecode(String modulecode) {
        this.modulecode = modulecode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEffort() {
        return effort;
    }

    public void setEffort(String effort) {
        this.effort = effort;
    }

    /**
     * Names over 16 characters become their first 15 plus "...", so a 30-character name becomes 18
     * characters; name must be non-null.
     */
    public String getCastedName(){
        if (name.length() > 16){
            return name.substring(0, 15) + "...";
        }else{
            return name;
        }
    }

}
