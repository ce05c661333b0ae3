/*
 * A mutable record of a space: codes, names, location parts, class and status strings, attached
 * notes and a file path and name, all in public fields. Callers read and write the fields
 * directly; SpaceDetailActivity shows name and status and sets notes after fetching them.
 */
package com.lanlarix.windeskmobile;

import java.util.List;

public class Space {

    public String spaceCode;
    public String spaceName;
    public String building;
    public String floor;
    public String block;
    public String spaceClass;
    public String group;
    public String klass;
    public String sClass;
    public String ek18group;
    public String disinfection;
    public String name;
    public String location;
    public String locTree;
    public String code;
    public String type;
    public String type2;
    public String area;
    public String cleaningrisk;
    public String status;
    /**
     * Set by SpaceDetailActivity only when the notes fetch returns a list, so it can stay null.
     */
    public List<Notes> notes;
    public String filePath;
    public String fileName;

    /**
     * Leaves every field null for callers that fill the fields one by one.
     */
    public Space() {

    }

    /**
     * Sets only these seven fields; the rest, notes included, stay null.
     */
    public Space(String spaceCode, String spaceName, String building, String floor, String block, String spaceClass, String group) {
        this.spaceCode = spaceCode;
        this.spaceName = spaceName;
        this.building = building;
        this.floor = floor;
        this.block = block;
        this.spaceClass = spaceClass;
        this.group = group;
    }
}
