/*
 * Plain data holder with public module, modulecode, name and vardiya strings, each with a getter
 * and setter, plus getCastedName for a shortened name.
 */
package com.lanlarix.windeskmobile;

public class Wo_resource {
    //Atanan personel verileri
    public String module;
    public String modulecode;
    public String name;
    public String vardiya;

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

    public String getVardiya() {
        return vardiya;
    }

    public void setVardiya(String vardiya) {
        this.vardiya = vardiya;
    }

    /**
     * Cuts names longer than 16 characters to their first 15 plus "...", so 17 characters become
     * 18; a null name throws NullPointerException.
     */
    public String getCastedName(){
        if (name.length() > 16){
            return name.substring(0, 15) + "...";
        }else{
            return name;
        }
    }

}
