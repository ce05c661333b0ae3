/*
 * Mutable record for one entity, holding location, identification, classification, description and
 * file fields as strings, plus a list of Notes. The six-argument constructor fills only case_no,
 * serino, rfid, brand, model and mahalno. The rest, including the similar seriNo and serialNo
 * fields, stay null.
 */
package com.lanlarix.windeskmobile;

import java.util.List;

public class Entity {
    public String locTree;
    public String code;
    public String name;
    public String brand;
    public String category;
    public String filePath;
    public String status;
    public String type;
    public String seriNo;
    public String ownership;
    public String service;
    public String location;
    public String locName;
    public String rfid;
    public String locCode;
    public String blockName;
    public String floorName;
    public String locationName;
    public String serialNo;
    public String fileName;
    public String description;
    public String buildingName;
    public String model;
    public String mahalno;
    public String case_no;
    public String serino;
    public List<Notes> notes;

    /**
     * The no-argument constructor leaves every field null.
     */
    public Entity() {
    }

    public Entity(String case_no, String serino, String rfid, String brand, String model, String mahalno) {
        this.case_no = case_no;
        this.serino = serino;
        this.rfid = rfid;
        this.brand = brand;
        this.model = model;
        this.mahalno = mahalno;
    }

}
