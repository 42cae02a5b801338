package com.zensatix.orangeday.entity;

/**
 * Row of the heart rate zone and pressure section lists.
 */
public class HrSectionInfo {

    private String title;
    /** range text */
    private String section;
    private int value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSection() {
        return section;
    }

    /**
     * Shown as given, e.g. "100-120". Nothing parses it, so value is set on its own.
     */
    public void setSection(String section) {
        this.section = section;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
