/*
 * Reads and writes Designations rows through ORMLite, opening a new DatabaseHelper and asking it
 * for the DAO inside every method instead of keeping one in a field. Each method catches the
 * checked SQLException from that lookup, prints it and falls back to a default: 0 for counts, and
 * null for the list, builder or DAO. getQueryBuilder and getDao let callers compose their own
 * queries against the same table.
 */
package com.belmelin.schoolmanagementsystem.models.staffmodels;

import android.content.Context;

import com.belmelin.schoolmanagementsystem.BOs.staffbos.Designations;
import com.belmelin.schoolmanagementsystem.models.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DesignationsModel {

    /**
     * Only the context is kept; every call builds its own helper from it.
     */
    private Context context;

    public DesignationsModel(Context context) {
        this.context = context;
    }

    public int addDesignation(Designations designation)
    {
        // Stays 0 when the DAO lookup throws; otherwise it holds the DAO's count of rows inserted.
        int returnValue = 0;
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        try
        {
            returnValue =  databaseHelper.getDesignationsRuntimeDao().create(designation);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return returnValue;
    }

    public List<Designations> getDesignations()
    {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // Starts as null, so a failed lookup or query returns null rather than an empty list;
        // callers must check before iterating.
        List<Designations> designationsList = null;

        try
        {
            QueryBuilder<Designations, Integer> queryBuilder = databaseHelper.getDesignationsRuntimeDao().queryBuilder();
            // Ascending id, lowest id first.
            queryBuilder.orderBy("id", true);
            designationsList = queryBuilder.query();
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }

        return designationsList;
    }

    public long deleteDesignations(ArrayList<Designations> designationsArrayList)
    {
        long count = 0;

        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        try
        {
            // The DAO's int count of deleted rows is widened to long. It is 0 both when nothing
            // matched and when the lookup failed.
            count =  databaseHelper.getDesignationsRuntimeDao().delete(designationsArrayList);
        }
        catch (SQLException sqlException)
        {
            sqlException.printStackTrace();
        }

        return count;
    }

    public long delete(Designations designations)
    {
        long count = 0;

        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        try
        {
            // Deletes the row matching this object's id.
            count =  databaseHelper.getDesignationsRuntimeDao().delete(designations);
        }
        catch (SQLException sqlException)
        {
            sqlException.printStackTrace();
        }

        return count;
    }

    /**
     * Raw return type: callers get an unparameterised builder, or null if the DAO lookup throws.
     */
    public QueryBuilder getQueryBuilder()
    {
        QueryBuilder<Designations, Integer> designationsIntegerQueryBuilder = null;
        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        try
        {
            designationsIntegerQueryBuilder = databaseHelper.getDesignationsRuntimeDao().queryBuilder();
        }
        catch(SQLException sqlE)
        {
            sqlE.printStackTrace();
        }

        return designationsIntegerQueryBuilder;
    }

    public RuntimeExceptionDao<Designations, Integer> getDao()
    {
        // The local variable shadows the RuntimeExceptionDao type name. It stays null if the
        // lookup throws.
        RuntimeExceptionDao<Designations, Integer> RuntimeExceptionDao = null;
        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        try
        {
            RuntimeExceptionDao = databaseHelper.getDesignationsRuntimeDao();
        }
        catch(SQLException sqlE)
        {
            sqlE.printStackTrace();
        }

        return RuntimeExceptionDao;
    }

    public int updateDesignation(Designations designation)
    {
        int returnValue = 0;
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        try
        {
            // Updates the row matching the object's id. Returns the number of rows changed, which
            // is 0 when no row matched or the lookup failed.
            returnValue =  databaseHelper.getDesignationsRuntimeDao().update(designation);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return returnValue;
    }

}
