/*
 * Maps one staff member to a database row through ORMLite and adds derived and display values on
 * top of the stored ones. Annotated fields become columns, including three images held as blob
 * columns and a required link to a Designations row. The unannotated counters and percentage hold
 * values that callers set, and they are never saved. Dates are kept as Date objects and turned to
 * and from text through AppUtils by the string setters and getters, while age is worked out from
 * the date of birth on each call; equals and hashCode rest only on the generated id.
 */
package com.belmelin.schoolmanagementsystem.BOs.staffbos;

import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewSelectionParent;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Calendar;
import java.util.Date;

@DatabaseTable
public class Staff extends RecyclerViewSelectionParent implements RecyclerViewItems {
    // The integer id of the item, Auto-incremented and Primary key too
    public final static String ID_FIELD_NAME = "id";

    // The staff name
    public final static String NAME_FIELD_NAME = "staffName";
    /**
     * These column names are used by the annotations below. PERSONAL_ID_FIELD_NAME is the column
     * "staffId", which holds a personal id string, while the primary key column is "id".
     */
    public final static String DESIGNATION_ID_FOREIGN_KEY = "staffDesignationId";
    public final static String DOB_FIELD_NAME = "staffDob";
    public final static String PERSONAL_ID_FIELD_NAME = "staffId";
    public final static String FATHER_ID_FIELD_NAME = "staffFatherId";
    public final static String IMAGE_FIELD_NAME = "staffImage";
    public final static String SECOND_IMG_FIELD_NAME = "staffSecondImage";
    public final static String THIRD_IMG_FIELD_NAME = "staffThirdImage";
    public final static String FATHER_NAME_FIELD_NAME = "staffFatherName";
    public final static String CELL_FIELD_NAME = "staffCellNo";
    public final static String ADDRESS_FIELD_NAME = "staffAddress";
    public final static String JOINING_DATE_FIELD_NAME = "staffJoiningDate";
    public final static String IS_WORKING_FIELD_NAME = "isWorking";
    public final static String QUALIFICATION_FIELD_NAME = "staffQualification";
    public final static String EXPERIENCE_FIELD_NAME = "staffExp";
    public final static String AGE_FIELD_NAME = "staffAge";
    /**
     * Status codes for the isWorking column; new objects start as IS_WORKING.
     */
    public final static int IS_WORKING = 1, IS_NOT_WORKING = 2;
    public final static String REL_DATE_FIELD_NAME = "relDate";
    public final static String EMAIL_FILED_NAME = "emailId";
    public final static String ACCOUNT_NUMBER_FIELD_NAME = "accountNo";

    private int per;
    private long presentNumbers;
    private long absentNumbers;
    private long leaveNumbers;

    private String dob;
    private String joiningDate;
    private String relDare;
    private int age;

    /**
     * Assigned by the database on insert and 0 on a new object until it is created, which matters
     * for equals and hashCode.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    @DatabaseField(columnName = NAME_FIELD_NAME, canBeNull = false)
    private String staffName;

    @DatabaseField(columnName = DOB_FIELD_NAME)
    private Date staffDob;

    @DatabaseField(columnName = PERSONAL_ID_FIELD_NAME)
    private String staffPersonalId;

    /**
     * Stored as raw byte blobs; no size or image format is checked here.
     */
    @DatabaseField(columnName = IMAGE_FIELD_NAME, dataType = DataType.BYTE_ARRAY)
    private byte[] staffImage;

    @DatabaseField(columnName = SECOND_IMG_FIELD_NAME, dataType = DataType.BYTE_ARRAY)
    private byte[] staffSecondImage;

    @DatabaseField(columnName = THIRD_IMG_FIELD_NAME, dataType = DataType.BYTE_ARRAY)
    private byte[] staffThirdImage;

    /**
     * canBeNull = false here and on the name, joining date, working status, qualification and
     * designation columns makes them NOT NULL, so saving a Staff that lacks any of them fails at
     * the database.
     */
    @DatabaseField(columnName = FATHER_NAME_FIELD_NAME, canBeNull = false)
    private String staffFatherName;

    @DatabaseField(columnName = FATHER_ID_FIELD_NAME)
    private String staffFatherId;

    @DatabaseField(columnName = CELL_FIELD_NAME)
    private String staffCellNo;

    @DatabaseField(columnName = ADDRESS_FIELD_NAME)
    private String staffAddress;

    @DatabaseField(columnName = JOINING_DATE_FIELD_NAME, canBeNull = false)
    private Date staffJoiningDate;

    @DatabaseField(columnName = IS_WORKING_FIELD_NAME, canBeNull = false)
    private int isWorking = IS_WORKING;

    @DatabaseField(columnName = QUALIFICATION_FIELD_NAME, canBeNull = false)
    private String staffQualification;

    @DatabaseField(columnName = EXPERIENCE_FIELD_NAME)
    private String staffExperience;

    @DatabaseField(columnName = REL_DATE_FIELD_NAME)
    private Date relDate;

    @DatabaseField(columnName = ACCOUNT_NUMBER_FIELD_NAME)
    private String accountNo;

    @DatabaseField(columnName = EMAIL_FILED_NAME)
    private String emailId;

    /**
     * Only the Designations id is stored, and foreignAutoRefresh loads the full designation
     * whenever a Staff row is read, which toString relies on. The column definition adds on delete
     * cascade against Designations(id).
     */
    @DatabaseField(columnName = DESIGNATION_ID_FOREIGN_KEY, foreign = true, foreignAutoRefresh = true, columnDefinition = "integer references Designations(id) on delete cascade", canBeNull = false)
    private Designations designation;

    public Staff() {
        // No-argument constructor required by ORMLite
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public Date getStaffDob() {
        return staffDob;
    }

    public void setStaffDob(Date staffDob) {
        this.staffDob = staffDob;
    }

    public String getStaffPersonalId() {
        return staffPersonalId;
    }

    public void setStaffPersonalId(String staffPersonalId) {
        this.staffPersonalId = staffPersonalId;
    }

    public String getStaffFatherId() {
        return staffFatherId;
    }

    public void setStaffFatherId(String staffFatherId) {
        this.staffFatherId = staffFatherId;
    }

    public byte[] getStaffImage() {
        return staffImage;
    }

    public void setStaffImage(byte[] staffImage) {
        this.staffImage = staffImage;
    }

    public byte[] getStaffSecondImage() {
        return staffSecondImage;
    }

    public void setStaffSecondImage(byte[] staffSecondImage) {
        this.staffSecondImage = staffSecondImage;
    }

    public byte[] getStaffThirdImage() {
        return staffThirdImage;
    }

    public void setStaffThirdImage(byte[] staffThirdImage) {
        this.staffThirdImage = staffThirdImage;
    }

    public String getStaffFatherName() {
        return staffFatherName;
    }

    public void setStaffFatherName(String staffFatherName) {
        this.staffFatherName = staffFatherName;
    }

    public String getStaffCellNo() {
        return staffCellNo;
    }

    public void setStaffCellNo(String staffCellNo) {
        this.staffCellNo = staffCellNo;
    }

    public String getStaffAddress() {
        return staffAddress;
    }

    public void setStaffAddress(String staffAddress) {
        this.staffAddress = staffAddress;
    }

    public Date getStaffJoiningDate() {
        return staffJoiningDate;
    }

    public void setStaffJoiningDate(Date staffJoiningDate) {
        this.staffJoiningDate = staffJoiningDate;
    }

    public int getIsWorking() {
        return isWorking;
    }

    public void setIsWorking(int isWorking) {
        this.isWorking = isWorking;
    }

    public String getStaffQualification() {
        return staffQualification;
    }

    public void setStaffQualification(String staffQualification) {
        this.staffQualification = staffQualification;
    }

    public String getStaffExperience() {
        return staffExperience;
    }

    public void setStaffExperience(String staffExperience) {
        this.staffExperience = staffExperience;
    }

    public Designations getDesignation() {
        return designation;
    }

    public void setDesignation(Designations designation) {
        this.designation = designation;
    }

    /**
     * Recomputed on every call from the stored date of birth and the current time through
     * AppUtils.getDiffYears, so the value moves with time without any save; returns 0 when no date
     * of birth is set.
     */
    public int getAge() {
        if (getStaffDob() != null) {
            return AppUtils.getDiffYears(getStaffDob(), Calendar.getInstance().getTime());
        } else
            return 0;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public Date getRelDate() {
        return relDate;
    }

    public void setRelDate(Date relDate) {
        this.relDate = relDate;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    /**
     * A null or empty string is ignored and leaves the current date of birth in place rather than
     * clearing it; any other text goes through AppUtils.stringToDate.
     */
    public void setDOBFromString(String dateString) {
        if (dateString != null && !dateString.isEmpty())
            setStaffDob(AppUtils.stringToDate(dateString));
    }

    /**
     * Returns an empty string instead of null when no date of birth is set, so callers always get
     * a String.
     */
    public String getDOBString() {
        if (staffDob != null)
            return AppUtils.dateToString(getStaffDob());
        else
            return "";
    }

    /**
     * Same rule as setDOBFromString: null or empty input keeps the current joining date.
     */
    public void setJoiningDateFromString(String dateString) {
        if (dateString != null && !dateString.isEmpty())
            setStaffJoiningDate(AppUtils.stringToDate(dateString));
    }

    /**
     * Empty string when no joining date is set, matching getDOBString.
     */
    public String getJoiningDateString() {
        if (getStaffJoiningDate() != null)
            return AppUtils.dateToString(getStaffJoiningDate());
        else
            return "";
    }

    /**
     * Null or empty input keeps the current relDate instead of clearing it.
     */
    public void setRelDateFromString(String dateString) {
        if (dateString != null && !dateString.isEmpty())
            setRelDate(AppUtils.stringToDate(dateString));
    }

    /**
     * Empty string when relDate is unset, as with the other date strings.
     */
    public String getRelDateString() {
        if (getRelDate() != null)
            return AppUtils.dateToString(getRelDate());
        else
            return "";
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

    /**
     * per is a plain int that callers set; nothing in this class derives it from the present,
     * absent or leave counts.
     */
    public int getPer() {
        return per;
    }

    public void setPer(int per) {
        this.per = per;
    }

    @Override
    public String toString() {
        // Dereferences designation, so a designation must be loaded. For example, a staff named
        // "Sam" whose designation's toString is "teacher" gives "Sam (TEACHER)".
        return staffName + " (" + designation.toString().toUpperCase() + ")";
    }

    @Override
    public boolean equals(Object o) {
        // A same-reference check returns early, before the type check.
        if (this == o)
            return true;
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof Staff))
            return false;

        // Only ids are compared, so two copies of the same row are equal even if other fields
        // differ. Two unsaved objects, both with id 0, are also equal.
        Staff otherStaff = (Staff) o;

        // Compare the ids of the objects
        return this.getId() == otherStaff.getId();
    }

    /**
     * Follows equals, so staff equal by id share a hash code.
     */
    @Override
    public int hashCode() {
        return getId();
    }
}
