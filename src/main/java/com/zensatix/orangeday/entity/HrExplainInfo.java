/*
 * Holds three strings, hr_type, section and explain, with plain accessors; there is no toString or
 * equals, and every field stays null until set.
 */
package com.zensatix.orangeday.entity;

public class HrExplainInfo {

    private String hr_type;

    private String section;

    private String explain;

    public String getHr_type() {
        return hr_type;
    }

    public void setHr_type(String hr_type) {
        this.hr_type = hr_type;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
