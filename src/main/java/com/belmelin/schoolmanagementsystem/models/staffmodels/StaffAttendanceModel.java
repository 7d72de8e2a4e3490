/*
 * Handles StaffAttendances rows through ORMLite, creating a DatabaseHelper and fetching the DAO
 * anew inside each method. Besides batch insert, update and delete, it offers two ways to query.
 * Callers can take a builder from getQueryBuilder, shape it and pass it to gets(QueryBuilder), or
 * they can count the rows matching a Where through getCount. getMarkedAttendances reads the
 * attendance already stored for a date, optionally narrowed to one designation by joining the
 * Staff table. Checked SQL failures are printed and replaced by 0, null or an empty list.
 */
package com.belmelin.schoolmanagementsystem.models.staffmodels;

import android.content.Context;

import com.belmelin.schoolmanagementsystem.BOs.staffbos.Staff;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.StaffAttendances;
import com.belmelin.schoolmanagementsystem.models.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StaffAttendanceModel {

    private Context context;

    public StaffAttendanceModel(Context context) {
        this.context = context;
    }

    /**
     * Inserts the whole list through the DAO's collection create and returns the count the DAO
     * reports. Returns 0 if the DAO lookup throws.
     */
    public int adds(ArrayList<StaffAttendances> attendancesArrayList)
    {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        int result = 0;

        try
        {
            result =  databaseHelper.getStaffAttendancesRuntimeDao().create(attendancesArrayList);
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Runs a caller-built query, which should come from getQueryBuilder so its rows map to
     * StaffAttendances. An SQLException leaves the returned list empty.
     */
    public List<StaffAttendances> gets(QueryBuilder queryBuilder)
    {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        List<StaffAttendances> staffAttendancesList = new ArrayList<>();

        try
        {
            databaseHelper.getStaffAttendancesRuntimeDao();
            staffAttendancesList.addAll(queryBuilder.query());
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }

        return staffAttendancesList;
    }

    /**
     * Returns null if the DAO lookup throws, so callers must check the result before adding
     * clauses.
     */
    public QueryBuilder<StaffAttendances, Integer> getQueryBuilder()
    {
        QueryBuilder queryBuilder = null;
        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        try
        {
            queryBuilder = databaseHelper.getStaffAttendancesRuntimeDao().queryBuilder();

        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }


        return queryBuilder;
    }

    /**
     * Returns the attendances stored for the exact date given. The match is on the stored value,
     * so a Date that differs only in its time part does not match.
     */
    public List<StaffAttendances> getMarkedAttendances(Date date, int designationId)
    {
        List<StaffAttendances> staffAttendancesList = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        try
        {
            RuntimeExceptionDao<Staff, Integer> staffRuntimeDao = databaseHelper.getStaffRuntimeDao();
            RuntimeExceptionDao<StaffAttendances, Integer> staffAttendancesRuntimeDao = databaseHelper.getStaffAttendancesRuntimeDao();

            // Ordered by joining date. This builder only takes part in the query when it is joined
            // below.
            QueryBuilder<Staff, Integer> staffQueryBuilder = staffRuntimeDao
                    .queryBuilder()
                    .orderBy("staffJoiningDate", true);

            // The date filter is set on the attendance builder itself, so it applies whether or
            // not the join happens.
            QueryBuilder<StaffAttendances, Integer> staffAttendancesQueryBuilder = staffAttendancesRuntimeDao.queryBuilder();

            staffAttendancesQueryBuilder
                    .where()
                    .eq("date", date);

            // The designation filter applies only for positive ids. For example, designationId 3
            // keeps that date's attendances whose staff has staffDesignationId 3, while
            // designationId 0 returns every attendance for that date.
            if(designationId > 0)
            {
                staffQueryBuilder
                        .where()
                        .eq("staffDesignationId",designationId);

                // ORMLite builds the join from a foreign field linking StaffAttendances and Staff,
                // and it combines the staff where clause with the date filter.
                staffAttendancesQueryBuilder.join(staffQueryBuilder);
            }

            staffAttendancesList.addAll(staffAttendancesQueryBuilder.query());

        }
        catch(SQLException sqlException)
        {
            sqlException.printStackTrace();
        }

        return staffAttendancesList;
    }

    public RuntimeExceptionDao<StaffAttendances, Integer> getDao() {
        RuntimeExceptionDao<StaffAttendances, Integer> staffAttendancesRuntimeDao = null;
        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        try
        {
            staffAttendancesRuntimeDao = databaseHelper.getStaffAttendancesRuntimeDao();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return staffAttendancesRuntimeDao;
    }

    /**
     * Deletes every listed row in one DAO call and returns the count deleted, or 0 if the lookup
     * throws.
     */
    public long delete(ArrayList<StaffAttendances> attendancesArrayList)
    {
        long count = 0;

        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        try
        {
            count = databaseHelper.getStaffAttendancesRuntimeDao().delete(attendancesArrayList);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return count;
    }

    public long delete(StaffAttendances staffAttendances)
    {
        long count = 0;

        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        try
        {
            count = databaseHelper.getStaffAttendancesRuntimeDao().delete(staffAttendances);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * The DAO's int count is returned as long. It is 0 when no row matched the object's id or when
     * the lookup failed.
     */
    public long update(StaffAttendances staffAttendances)
    {
        int count = 0;

        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        try
        {
            count = databaseHelper.getStaffAttendancesRuntimeDao().update(staffAttendances);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Counts the rows matching where without loading them. The Where should come from a
     * StaffAttendances builder, since its columns are resolved against that table. For example, a
     * where on date equal to one day returns how many attendances were stored for it.
     */
    public long getCount(Where where)
    {
        long count = 0;

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        RuntimeExceptionDao<StaffAttendances, Integer> staffAttendancesRuntimeExceptionDao = null;
        QueryBuilder<StaffAttendances, Integer> staffAttendancesQueryBuilder = null;

        try
        {
            staffAttendancesRuntimeExceptionDao = databaseHelper.getStaffAttendancesRuntimeDao();
            staffAttendancesQueryBuilder = staffAttendancesRuntimeExceptionDao.queryBuilder();

            // Turns the select into a COUNT query, which countOf requires of the prepared
            // statement it runs.
            staffAttendancesQueryBuilder.setCountOf(true);
            staffAttendancesQueryBuilder.setWhere(where);

            count = staffAttendancesRuntimeExceptionDao.countOf(staffAttendancesQueryBuilder.prepare());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }


        return count;
    }

}
