/*
 * Wraps one ORMLite DAO for Accounts rows, fetched once in the constructor and shared by every
 * method, so all reads and writes go through that single field. Add, update and delete return the
 * DAO's row counts, and gets() returns every account sorted by name.
 */
package com.belmelin.schoolmanagementsystem.models.accountmodels;

import android.content.Context;

import com.belmelin.schoolmanagementsystem.BOs.accountsbos.Accounts;
import com.belmelin.schoolmanagementsystem.models.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

public class AccountsModel {

    private Context context = null;
    private DatabaseHelper databaseHelper = null;
    /**
     * Stays null if the constructor's DAO lookup throws, and every method below dereferences it
     * directly.
     */
    private RuntimeExceptionDao<Accounts, Integer> runtimeExceptionDao  = null;


    public AccountsModel(Context context) {
        this.context = context;
        this.databaseHelper = new DatabaseHelper(context);
        try
        {
            this.runtimeExceptionDao = databaseHelper.getAccountsRuntimeExceptionDao();
        }
        catch (SQLException sqlException)
        {
            sqlException.printStackTrace();
        }
    }

    public int add(Accounts accounts)
    {
        // Returns the number of rows inserted as reported by the DAO. Because this is the
        // runtime-exception DAO, a database error surfaces as a RuntimeException rather than a
        // checked SQLException.
        return runtimeExceptionDao.create(accounts);
    }

    public ArrayList<Accounts> gets()
    {
        ArrayList<Accounts> accountsArrayList = new ArrayList<>();

        try
        {
            QueryBuilder<Accounts, Integer> queryBuilder = runtimeExceptionDao.queryBuilder();
            // Ascending by name, so accounts come back alphabetically.
            queryBuilder.orderBy("name", true);
            // If query() throws, the error is printed and the empty list is returned, so callers
            // cannot tell a failure from a table with no accounts.
            accountsArrayList.addAll(queryBuilder.query());
        }
        catch (SQLException sqlException)
        {
            sqlException.printStackTrace();
        }

        return accountsArrayList;
    }

    public int update(Accounts accounts)
    {
        return runtimeExceptionDao.update(accounts);
    }

    public int delete(ArrayList<Accounts> accountsArrayList)
    {
        return runtimeExceptionDao.delete(accountsArrayList);
    }

    public int delete(Accounts accounts)
    {
        return runtimeExceptionDao.delete(accounts);
    }
}
