/*
 * Manages Staff rows through ORMLite, with each method creating a DatabaseHelper and fetching the
 * Staff DAO itself. It covers single and batch insert, update and delete, the full list ordered by
 * joining date, and caller-built queries through getQueryBuilder and gets(QueryBuilder).
 * getForAttendance works against the attendance table: it picks working staff who have no
 * attendance stored for a date. Failures of the checked SQL calls are printed and become 0, null
 * or an empty list.
 */
package com.belmelin.schoolmanagementsystem.models.staffmodels;

import android.content.Context;

import com.belmelin.schoolmanagementsystem.BOs.staffbos.Staff;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.StaffAttendances;
import com.belmelin.schoolmanagementsystem.models.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StaffModel {

    private Context context;

    public StaffModel(Context context) {
        this.context = context;
    }

    /**
     * Returns the DAO's count of inserted rows, or 0 if the DAO lookup throws.
     */
    public int add(Staff staff) {
        int returnValue = 0;

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        try {
            returnValue = databaseHelper.getStaffRuntimeDao().create(staff);
        }
        catch(SQLException e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Creates every row of the list in one DAO call. The returned count is whatever the DAO
     * reports for the batch, and it is 0 when the lookup throws.
     */
    public int adds(ArrayList<Staff> staffArrayList)
    {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        int result = 0;

        try
        {
            result =  databaseHelper.getStaffRuntimeDao().create(staffArrayList);
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public List<Staff> gets() {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        List<Staff> staffList = new ArrayList<>();

        try
        {
            QueryBuilder<Staff, Integer> queryBuilder = databaseHelper.getStaffRuntimeDao().queryBuilder();
            // Ascending staffJoiningDate, so the earliest joiner comes first.
            queryBuilder.orderBy("staffJoiningDate", true);
            staffList.addAll(queryBuilder.query());
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }


        return staffList;
    }

    /**
     * Executes a builder the caller has shaped, which should come from getQueryBuilder so its rows
     * map to Staff. A failure yields an empty list.
     */
    public List<Staff> gets(QueryBuilder queryBuilder) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        List<Staff> staffList = new ArrayList<>();

        try
        {
            databaseHelper.getStaffRuntimeDao();
            staffList.addAll(queryBuilder.query());
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }


        return staffList;
    }

    /**
     * Deletes all listed rows in one DAO call. The int count is widened to long, and it is 0 when
     * the lookup throws.
     */
    public long delete(ArrayList<Staff> staffArrayList)
    {
        long count = 0;

        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        try
        {
            count = databaseHelper.getStaffRuntimeDao().delete(staffArrayList);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return count;
    }

    public long delete(Staff staff)
    {
        long count = 0;

        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        try
        {
            count = databaseHelper.getStaffRuntimeDao().delete(staff);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Returns working staff whose id column equals id and who have no attendance row for _date,
     * optionally limited to one designation. An empty result can mean the person is already
     * marked, not working, outside the designation, or that the query failed.
     */
    public ArrayList<Staff> getForAttendance(int id, int designationId, Date _date)
    {
        ArrayList<Staff> staffArrayList = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        try
        {
            RuntimeExceptionDao<Staff, Integer> staffRuntimeDao = databaseHelper.getStaffRuntimeDao();
            RuntimeExceptionDao<StaffAttendances, Integer> staffAttendancesRuntimeDao = databaseHelper.getStaffAttendancesRuntimeDao();

            QueryBuilder<Staff, Integer> staffQueryBuilder = staffRuntimeDao.queryBuilder();

            QueryBuilder<StaffAttendances, Integer> staffAttendancesQueryBuilder = staffAttendancesRuntimeDao.queryBuilder();
            // Subquery of the staff ids that already have attendance on _date, used by notIn
            // below. It selects only staffId, so the IN clause compares against that single
            // column.
            staffAttendancesQueryBuilder.selectColumns("staffId")
                    .where()
                    .eq("date", _date);

            // A positive designationId adds the designation test; otherwise every designation
            // passes. For example, with id 7 and designationId 2, a working staff row 7 with
            // designation 2 and no attendance for _date is returned. If an attendance already
            // exists, notIn drops it and the list comes back empty.
            if(designationId > 0)
            {
                staffQueryBuilder
                        .where()
                        .eq("id", id)
                        .and()
                        .eq("staffDesignationId", designationId)
                        .and()
                        .eq("isWorking", Staff.IS_WORKING)
                        .and()
                        .notIn("id", staffAttendancesQueryBuilder);
            }
            else
            {
                staffQueryBuilder
                        .where()
                        .eq("id", id)
                        .and()
                        .eq("isWorking", Staff.IS_WORKING)
                        .and()
                        .notIn("id", staffAttendancesQueryBuilder);
            }

            staffArrayList.addAll(staffQueryBuilder.query());
        }
        catch(SQLException sqlException)
        {
            sqlException.printStackTrace();
        }

        return  staffArrayList;
    }

    /**
     * Updates the row matching the object's id. Returns the number of rows changed, which is 0
     * when none matched or the lookup failed.
     */
    public int update(Staff staff)
    {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        int returnValue = 0;
        try
        {
            returnValue = databaseHelper.getStaffRuntimeDao().update(staff);
        }
        catch(SQLException sqlException)
        {
            sqlException.printStackTrace();
        }

        return returnValue;
    }

    /**
     * Raw builder for callers to compose and then pass to gets(QueryBuilder). It is null if the
     * DAO lookup throws.
     */
    public QueryBuilder getQueryBuilder()
    {
        QueryBuilder queryBuilder = null;

        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        try
        {
            queryBuilder = databaseHelper.getStaffRuntimeDao().queryBuilder();
        }
        catch(SQLException sqlE)
        {
            sqlE.printStackTrace();
        }

        return queryBuilder;
    }

    /**
     * Exposes a freshly fetched Staff DAO for operations this class does not wrap. It is null if
     * the lookup throws.
     */
    public RuntimeExceptionDao<Staff, Integer> getDao()
    {
        RuntimeExceptionDao<Staff, Integer> staffRuntimeExceptionDao = null;
        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        try
        {
            staffRuntimeExceptionDao = databaseHelper.getStaffRuntimeDao();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return staffRuntimeExceptionDao;
    }

}
