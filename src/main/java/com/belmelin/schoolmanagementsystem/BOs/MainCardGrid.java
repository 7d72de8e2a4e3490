package com.belmelin.schoolmanagementsystem.BOs;

/**
 * A card of the home screen that takes one cell of the grid: an image and its text.
 */
public class MainCardGrid extends MainCardRow {

    public MainCardGrid(int imgId, String txt) {
        super(imgId, txt);
    }

    @Override
    public boolean isMainCardRow() {
        return false;
    }

    @Override
    public boolean isMainCardGrid() {
        return true;
    }
}
