/*
 * Gives the app access to the Transactions table through ORMLite. The constructor fetches a DAO
 * that add, gets, update and delete share, and gets() returns every row by ascending date. For
 * filtered reads, callers first take a raw builder from getQueryBuilder, add their own where or
 * order clauses, then hand it to gets(QueryBuilder), which runs it and copies the rows into a new
 * list. Checked SQL failures are printed and turned into an empty list or null.
 */
package com.belmelin.schoolmanagementsystem.models.accountmodels;

import android.content.Context;

import com.belmelin.schoolmanagementsystem.BOs.accountsbos.Transactions;
import com.belmelin.schoolmanagementsystem.models.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TransactionsModel {

    private Context context = null;
    private DatabaseHelper databaseHelper = null;
    /**
     * Null when the constructor's DAO lookup throws; the write methods use it directly.
     */
    private RuntimeExceptionDao<Transactions, Integer> runtimeExceptionDao  = null;


    public TransactionsModel(Context context) {
        this.context = context;
        this.databaseHelper = new DatabaseHelper(context);
        try
        {
            this.runtimeExceptionDao = databaseHelper.getTransactionsRuntimeExceptionDao();
        }
        catch (SQLException sqlException)
        {
            sqlException.printStackTrace();
        }
    }

    public int add(Transactions transactions)
    {
        return runtimeExceptionDao.create(transactions);
    }

    public ArrayList<Transactions> gets()
    {
        ArrayList<Transactions> transactionsArrayList = new ArrayList<>();

        try
        {
            QueryBuilder<Transactions, Integer> queryBuilder = runtimeExceptionDao.queryBuilder();
            // Ascending by the date column, so the earliest transaction comes first.
            queryBuilder.orderBy("date", true);
            transactionsArrayList.addAll(queryBuilder.query());
        }
        catch (SQLException sqlException)
        {
            sqlException.printStackTrace();
        }

        return transactionsArrayList;
    }

    /**
     * Runs whatever query the caller configured. The builder should come from getQueryBuilder so
     * its rows map to Transactions, and an SQLException yields an empty list.
     */
    public List<Transactions> gets(QueryBuilder queryBuilder)
    {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        List<Transactions> accountsLit = new ArrayList<>();

        try
        {
            accountsLit.addAll(queryBuilder.query());
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }

        return accountsLit;
    }

    public int update(Transactions transactions)
    {
        return runtimeExceptionDao.update(transactions);
    }

    public int delete(ArrayList<Transactions> accountsArrayList)
    {
        // Returns the DAO's count of rows deleted for the whole list.
        return runtimeExceptionDao.delete(accountsArrayList);
    }

    public int delete(Transactions transactions)
    {
        return runtimeExceptionDao.delete(transactions);
    }

    /**
     * Fetches a fresh DAO through a new DatabaseHelper rather than the shared field. It returns
     * null if that lookup throws, so callers must check the result before building on it.
     */
    public QueryBuilder getQueryBuilder()
    {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        try
        {
            return databaseHelper.getTransactionsRuntimeExceptionDao().queryBuilder();
        }
        catch (SQLException sqlException)
        {
            sqlException.printStackTrace();
            return null;
        }
    }

}
