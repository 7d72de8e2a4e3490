/*
 * Maps one attendance mark of a staff member on one date to an ORMLite table. It reuses the
 * student attendance status codes, so both tables store the same integers. A row is built from a
 * Staff plus date and time strings. The date is parsed into a Date column and formatted back for
 * display, while the time is stored as the text it was given. The count fields and per have no
 * columns, so they carry only what a caller sets and are never read from or written to the table.
 */
package com.belmelin.schoolmanagementsystem.BOs.staffbos;

import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewSelectionParent;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Attendance;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class StaffAttendances extends RecyclerViewSelectionParent implements RecyclerViewItems {

    /**
     * Aliased to the Attendance constants, so a staff status means the same as a student status: 1
     * present, 2 leave, 3 absent.
     */
    public static final int PRESENT_FLAG = Attendance.PRESENT_FLAG;
    public static final int LEAVE_FLAG = Attendance.LEAVE_FLAG;
    public static final int ABSENT_FLAG = Attendance.ABSENT_FLAG;
    public static final String STAFF_ID_FOREIGN_KEY = "staffId";
    public static final String ID_FIELD_NAME = "id";
    public static final String DATE_FIELD_NAME = "date";
    public static final String STATUS_FIELD_NAME = "status";
    public static final String TIME_FIELD_NAME="time";

    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    /**
     * Together with date, both marked uniqueCombo, this forms one unique key, so the table rejects
     * a second mark for the same staff member on the same day. The column definition also cascades
     * deletes from the Staff table.
     */
    @DatabaseField(columnDefinition = "integer references Staff(id) on delete cascade", columnName = STAFF_ID_FOREIGN_KEY, foreign = true, foreignAutoRefresh = true, uniqueCombo = true, canBeNull = false)
    Staff staff;

    @DatabaseField(columnName = DATE_FIELD_NAME, canBeNull = false,  uniqueCombo = true)
    private Date date;


    /**
     * Annotation values must be constant strings, so concatenation turns the flag into "1". The
     * field initializer gives objects built in code the same default.
     */
    @DatabaseField(columnName = STATUS_FIELD_NAME, dataType = DataType.INTEGER, defaultValue = PRESENT_FLAG + "", canBeNull = false)
    private int status = PRESENT_FLAG;

    private String dateString;

    private long presentNumbers;

    private long absentNumbers;

    private long leaveNumbers;

    private int per;

    /**
     * Kept as plain text, not parsed, unlike the Date time column of student attendance; the
     * column refuses null.
     */
    @DatabaseField(canBeNull = false,columnName =TIME_FIELD_NAME )
    private String time;

    public StaffAttendances() {
    }

    /**
     * The date is parsed only when dateString is non-null and non-empty. An empty string therefore
     * leaves date null, which the not-null date column does not accept on insert.
     */
    public StaffAttendances(Staff staff, String dateString,String timeString) {
        setDateFromString(dateString);
        this.staff = staff;
        this.time=timeString;
    }

    public Staff getStaff() {
        return staff;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns "" rather than null when no date is set, so display code can use the result
     * directly.
     */
    public String getDateString() {
        if (this.getDate() != null)
            return AppUtils.dateToString(this.getDate());
        else
            return "";
    }

    public void setDateFromString(String dateString) {
        if (dateString != null && !dateString.isEmpty())
            this.setDate(AppUtils.stringToDate(dateString));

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
