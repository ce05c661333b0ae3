/*
 * Plain data holder for one material line: public module, modulecode, name, amount and unit
 * strings with matching getters and setters, plus a shortened name for display.
 */
package com.lanlarix.windeskmobile;

public class Wo_materials {
    public String module;
    public String modulecode; //Yedek parça kodu
    public String name; //Yedek parça adı
    public String amount; //Miktar
    public String unit; //Birim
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
    public String getAmount() {
        return amount;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }
    public String getUnit() {
        return unit;
    }
    public void setUnit(String unit) {
        this.unit = unit;
    }
    /**
     * Names over 16 characters become their first 15 plus "...": a 20-character name gives 18
     * characters, while a name of exactly 16 is returned whole. name must be non-null.
     */
    public String getCastedName(){
        if (name.length() > 16){
            return name.substring(0, 15) + "...";
        }else{
            return name;
        }
    }
}
