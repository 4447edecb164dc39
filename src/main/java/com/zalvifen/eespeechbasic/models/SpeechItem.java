package com.zalvifen.eespeechbasic.models;

/**
 * One speech button. Filled from the database by field name: headers carry a colour, sub items
 * get parentId set when they are loaded.
 */
public class SpeechItem {
    public String id;
    public String parentId;
    public String title;
    public String color;
    public boolean isHeader;
    public boolean isHidden;

    public SpeechItem() {
    }

    /**
     * The colour as Color.parseColor reads it, for example "#3F51B5".
     */
    public String getColor() {
        return color;
    }
}
