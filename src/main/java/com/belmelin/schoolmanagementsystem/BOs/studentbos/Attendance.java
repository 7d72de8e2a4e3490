/*
 * Records one student's attendance on one date as an ORMLite row, and defines the status codes 1,
 * 2 and 3 (present, leave, absent) that staff attendance also uses. A row is built from a Students
 * reference plus date and time strings. AppUtils turns these strings into Date values for storage
 * and back into strings for display, and both directions give an empty result when a value is
 * absent. A late flag is stored apart from status, so a student marked present can also be marked
 * late. The count and per fields carry only caller-set totals and have no columns.
 */
package com.belmelin.schoolmanagementsystem.BOs.studentbos;

import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewSelectionParent;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class Attendance extends RecyclerViewSelectionParent implements RecyclerViewItems, Serializable {

    public static final int PRESENT_FLAG = 1;
    public static final int LEAVE_FLAG = 2;
    public static final int ABSENT_FLAG = 3;
    public static final String STD_ID_FOREIGN_KEY = "stdId";
    public static final String ID_FIELD_NAME = "id";
    public static final String DATE_FIELD_NAME = "date";
    public static final String STATUS_FIELD_NAME = "status";
    public static final String IS_LATE_FILED_NAME = "isLate";
    public static final String TIME_FIELD_NAME = "time";


    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;


    /**
     * Unique together with date, so each student has at most one row per day. The column
     * definition deletes these rows when the student row is deleted. foreignAutoRefresh loads the
     * full Students object on query, and toString reads the roll number and name from it.
     */
    @DatabaseField(columnDefinition = "integer references Students(id) on delete cascade", columnName = STD_ID_FOREIGN_KEY, foreign = true, foreignAutoRefresh = true, uniqueCombo = true, canBeNull = false)
    Students student;

    @DatabaseField(columnName = DATE_FIELD_NAME, canBeNull = false,  uniqueCombo = true)
    private Date date;


    /**
     * The default "1" comes from concatenating PRESENT_FLAG, since annotation values must be
     * constant strings.
     */
    @DatabaseField(columnName = STATUS_FIELD_NAME, dataType = DataType.INTEGER, defaultValue = PRESENT_FLAG + "", canBeNull = false)
    private int status = PRESENT_FLAG;

    /**
     * With the default "0", rows inserted without a value read back as not late.
     */
    @DatabaseField(columnName = IS_LATE_FILED_NAME, dataType = DataType.BOOLEAN, defaultValue = "0")
    private boolean isLate=false;


    private String dateString;

    private long presentNumbers;

    private long absentNumbers;

    private long leaveNumbers;

    private int per;

    /**
     * Held as a Date parsed by AppUtils.stringToTime, and the column refuses null, so a row needs
     * a non-empty time string before insert.
     */
    @DatabaseField(canBeNull = false, columnName = TIME_FIELD_NAME)
    private Date time;

    public Attendance() {
    }

    /**
     * Each setter runs on its own; a null or empty date or time string skips parsing and leaves
     * that field null.
     */
    public Attendance(Students student, String dateString, String time) {
        setDateFromString(dateString);
        setTimeFromString(time);
        setStudent(student);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getTime() {
        return time;
    }

    public boolean isLate() {
        return isLate;
    }

    public void setLate(boolean late) {
        isLate = late;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setTimeFromString(String time) {
        if (time != null && !time.isEmpty())
            this.setTime(AppUtils.stringToTime(time));
    }

    /**
     * Returns "" when no time is set, mirroring getDateString.
     */
    public String getTimeString() {
        if (this.getTime() != null)
            return AppUtils.timeToString(this.getTime());
        else
            return "";
    }

    public void setDateFromString(String dateString) {
        if (dateString != null && !dateString.isEmpty())
            this.setDate(AppUtils.stringToDate(dateString));

    }

    public String getDateString() {
        if (this.getDate() != null)
            return AppUtils.dateToString(this.getDate());
        else
            return "";
    }

    public Students getStudent() {
        return student;
    }

    public void setStudent(Students student) {
        this.student = student;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLeaveNumbers() {
        return leaveNumbers;
    }

    public void setLeaveNumbers(long leaveNumbers) {
        this.leaveNumbers = leaveNumbers;
    }

    /**
     * Exposes per under the name percentage; like the count fields it is not persisted.
     */
    public int getPercentage() {
        return per;
    }

    public void setPercentage(int per) {
        this.per = per;
    }

    @Override
    public String toString() {
        // Joins the roll number and the name with " - ", so roll "12" gives "12 - " followed by
        // the student's name.
        return student.getRollNo()+" - "+student.getStdName();
    }
}
