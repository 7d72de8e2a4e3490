package com.belmelin.schoolmanagementsystem.BOs;

/**
 * A heading that spans the whole width of the home screen's grid.
 */
public class SectionHeader extends MainRecyclerViewItems {
    private String heading;

    public SectionHeader(String heading) {
        this.heading = heading;
    }

    public String getHeading() {
        return heading;
    }

    @Override
    public boolean isSectionHeader() {
        return true;
    }
}
