/*
 * Holds a student's profile as an ORMLite row: names, contact details, identity numbers, up to
 * three optional images stored as byte arrays, dates and a required link to a Classes row. The two
 * date columns also carry opencsv @CsvDate formats, so the same object can be read from or written
 * to CSV with dates in AppConstants.DATE_FORMATTER. String helpers convert the birth and admission
 * dates through AppUtils, and age is derived from the birth date at call time. equals and hashCode
 * rest on the database id alone, and the attendance count fields are caller-set values with no
 * columns.
 */
package com.belmelin.schoolmanagementsystem.BOs.studentbos;

import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewSelectionParent;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.opencsv.bean.CsvDate;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

@DatabaseTable
public class Students extends RecyclerViewSelectionParent implements Serializable, RecyclerViewItems {

    /**
     * Column names for query builders. Each matches the columnName on its field, so renaming one
     * without the other breaks lookups by that name.
     */
    public static final String STD_ID_FIELD_NAME = "id";
    public static final String STD_NAME_FIELD_NAME = "stdName";
    public static final String STD_FATHER_NAME_FIELD_NAME = "stdFatherName";
    public static final String STD_CELL_FIELD_NAME = "stdCellNo";
    public static final String STD_ADDRESS_FIELD_NAME = "stdAddress";
    public static final String STD_DOB_FIELD_NAME = "stdDob";
    public static final String STD_ADMISSION_DATE_FIELD_NAME = "stdAdmissionDate";
    public static final String STD_STRUCK_OFF_FIELD_NAME = "isStruckOff";
    public static final String STD_ROLL_NO_FIELD = "rollNo";
    public static final String STD_PERSONAL_ID_FIELD_NAME = "stdPId";
    public static final String GUARDIAN_ID_FIELD_NAME = "stdGuardianPId";
    public static final String STD_SECOND_IMG_FIELD_NAME = "stdSecondImage";
    public static final String STD_THIRD_IMG_FIELD_NAME = "stdThirdImage";
    public static final String STD_IMAGE_FIELD_NAME = "stdImage";
    public static final String STD_CLASS_ID_FOREIGN_KEY = "classId";




    @DatabaseField(generatedId = true, columnName = STD_ID_FIELD_NAME)
    private int id;

    @DatabaseField(columnName = STD_NAME_FIELD_NAME, canBeNull = false)
    private String stdName;

    @DatabaseField(columnName = STD_FATHER_NAME_FIELD_NAME, canBeNull = false)
    private String stdFatherName;

    @DatabaseField(columnName = STD_CELL_FIELD_NAME)
    private String stdCell;

    @DatabaseField(columnName = STD_ADDRESS_FIELD_NAME)
    private String stdAddress;

    /**
     * Required in the table, and parsed with the CSV date format when imported through opencsv.
     */
    @DatabaseField(columnName = STD_ADMISSION_DATE_FIELD_NAME, canBeNull = false)
    @CsvDate(AppConstants.DATE_FORMATTER)
    private Date stdAdmissionDate;

    /**
     * Unique only in combination with classes, so the same roll number may repeat across classes
     * but not within one class.
     */
    @DatabaseField(columnName = STD_ROLL_NO_FIELD, canBeNull = false, uniqueCombo = true)
    private String rollNo;

    /**
     * Has no column, and getStdAge recomputes the age from the birth date instead of reading this
     * field.
     */
    private int stdAge;

    @DatabaseField(columnName = STD_DOB_FIELD_NAME)
    @CsvDate(AppConstants.DATE_FORMATTER)
    private Date stdDob;

    /**
     * The default "0" gives false for rows inserted without the flag; the column is not null.
     */
    @DatabaseField(columnName = STD_STRUCK_OFF_FIELD_NAME, dataType = DataType.BOOLEAN, defaultValue = "0", canBeNull = false)
    private boolean isStruckOff = false;

    @DatabaseField(columnName = STD_PERSONAL_ID_FIELD_NAME)
    private String stdPId;

    @DatabaseField(columnName = GUARDIAN_ID_FIELD_NAME)
    private String stdGuardianPId;

    /**
     * All three image columns are optional blobs, and null is allowed for each.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY, columnName = STD_SECOND_IMG_FIELD_NAME, canBeNull = true)
    private byte[] stdSecondImg;

    @DatabaseField(dataType = DataType.BYTE_ARRAY, columnName = STD_THIRD_IMG_FIELD_NAME, canBeNull = true)
    private byte[] stdThirdImage;

    @DatabaseField(dataType = DataType.BYTE_ARRAY, columnName = STD_IMAGE_FIELD_NAME, canBeNull = true)
    private byte[] stdImage;

    /**
     * The literal "classId" equals STD_CLASS_ID_FOREIGN_KEY. The column definition cascades a
     * class deletion to its students, and foreignAutoRefresh loads the class so toString can print
     * its label.
     */
    @DatabaseField(columnName = "classId", canBeNull = false, foreign = true, columnDefinition = "integer references Classes(id) on delete cascade", foreignAutoRefresh = true, uniqueCombo = true)
    Classes classes;

    /**
     * These counts and per have no columns; they hold only what callers set and are 0 on a freshly
     * loaded object.
     */
    private long presentNumbers;

    private long absentNumbers;

    private long leaveNumbers;

    private int per;


    public Students() {
    }

    /**
     * Carries only the id, which is enough to use this object as the target of a foreign key.
     */
    public Students(int id) {
        this.setId(id);
    }

    /**
     * Many parameters share the String and byte[] types, so swapped arguments still compile. The
     * order is roll number, personal id, name, birth date, main image, guardian id, father name,
     * second image, third image, cell, address, class and admission date. The id stays 0 until
     * ORMLite assigns the generated one on insert.
     */
    public Students(String rollNo, String stdPId, String stdName, Date stdDOB, byte[] stdPic, String guardianPId, String stdFather, byte[] stdSecondImage,byte[] stdThirdImage ,String stdCell, String stdAddress, Classes classes, Date stdAdmissionDate) {
        this.setStdName(stdName);
        this.setStdAddress(stdAddress);
        this.setStdAdmissionDate(stdAdmissionDate);
        this.setStdCell(stdCell);
        this.setStdFatherName(stdFather);
        this.setRollNo(rollNo);
        this.setStdImage(stdPic);
        this.setClasses(classes);
        this.setStdGuardianPId(guardianPId);
        this.setStdPId(stdPId);
        this.setStdSecondImg(stdSecondImage);
        this.setStdThirdImage(stdThirdImage);
        this.setStdDob(stdDOB);
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStdName() {
        return stdName;
    }

    public void setStdName(String name) {
        this.stdName = name;
    }

    public String getStdFatherName() {
        return stdFatherName;
    }

    public void setStdFatherName(String father) {
        this.stdFatherName = father;
    }


    public String getStdCell() {
        return stdCell;
    }

    public void setStdCell(String cell) {
        this.stdCell = cell;
    }

    public String getStdAddress() {
        return stdAddress;
    }

    public void setStdAddress(String address) {
        this.stdAddress = address;
    }

    public Date getStdAdmissionDate() {
        return stdAdmissionDate;
    }

    public void setStdAdmissionDate(Date admissionDate) {
        this.stdAdmissionDate = admissionDate;
    }

    public String getRollNo() {
        return rollNo;
    }

    public void setRollNo(String rollNo) {
        this.rollNo = rollNo;
    }

    public String getStdPId() {
        return stdPId;
    }

    public void setStdPId(String id) {
        this.stdPId = id;
    }

    public String getStdGuardianPId() {
        return stdGuardianPId;
    }

    public void setStdGuardianPId(String guardianId) {
        this.stdGuardianPId = guardianId;
    }

    public byte[] getStdSecondImg() {
        return stdSecondImg;
    }

    public void setStdSecondImg(byte[] secondImg) {
        this.stdSecondImg = secondImg;
    }

    public byte[] getStdThirdImage() {
        return stdThirdImage;
    }

    public void setStdThirdImage(byte[] stdThirdImage) {
        this.stdThirdImage = stdThirdImage;
    }

    public byte[] getStdImage() {
        return stdImage;
    }

    public void setStdImage(byte[] image) {
        this.stdImage = image;
    }

    public Classes getClasses() {
        return classes;
    }

    public void setClasses(Classes classes) {
        this.classes = classes;
    }

    /**
     * Computed at each call by AppUtils.getDiffYears from the birth date to the current time;
     * returns 0 when no birth date is set.
     */
    public int getStdAge() {
        if (this.getStdDob() != null)
            return AppUtils.getDiffYears(this.getStdDob(), Calendar.getInstance().getTime());
        else
            return 0;
    }

    public void setStdAge(int stdAge) {
        this.stdAge = stdAge;
    }

    public Date getStdDob() {
        return stdDob;
    }

    public void setStdDob(Date stdDob) {
        this.stdDob = stdDob;
    }

    /**
     * Returns "" rather than null when unset, like getAdmissionDateString.
     */
    public String getDOBString() {
        if (this.getStdDob() != null)
            return AppUtils.dateToString(this.getStdDob());
        else
            return "";
    }

    /**
     * Null or empty input leaves the stored birth date as it was instead of clearing it.
     */
    public void setDOBFromString(String dob) {
        if (dob != null && !dob.isEmpty())
            this.setStdDob(AppUtils.stringToDate(dob));

    }

    public String getAdmissionDateString() {
        if (this.getStdAdmissionDate() != null)
            return AppUtils.dateToString(this.getStdAdmissionDate());
        else
            return "";
    }

    /**
     * Same rule as setDOBFromString: empty input keeps the current admission date.
     */
    public void setAdmissionDateFromString(String admissionDate) {
        if (admissionDate != null && !admissionDate.isEmpty())
            this.setStdAdmissionDate(AppUtils.stringToDate(admissionDate));

    }

    public boolean isStruckOff() {
        return isStruckOff;
    }

    public void setStruckOff(boolean struckOff) {
        isStruckOff = struckOff;
    }

    public long getPresentNumbers() {
        return presentNumbers;
    }

    public void setPresentNumbers(long presentNumbers) {
        this.presentNumbers = presentNumbers;
    }

    public long getAbsentNumbers() {
        return absentNumbers;
    }

    public void setAbsentNumbers(long absentNumbers) {
        this.absentNumbers = absentNumbers;
    }

    public long getLeaveNumbers() {
        return leaveNumbers;
    }

    public void setLeaveNumbers(long leaveNumbers) {
        this.leaveNumbers = leaveNumbers;
    }

    public int getPer() {
        return per;
    }

    public void setPer(int per) {
        this.per = per;
    }

    @Override
    public String toString() {
        // Produces roll number, name and class label separated by " - ". For example, roll "7" in
        // class "Five (A)" gives "7 - ", then the name, then " - Five (A)".
        return getRollNo()+" - "+getStdName()+" - "+getClasses().toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof Students)) return false;

        Students students = (Students) o;

        // Only the id counts, so a reloaded copy equals the original even if other fields differ.
        // Objects not yet inserted all have id 0 and therefore compare equal.
        return getId() == students.getId();

    }

    /**
     * Follows equals, so students equal by id share a hash code.
     */
    @Override
    public int hashCode() {
        return getId();
    }
}
