/*
 * Maps one row of a salary table through ORMLite: each instance holds a month label, a date, an
 * amount, an optional description and a flag, and points to the Staff row it belongs to. ORMLite
 * builds objects with the no-argument constructor and fills the annotated fields, and the getters
 * and setters give the rest of the app plain access to them.
 */
package com.belmelin.schoolmanagementsystem.BOs.staffbos;

import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewSelectionParent;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class Salaries extends RecyclerViewSelectionParent implements RecyclerViewItems {
    /**
     * These are public so code outside the class can use the same column names the annotations
     * use; changing a value renames that column in the schema.
     */
    public final static String ID_FIELD_NAME = "id";
    public final static String STAFF_FOREIGN_FIELD_NAME = "staffId";
    public final static String MONTH_FIELD_NAME = "salaryMonth";
    public final static String DESCRIPTION_FIELD_NAME = "desc";
    public final static String DATE_FIELD_NAME = "salaryDate";
    public final static String AMOUNT_FIELD_NAME = "salaryAmount";
    public final static String IS_SALARY_FIELD_NAME = "isSalary";

    /**
     * generatedId lets the database assign the key on insert, so a new object holds 0 until it is
     * created.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    @DatabaseField(columnName = MONTH_FIELD_NAME, canBeNull = false)
    private String salaryMonth;

    @DatabaseField(columnName = DATE_FIELD_NAME, canBeNull = false)
    private Date salaryDate;

    @DatabaseField(columnName = AMOUNT_FIELD_NAME, canBeNull = false)
    private long salaryAmount;

    @DatabaseField(columnName = DESCRIPTION_FIELD_NAME)
    private String description;

    /**
     * Starts at 1 on every new object, so a row saved without calling setIsSalary stores 1.
     */
    @DatabaseField(columnName = IS_SALARY_FIELD_NAME, canBeNull = false)
    private int isSalary = 1;

    /**
     * Only the Staff id is stored in this column, and foreignAutoRefresh makes ORMLite load the
     * full Staff whenever a Salaries row is read. The column definition also ties the row to
     * Staff(id) with on delete cascade.
     */
    @DatabaseField(columnName = STAFF_FOREIGN_FIELD_NAME, foreign = true, foreignAutoRefresh = true, columnDefinition = "integer references Staff(id) on delete cascade", canBeNull = false)
    private Staff staff;


    /* Constructors for ORMLITE */
    public Salaries() {
    }

    /**
     * Getters and setters for the fields
     */

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSalaryMonth() {
        return salaryMonth;
    }

    public void setSalaryMonth(String salaryMonth) {
        this.salaryMonth = salaryMonth;
    }

    public Date getSalaryDate() {
        return salaryDate;
    }

    public void setSalaryDate(Date salaryDate) {
        this.salaryDate = salaryDate;
    }

    public long getSalaryAmount() {
        return salaryAmount;
    }

    public void setSalaryAmount(long salaryAmount) {
        this.salaryAmount = salaryAmount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsSalary() {
        return isSalary;
    }

    public void setIsSalary(int isSalary) {
        this.isSalary = isSalary;
    }

    public Staff getStaff() {
        return staff;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }
}
