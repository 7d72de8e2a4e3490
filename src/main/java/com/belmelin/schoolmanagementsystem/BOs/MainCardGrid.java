package com.belmelin.schoolmanagementsystem.BOs;

/**
 * A card of the home screen that takes one cell of the grid: an image and its text.
 */
public class MainCardGrid extends MainRecyclerViewItems {
    private int imgId;
    private String txt;

    public MainCardGrid(int imgId, String txt) {
        this.imgId = imgId;
        this.txt = txt;
    }

    public int getImgId() {
        return imgId;
    }

    public String getTxt() {
        return txt;
    }

    @Override
    public boolean isMainCardGrid() {
        return true;
    }
}
