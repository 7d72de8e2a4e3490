/*
 * Maps the institution row for ORMLite: a generated id, the name and owner text, and the logo kept
 * as a byte-array column.
 */
package com.belmelin.schoolmanagementsystem.BOs;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The institution's name, owner information and logo: one row, shown on the home screen and in
 * the reports' titles.
 */
@DatabaseTable
public class Institution {
    /**
     * Column names shared with queries, so a renamed column only has to change here.
     */
    public final static String ID_FIELD_NAME = "id";
    public final static String NAME_FIELD_NAME = "instName";
    public final static String OWNER_INFO_FIELD_NAME = "ownerInfo";
    public final static String IMAGE_FIELD_NAME = "image";

    /**
     * ORMLite assigns the id when the row is created; until then it is 0.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    @DatabaseField(columnName = NAME_FIELD_NAME)
    private String instName;

    @DatabaseField(columnName = OWNER_INFO_FIELD_NAME)
    private String ownerInfo;

    /**
     * Encoded image bytes stored as a blob; AppUtils.byteArrayToBitmap turns them back into a
     * bitmap and returns null when none is stored.
     */
    @DatabaseField(columnName = IMAGE_FIELD_NAME, dataType = DataType.BYTE_ARRAY)
    private byte[] image;

    /* Constructor for ORMLITE */
    public Institution() {
    }

    public int getId() {
        return id;
    }

    public String getInstName() {
        return instName;
    }

    public void setInstName(String instName) {
        this.instName = instName;
    }

    public String getOwnerInfo() {
        return ownerInfo;
    }

    public void setOwnerInfo(String ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }
}
