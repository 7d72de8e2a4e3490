/*
 * Manages student records through the students DAO of a DatabaseHelper: single and batch inserts,
 * deletes and updates, plus queries that callers build themselves. getQueryBuilder,
 * getDeleteBuilder, getUpdateBuilder and getDao hand out ORMLite builders or the DAO for callers
 * to complete and run, and the query builder comes back through gets. getStudentForAttendance
 * checks the students table against attendance rows to find who is still unmarked for a date. The
 * helper comes from the constructor and is rebuilt if it is null; caught errors are printed and
 * turned into 0, an empty list or null.
 */
package com.belmelin.schoolmanagementsystem.models.studentmodels;

import android.content.Context;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Attendance;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.models.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StudentsModel {
    private Context context;
    private DatabaseHelper helper = null;
    /**
     * Package-private and overwritten by each method, including getStudentForAttendance with a DAO
     * from its own helper, so it holds whichever DAO the last call fetched.
     */
    RuntimeExceptionDao<Students,Integer> runtimeExceptionDao;

    public StudentsModel(Context context) {
        this.context = context;
        helper = new DatabaseHelper(context);
    }

    public int add(Students students){
        if(helper == null){
            helper = new DatabaseHelper(context);
        }
        int i = 0;
        try {
            runtimeExceptionDao = helper.getStudentsRuntimeDao();
            i = runtimeExceptionDao.create(students);
        } catch (Exception e){
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Inserts the whole list in one create call and returns the count the DAO reports, or 0 if the
     * call throws.
     */
    public int adds(ArrayList<Students> list){
        if(helper == null){
            helper = new DatabaseHelper(context);
        }

        int i = 0;
        try {
            runtimeExceptionDao = helper.getStudentsRuntimeDao();
            i = runtimeExceptionDao.create(list);
        } catch (Exception e){
            e.printStackTrace();
        }
        return i;
    }

    public long delete(Students students){
        if(helper == null){
            helper = new DatabaseHelper(context);
        }

        long l = 0;
        try {
            runtimeExceptionDao = helper.getStudentsRuntimeDao();
            // Only SQLException is caught here, so runtime exceptions from the DAO reach the
            // caller instead of becoming 0.
            return runtimeExceptionDao.delete(students);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return l;
    }

    public long deleteMultiStudent(ArrayList<Students> list){
        if(helper == null){
            helper = new DatabaseHelper(context);
        }

        long i = 0;
        try {
            runtimeExceptionDao = helper.getStudentsRuntimeDao();
            i = runtimeExceptionDao.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return i;
    }

    public int update(Students student){
        if(helper == null){
            helper = new DatabaseHelper(context);
        }

        int i = 0;
        try {
            runtimeExceptionDao = helper.getStudentsRuntimeDao();
            return runtimeExceptionDao.update(student);
        } catch (Exception e){
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Runs the caller's builder unchanged; an empty list comes back when it throws.
     */
    public List<Students> gets(QueryBuilder qb){
        List<Students> list = new ArrayList<>();
        if(helper == null){
            helper = new DatabaseHelper(context);
        }

        try {
            runtimeExceptionDao = helper.getStudentsRuntimeDao();
            list.addAll(qb.query());
        } catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    // Matching students that have no attendance row for the given date yet
    public ArrayList<Students> getStudentForAttendance(int studentId, int classId, Date date){
        ArrayList<Students> students = new ArrayList<>();
        // Uses a fresh helper of its own instead of the shared field.
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        try {
            runtimeExceptionDao = databaseHelper.getStudentsRuntimeDao();
            RuntimeExceptionDao<Attendance,Integer> attendanceDao = databaseHelper.getAttendanceRuntimeExceptionDao();
            QueryBuilder<Students,Integer> studentsQueryBuilder = runtimeExceptionDao.queryBuilder();
            QueryBuilder<Attendance,Integer> attendanceQueryBuilder = attendanceDao.queryBuilder();

            // Subquery that lists the stdId of every attendance row on the given date; it selects
            // one column so that notIn can use it as the set of values.
            attendanceQueryBuilder.selectColumns("stdId").where().eq("date",date);
            // All three conditions must hold. For example, with studentId 7 and classId 3 the
            // result holds student 7 only if that row has classId 3 and no attendance row for the
            // date has stdId 7; otherwise it is empty.
            studentsQueryBuilder.where().eq("id", studentId).and().eq("classId", classId).and().notIn("id",attendanceQueryBuilder);
            students.addAll(studentsQueryBuilder.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return students;
    }

    public QueryBuilder getQueryBuilder(){
        if(helper == null){
            helper = new DatabaseHelper(context);
        }
        try {
            runtimeExceptionDao = helper.getStudentsRuntimeDao();
            return runtimeExceptionDao.queryBuilder();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a delete builder that is not yet finished; the caller adds conditions and executes
     * it, and must handle null on failure.
     */
    public DeleteBuilder getDeleteBuilder(){
        if(helper == null){
            helper = new DatabaseHelper(context);
        }
        try {
            runtimeExceptionDao = helper.getStudentsRuntimeDao();
            return runtimeExceptionDao.deleteBuilder();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public UpdateBuilder getUpdateBuilder(){
        if(helper == null){
            helper = new DatabaseHelper(context);
        }
        try {
            runtimeExceptionDao = helper.getStudentsRuntimeDao();
            return runtimeExceptionDao.updateBuilder();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public RuntimeExceptionDao<Students,Integer> getDao(){
        if(helper == null){
            helper = new DatabaseHelper(context);
        }
        try {
            return helper.getStudentsRuntimeDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return  null;
    }
}
