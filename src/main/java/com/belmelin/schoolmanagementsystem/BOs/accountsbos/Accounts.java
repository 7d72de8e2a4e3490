package com.belmelin.schoolmanagementsystem.BOs.accountsbos;

import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewSelectionParent;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An account head. Its balance is kept by the triggers in DatabaseHelper on Fee and Transactions.
 */
@DatabaseTable
public class Accounts extends RecyclerViewSelectionParent implements RecyclerViewItems {
    public final static String ID_FIELD_NAME = "id";
    public final static String NAME_FIELD_NAME = "name";
    public final static String BALANCE_FIELD_NAME = "balance";

    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    @DatabaseField(columnName = NAME_FIELD_NAME, canBeNull = false)
    private String name;

    @DatabaseField(columnName = BALANCE_FIELD_NAME, canBeNull = false)
    private double balance;

    /* Constructor for ORMLITE */
    public Accounts() {
    }

    public Accounts(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    /**
     * Spinners show the name.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Equal by id, so a handed-over account finds its place in a spinner.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Accounts)) return false;
        return id == ((Accounts) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
