package com.belmelin.schoolmanagementsystem.BOs;

/**
 * Base of every BO shown in a list: the row states a list screen keeps while the user works.
 * None of them is stored in the database.
 */
public class RecyclerViewSelectionParent {
    private boolean selected;
    private boolean longSelected;
    private boolean ignored;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isLongSelected() {
        return longSelected;
    }

    public void setLongSelected(boolean longSelected) {
        this.longSelected = longSelected;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }
}
