/*
 * Holds one row of the heart rate statistics list: a title, a value and a visibility flag, each
 * set through its setter with no checks.
 */
package com.zensatix.orangeday.entity;

/**
 * Row of the heart rate statistics list.
 */
public class HrDetailStaInfo {

    private String title;
    /**
     * Boxed, so it can be null; unboxing a null result into an int throws.
     */
    private Integer value;
    /** View.VISIBLE or View.GONE */
    private int visible;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }
}
