/*
 * Represents a school class, optionally split into a section, as an ORMLite row that Students
 * reference by id. The constructors cover a new class, a class with a section, and an id-only or
 * id-and-name reference. toString builds the display label. equals and hashCode both use id, class
 * name and section, so they stay consistent in sets and maps.
 */
package com.belmelin.schoolmanagementsystem.BOs.studentbos;

import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewSelectionParent;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Classes extends RecyclerViewSelectionParent implements Serializable,RecyclerViewItems {

    public static final String CLASS_ID_FIELD_NAME="id";
    public static final String CLASS_NAME_FIELD_NAME="className";

    @DatabaseField(generatedId = true,columnName = CLASS_ID_FIELD_NAME )
    private int id;
    @DatabaseField(columnName = CLASS_NAME_FIELD_NAME)
    private String className;
    /**
     * No columnName is given, so ORMLite names the column after the field; it may be null.
     */
    @DatabaseField
    private String sectionName;
    public Classes(){}
    public Classes(String className) {
        this.setClassName(className);
    }
    public Classes(String className,String sectionName) {
        this.setClassName(className);
        this.setSectionName(sectionName);
    }

    /**
     * Carries only the id, which is enough to point a foreign key at an existing class.
     */
    public Classes(int id) {
        this.setId(id);
    }

    public Classes(int id, String className) {
        this.setId(id);
        this.setClassName(className);
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }


    @Override
    public String toString() {
        // Null and empty sections both drop the parentheses: "Five" with section "A" gives "Five
        // (A)", and with "" gives "Five".
        if( getSectionName() == null || getSectionName().isEmpty())
           return getClassName();
        else
            return getClassName()+" ("+getSectionName()+")";

    }



    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof Classes)) return false;

        Classes classes = (Classes) o;

        // All three fields must match, so two objects with the same id but different section text
        // are unequal.
        if (getId() != classes.getId()) return false;
        if (getClassName() != null ? !getClassName().equals(classes.getClassName()) : classes.getClassName() != null)
            return false;
        return getSectionName() != null ? getSectionName().equals(classes.getSectionName()) : classes.getSectionName() == null;

    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the multiplier 31, and each null contributes 0.
        // For example, id 3 with both names null gives 31*3 = 93, then 31*93 = 2883.
        int result = getId();
        result = 31 * result + (getClassName() != null ? getClassName().hashCode() : 0);
        result = 31 * result + (getSectionName() != null ? getSectionName().hashCode() : 0);
        return result;
    }
}
