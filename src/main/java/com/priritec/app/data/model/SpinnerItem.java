/*
 * Holds an id, a name and a selected flag for one list entry; its public methods read all three
 * but change only the flag.
 */
package com.priritec.app.data.model;

public class SpinnerItem {
    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public long getId() {
        return id;
    }

    long id;
    String name;
    boolean isSelected;

    public SpinnerItem() {
    }

    public SpinnerItem(long _id, String _name, boolean _isSelected) {
        this.id = _id;
        this.name = _name;
        isSelected = _isSelected;
    }

    /**
     * Shows name and flag but not id.
     */
    @Override
    public String toString() {
        return "SpinnerObject{" +
                "name='" + name + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
