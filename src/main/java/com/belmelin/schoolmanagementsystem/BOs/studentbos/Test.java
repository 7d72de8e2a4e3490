/*
 * Test stores one student's result for one test, as a row written and read through ORMLite. Each
 * row holds the test date, subject, total, passing and obtained marks, a free-text note, and a
 * link to a Students row. The public column-name constants are the same strings the field
 * annotations use, so queries can refer to columns without repeating literals. The full
 * constructor takes the date as text and parses it through AppUtils, and getDateString turns it
 * back into text with the same utility class. The status and attendance values are held in memory
 * only.
 */
package com.belmelin.schoolmanagementsystem.BOs.studentbos;

import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewSelectionParent;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class Test extends RecyclerViewSelectionParent implements RecyclerViewItems, Serializable {
    /**
     * Each constant is used as a columnName below, so renaming a value renames the database
     * column, and rows in an existing table are no longer found under the old name.
     */
    public static final String ID_FIELD_NAME = "id";
    public static final String SUBJECT_NAME_FIELD_NAME = "subjectName";
    public static final String DATE_FIELD_NAME = "testDate";
    public static final String TOTAL_MARKS_FILED_NAME = "totalMarks";
    public static final String PASSING_MARKS_FILED_NAME = "passingMarks";
    public static final String OBTAINED_MARKS_FILED_NAME = "obtainedMarks";
    public static final String OTHER_DES_FILED_NAME = "otherDes";
    public static final String STUDENT_ID_FOREIGN_KEY = "stdId";

    /**
     * generatedId means the database assigns the id when the row is first inserted; until then an
     * object built in code has id 0.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    /**
     * The column rejects null, so inserting a Test whose date was never set, or was given as null
     * or empty text, fails.
     */
    @DatabaseField(canBeNull = false, columnName = DATE_FIELD_NAME)
    private Date testDate;

    @DatabaseField(columnName = SUBJECT_NAME_FIELD_NAME)
    private String subjectName;

    /**
     * The marks are primitive floats, so they always hold a value and default to 0 when no setter
     * has run.
     */
    @DatabaseField(canBeNull = false, columnName = TOTAL_MARKS_FILED_NAME)
    private float totalMarks;

    @DatabaseField(canBeNull = false, columnName = PASSING_MARKS_FILED_NAME)
    private float passingMarks;

    @DatabaseField(canBeNull = false, columnName = OBTAINED_MARKS_FILED_NAME)
    private float obtainedMarks;

    @DatabaseField(columnName = OTHER_DES_FILED_NAME)
    private String otherDes;

    /**
     * The column definition makes deleting a student also delete that student's tests in SQL.
     * foreignAutoRefresh loads the whole Students object when a Test is read, following nested
     * foreign links at most 3 levels deep.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnDefinition = "integer references Students(id) on delete cascade", foreignAutoRefresh = true, columnName = STUDENT_ID_FOREIGN_KEY, maxForeignAutoRefreshLevel = 3)
    private Students students;


    /**
     * status and attendance have no DatabaseField, so they are never stored. A test read from the
     * database starts with status null and attendance present.
     */
    private String status;
    private int attendance = Attendance.PRESENT_FLAG;

    /**
     * The arguments run total, obtained, then passing marks, so callers must pass obtained marks
     * before passing marks. A null or empty date leaves testDate null.
     */
    public Test(String date, String subjectName, float totalMarks, float obtainedMarks, float passingMarks, String otherDes, Students students) {
        setDateFromString(date);
        setStudents(students);
        setObtainedMarks(obtainedMarks);
        setTotalMarks(totalMarks);
        setPassingMarks(passingMarks);
        setOtherDes(otherDes);
        setSubjectName(subjectName);
    }

    /**
     * ORMLite builds objects through a no-argument constructor when it reads rows, so this
     * constructor must stay.
     */
    public Test() {

    }

    /**
     * Only the student is set; the date stays null and must be filled in before an insert.
     */
    public Test(Students students) {
        this.students = students;
    }

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public Date getTestDate() {
        return testDate;
    }

    public void setTestDate(final Date testDate) {
        this.testDate = testDate;
    }

    /**
     * Null or empty text is ignored and any earlier date is kept; other text replaces the date
     * with whatever AppUtils.stringToDate returns.
     */
    public void setDateFromString(final String dateString) {
        if (dateString != null && !dateString.isEmpty()) {
            setTestDate(AppUtils.stringToDate(dateString));
        }
    }

    /**
     * Returns an empty string for a missing date, so display code needs no null check.
     */
    public String getDateString() {
        return getTestDate() != null ? AppUtils.dateToString(getTestDate()) : "";
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(final String subjectName) {
        this.subjectName = subjectName;
    }

    public float getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(final float totalMarks) {
        this.totalMarks = totalMarks;
    }

    public float getPassingMarks() {
        return passingMarks;
    }

    public void setPassingMarks(final float passingMarks) {
        this.passingMarks = passingMarks;
    }

    public float getObtainedMarks() {
        return obtainedMarks;
    }

    public void setObtainedMarks(final float obtainedMarks) {
        this.obtainedMarks = obtainedMarks;
    }

    public String getOtherDes() {
        return otherDes;
    }

    public void setOtherDes(final String otherDes) {
        this.otherDes = otherDes;
    }

    public Students getStudent() {
        return students;
    }

    public void setStudents(final Students students) {
        this.students = students;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public int getAttendance() {
        return attendance;
    }

    public void setAttendance(final int attendance) {
        this.attendance = attendance;
    }

    /**
     * Returns the subject name, which is null when no subject was set.
     */
    @Override
    public String toString() {
        return getSubjectName();
    }
}
