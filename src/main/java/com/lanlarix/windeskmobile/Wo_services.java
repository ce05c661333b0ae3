package com.lanlarix.windeskmobile;

/**
 * Holder for a service or invoice line on a work order.
 */
public class Wo_services {
    public String billno; //Fatura no
    public String name;
    public String company;
    public String total;
}
