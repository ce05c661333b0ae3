/*
 * Plain data holder with public resource, responsibile and turnofwork strings, each with a getter
 * and a setter that read or write the field directly; nothing is checked or derived.
 */
package com.lanlarix.windeskmobile;

public class Wo_resourceStaff{
    //Atanan personel verileri
    public String resource;
    public String responsibile; //Sorumlu
    public String turnofwork; //Vardiya

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getResponsibile() {
        return responsibile;
    }

    public void setResponsibile(String responsibile) {
        this.responsibile = responsibile;
    }

    public String getTurnofwork() {
        return turnofwork;
    }

    public void setTurnofwork(String turnofwork) {
        this.turnofwork = turnofwork;
    }

}
