package com.torvitix.ncpsteacher_new.model;

/**
 * One student's row in the attendance list: the student's id, whether the box is checked, and the
 * row's position.
 */
public class StudentItem {
    String itemString;
    public boolean checked;
    int position;

    public StudentItem(String itemString, boolean checked, int position) {
        this.itemString = itemString;
        this.checked = checked;
        this.position = position;
    }

    public String getItemString() {
        return itemString;
    }

    public boolean isChecked() {
        return checked;
    }
}
