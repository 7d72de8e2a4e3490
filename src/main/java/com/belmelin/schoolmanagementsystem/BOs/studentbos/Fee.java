/*
 * Stores one fee payment of a student for a named month as an ORMLite row, optionally tied to an
 * account. The constructor takes the payment date as a string and parses it through AppUtils.
 * getDateString formats the date back and returns "" when it is unset. Deleting the student
 * deletes its fees, while deleting the linked account only clears the account column and keeps the
 * fee.
 */
package com.belmelin.schoolmanagementsystem.BOs.studentbos;

import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewSelectionParent;
import com.belmelin.schoolmanagementsystem.BOs.accountsbos.Accounts;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class Fee extends RecyclerViewSelectionParent implements Serializable, RecyclerViewItems {
    /**
     * Fields below without a columnName take their field names as column names, and these
     * constants spell those names out for queries.
     */
    public static final String FEE_ID_FIELD_NAME = "id";
    public static final String FEE_STD_FOREIGN_FIELD_NAME = "stdId";
    public static final String FEE_DATE_FIELD_NAME = "feeDate";
    public static final String FEE_AMOUNT_FIELD_NAME = "feeAmount";
    public static final String FEE_MONTH_FIELD_NAME = "feeMonth";
    public static final String FEE_ACCOUNT_FIELD_NAME = "account";


    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(canBeNull = false)
    private Date feeDate;

    /**
     * Free text rather than a date, so no format is checked here.
     */
    @DatabaseField(canBeNull = false)
    private String feeMonth;

    @DatabaseField(canBeNull = false)
    private long feeAmount;

    /**
     * Required; the column definition removes the fee when its student is deleted.
     */
    @DatabaseField(columnName = FEE_STD_FOREIGN_FIELD_NAME, canBeNull = false, foreign = true, columnDefinition = "integer references Students(id) on delete cascade", foreignAutoRefresh = true)
    private Students std;

    /**
     * Nullable and left null by the constructor, so it is assigned separately through setAccount.
     */
    @DatabaseField(columnName = FEE_ACCOUNT_FIELD_NAME, foreign = true, columnDefinition = "integer references Accounts(id) on delete set null", foreignAutoRefresh = true)
    private Accounts account;


    public Fee() {
    }

    /**
     * A null or empty dateString skips parsing and leaves feeDate null, which the not-null column
     * does not accept on insert.
     */
    public Fee(Students std, String feeMonth, String dateString, long feeAmount) {
        this.setStd(std);
        this.setFeeMonth(feeMonth);
        this.setFeeAmount(feeAmount);
        this.setDateFromString(dateString);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getFeeDate() {
        return feeDate;
    }

    public void setFeeDate(Date feeDate) {
        this.feeDate = feeDate;
    }

    public void setDateFromString(String dateString) {
        if (dateString != null && !dateString.isEmpty())
            this.setFeeDate(AppUtils.stringToDate(dateString));

    }

    public String getDateString() {
        if (this.getFeeDate() != null)
            return AppUtils.dateToString(this.getFeeDate());
        else
            return "";
    }

    public long getFeeAmount() {
        return feeAmount;
    }

    public void setFeeAmount(long feeAmount) {
        this.feeAmount = feeAmount;
    }

    public Students getStd() {
        return std;
    }

    public void setStd(Students std) {
        this.std = std;
    }

    public String getFeeMonth() {
        return feeMonth;
    }

    public void setFeeMonth(String feeMonth) {
        this.feeMonth = feeMonth;
    }

    public Accounts getAccount() {
        return account;
    }

    public void setAccount(Accounts account) {
        this.account = account;
    }
}
