package com.belmelin.schoolmanagementsystem.BOs.staffbos;

import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewSelectionParent;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A staff designation. Deleting one removes its staff rows through the cascade on Staff.
 */
@DatabaseTable
public class Designations extends RecyclerViewSelectionParent implements RecyclerViewItems {
    public final static String ID_FIELD_NAME = "id";
    public final static String NAME_FIELD_NAME = "designationName";

    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    @DatabaseField(columnName = NAME_FIELD_NAME, canBeNull = false)
    private String designationName;

    /* Constructor for ORMLITE */
    public Designations() {
    }

    public Designations(String designationName) {
        this.designationName = designationName;
    }

    public int getId() {
        return id;
    }

    public String getDesignationName() {
        return designationName;
    }

    public void setDesignationName(String designationName) {
        this.designationName = designationName;
    }

    /**
     * Spinners and labels show the name.
     */
    @Override
    public String toString() {
        return designationName;
    }

    /**
     * Equal by id, so a designation loaded with a staff row finds its place in a spinner.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Designations)) return false;
        return id == ((Designations) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
