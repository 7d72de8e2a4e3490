package com.belmelin.schoolmanagementsystem.BOs;

/**
 * An item of the home screen's grid: a section heading, a full-width card or a grid card.
 */
public abstract class MainRecyclerViewItems {

    public boolean isSectionHeader() {
        return false;
    }

    public boolean isMainCardRow() {
        return false;
    }

    public boolean isMainCardGrid() {
        return false;
    }
}
