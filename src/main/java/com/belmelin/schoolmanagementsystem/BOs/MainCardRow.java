package com.belmelin.schoolmanagementsystem.BOs;

/**
 * A full-width card of the home screen: an image and its text.
 */
public class MainCardRow extends MainRecyclerViewItems {
    private int imgId;
    private String txt;

    public MainCardRow(int imgId, String txt) {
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
    public boolean isMainCardRow() {
        return true;
    }
}
