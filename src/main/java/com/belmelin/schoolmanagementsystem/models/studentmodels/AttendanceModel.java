/*
 * Stores and reads attendance rows through ORMLite DAOs taken from a DatabaseHelper, covering
 * batch inserts, updates, deletes and queries built here or by callers. The helper is made in the
 * constructor and rebuilt if it is null. Each method fetches the attendance DAO again into a
 * shared field before using it. A caller can take an empty builder from getQueryBuilder, shape it,
 * then pass it to gets to run or join. Caught failures are printed and turned into zero, empty or
 * null results, so callers cannot tell a failure from having no data.
 */
package com.belmelin.schoolmanagementsystem.models.studentmodels;

import android.content.Context;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Attendance;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.models.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendanceModel {
    private Context context;
    private DatabaseHelper databaseHelper = null;
    /**
     * Every method reassigns this before use, so it only holds whichever DAO the last call fetched
     * and no method relies on an earlier value.
     */
    private RuntimeExceptionDao<Attendance,Integer> runtimeExceptionDao = null;

    public AttendanceModel(Context context){
        this.context = context;
        databaseHelper = new DatabaseHelper(this.context);
    }

    /**
     * Inserts the whole list in one create call and returns the count the DAO reports, or 0 if the
     * call throws.
     */
    public int adds(ArrayList<Attendance> list){
        if(databaseHelper == null){
            databaseHelper = new DatabaseHelper(context);
        }
        int i = 0;
        try {
            runtimeExceptionDao = databaseHelper.getAttendanceRuntimeExceptionDao();
            i = runtimeExceptionDao.create(list);
        } catch (Exception e){
            e.printStackTrace();
        }
        return i;
    }

    public int update(Attendance attendance){
        if(databaseHelper == null){
            databaseHelper = new DatabaseHelper(context);
        }

        int i = 0;
        try {
            runtimeExceptionDao = databaseHelper.getAttendanceRuntimeExceptionDao();
            i = runtimeExceptionDao.update(attendance);
        } catch (Exception e){
            e.printStackTrace();
        }

        return i;
    }

    /**
     * Returns null rather than an empty list when a SQLException is caught, so callers must check
     * before iterating.
     */
    public List<Attendance> getMarkedStudents(Date date, int classId){
        if(databaseHelper == null){
            databaseHelper = new DatabaseHelper(context);
        }
        List<Attendance> attendances = null;
        try {
            RuntimeExceptionDao<Students,Integer> studentsDao = databaseHelper.getStudentsRuntimeDao();
            runtimeExceptionDao = databaseHelper.getAttendanceRuntimeExceptionDao();
            QueryBuilder<Students,Integer> studentsQueryBuilder = studentsDao.queryBuilder();
            QueryBuilder<Attendance,Integer> attendanceQueryBuilder = runtimeExceptionDao.queryBuilder();

            // The class filter and rollNo ordering sit on the students builder; joining it below
            // applies them to the student linked to each attendance row, so only that class's
            // records for the date are returned.
            studentsQueryBuilder.orderBy("rollNo",true).where().eq("classId", classId);
            attendanceQueryBuilder.where().eq("date",date);
            attendanceQueryBuilder.join(studentsQueryBuilder);
            attendances = attendanceQueryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return attendances;
    }

    public long delete(Attendance attendance){
        if(databaseHelper == null){
            databaseHelper = new DatabaseHelper(context);
        }
        long l = 0;
        try {
            runtimeExceptionDao = databaseHelper.getAttendanceRuntimeExceptionDao();
            // Returns the DAO's deleted-row count directly; l is returned only when the catch
            // runs.
            return runtimeExceptionDao.delete(attendance);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return l;
    }

    public long deleteMultiAttendances(ArrayList<Attendance> list){
        if(databaseHelper == null){
            databaseHelper = new DatabaseHelper(context);
        }

        long i = 0;
        try {
            runtimeExceptionDao = databaseHelper.getAttendanceRuntimeExceptionDao();
            i = runtimeExceptionDao.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * A null where leaves the query unfiltered. When a builder to join is given, no ordering is
     * added here and that builder's conditions narrow the result; without one, rows come back
     * newest date first.
     */
    public ArrayList<Attendance> gets(Where where,QueryBuilder queryBuilder){
        if(databaseHelper == null){
            databaseHelper = new DatabaseHelper(context);
        }
        ArrayList<Attendance> list = new ArrayList<>();
        try {
            runtimeExceptionDao = databaseHelper.getAttendanceRuntimeExceptionDao();
            QueryBuilder<Attendance,Integer> qb = runtimeExceptionDao.queryBuilder();
            if(where != null){
                qb.setWhere(where);
            }
            if(queryBuilder != null){
                qb.join(queryBuilder);
            } else {
                qb.orderBy("date",false);
            }
            list.addAll(qb.query());
        } catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Runs the caller's builder unchanged; the DAO fetched here plays no part in the query, so the
     * builder alone sets the table, filters and order. Any failure yields an empty list.
     */
    public ArrayList<Attendance> gets(QueryBuilder queryBuilder){
        if(databaseHelper == null){
            databaseHelper = new DatabaseHelper(context);
        }
        ArrayList<Attendance> list = new ArrayList<>();
        try {
            runtimeExceptionDao = databaseHelper.getAttendanceRuntimeExceptionDao();
            QueryBuilder<Attendance,Integer> qb = queryBuilder;
            list.addAll(qb.query());
        } catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    public long getCount(Where where){
        if(databaseHelper == null){
            databaseHelper = new DatabaseHelper(context);
        }
        long c = 0;
        try {
            runtimeExceptionDao = databaseHelper.getAttendanceRuntimeExceptionDao();
            QueryBuilder<Attendance,Integer> queryBuilder = runtimeExceptionDao.queryBuilder();
            // setCountOf makes the prepared statement select a count instead of rows, which is the
            // form countOf runs.
            queryBuilder.setCountOf(true);
            queryBuilder.setWhere(where);
            c = runtimeExceptionDao.countOf(queryBuilder.prepare());
        } catch (Exception e){
            e.printStackTrace();
        }
        return c;
    }

    public QueryBuilder getQueryBuilder(){
        if(databaseHelper == null){
            databaseHelper = new DatabaseHelper(context);
        }
        try {
            // Uses the plain DAO rather than the runtime-exception wrapper; callers must check for
            // the null returned on failure before using the builder.
            return databaseHelper.getAttendanceDao().queryBuilder();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
