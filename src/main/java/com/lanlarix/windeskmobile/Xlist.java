/*
 * Holds one list entry: its code, a display name shortened to fit, an item count and its module.
 */
package com.lanlarix.windeskmobile;

public class Xlist {
    public String code;
    public String name;
    public int count;
    public String module;

    public Xlist(String code, String name, int count, String module) {
        this.code = code;
        // A name longer than 22 characters keeps its first 21 and gets "..." appended; a
        // 22-character name is kept whole. A null name throws.
        if(name.length()>22){
            this.name = name.substring(0,21)+"...";
        }else {
            this.name = name;
        }

        this.count = count;
        this.module = module;
    }
}
