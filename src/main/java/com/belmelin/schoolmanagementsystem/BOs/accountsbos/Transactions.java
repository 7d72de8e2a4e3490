/*
 * Maps one Transactions row for ORMLite, which needs the no-argument constructor and reads the
 * column-name constants, and adds date text helpers over the Date field. Each row keeps both a
 * credit and a debit amount, each defaulting to 0.0 in its column, and points to its account
 * through a foreign key.
 */
package com.belmelin.schoolmanagementsystem.BOs.accountsbos;

import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewSelectionParent;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One cash in (credit) or cash out (debit) on an account. Inserting a row moves the account's
 * balance through a trigger; deleting the account deletes its rows.
 */
@DatabaseTable
public class Transactions extends RecyclerViewSelectionParent implements RecyclerViewItems {
    public final static String ID_FIELD_NAME = "id";
    public final static String DATE_FIELD_NAME = "date";
    public final static String DETAIL_FIELD_NAME = "detail";
    public final static String CREDIT_FIELD_NAME = "credit";
    public final static String DEBIT_FIELD_NAME = "debit";
    public final static String ACCOUNT_FOREIGN_FIELD_NAME = "account";

    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    @DatabaseField(columnName = DATE_FIELD_NAME)
    private Date date;

    @DatabaseField(columnName = DETAIL_FIELD_NAME)
    private String detail;

    /**
     * defaultValue only sets the column default; a Java double starts at 0.0 anyway, so a row that
     * sets one side stores 0.0 on the other.
     */
    @DatabaseField(columnName = CREDIT_FIELD_NAME, defaultValue = "0.0")
    private double credit;

    @DatabaseField(columnName = DEBIT_FIELD_NAME, defaultValue = "0.0")
    private double debit;

    /**
     * foreignAutoRefresh loads the whole account when a transaction is read, not just its id;
     * columnDefinition replaces the generated column type, so the table carries the references
     * clause with on delete cascade.
     */
    @DatabaseField(columnName = ACCOUNT_FOREIGN_FIELD_NAME, foreign = true, foreignAutoRefresh = true, columnDefinition = "integer references Accounts(id) on delete cascade")
    private Accounts account;

    /* Constructor for ORMLITE */
    public Transactions() {
    }

    public int getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDateString() {
        // Empty text for a missing date, so lists can show it without a null check.
        if (this.getDate() != null)
            return AppUtils.dateToString(this.getDate());
        else
            return "";
    }

    public void setDateFromString(String dateString) {
        // Null or empty text keeps the old date; unparsable text sets it to null, because
        // stringToDate returns null then.
        if (dateString != null && !dateString.isEmpty())
            this.setDate(AppUtils.stringToDate(dateString));
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public double getDebit() {
        return debit;
    }

    public void setDebit(double debit) {
        this.debit = debit;
    }

    public Accounts getAccount() {
        return account;
    }

    public void setAccount(Accounts account) {
        this.account = account;
    }
}
