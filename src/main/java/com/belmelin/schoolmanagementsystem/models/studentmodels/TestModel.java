/*
 * Stores and reads test records through the test DAO of a DatabaseHelper, building a new helper on
 * every call so nothing is shared between calls. Writes return the DAO's row counts, reads run
 * queries built by the caller, and getSubjects lists each distinct subject name. Caught errors are
 * printed and become 0, an empty list or null.
 */
package com.belmelin.schoolmanagementsystem.models.studentmodels;

import android.content.Context;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Test;
import com.belmelin.schoolmanagementsystem.models.DatabaseHelper;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TestModel {
    private Context context;

    public TestModel(Context context) {
        this.context = context;
    }

    public int add(Test test){
       DatabaseHelper helper = new DatabaseHelper(context);
       int i = 0;
       try {
           i = helper.getTestRuntimeExceptionDao().create(test);
       } catch (Exception e) {
           e.printStackTrace();
       }
       return i;
    }

    /**
     * Inserts the whole list in one create call; returns the count the DAO reports, or 0 if the
     * call throws.
     */
    public int adds(ArrayList<Test> testList){
        DatabaseHelper helper = new DatabaseHelper(context);
        int i = 0;
        try {
            i = helper.getTestRuntimeExceptionDao().create(testList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public long deletes(ArrayList<Test> tests){
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            return helper.getTestRuntimeExceptionDao().delete(tests);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long delete(Test test){
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            return helper.getTestRuntimeExceptionDao().delete(test);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int update(Test test){
        DatabaseHelper helper = new DatabaseHelper(context);
        int i = 0;
        try {
            i = helper.getTestRuntimeExceptionDao().update(test);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public ArrayList<Test> gets(QueryBuilder qb){
        ArrayList<Test> testArrayList = new ArrayList<>();
       DatabaseHelper helper = new DatabaseHelper(context);

        try {
            // The fetched DAO is discarded; the caller's builder alone decides what is queried.
            helper.getTestRuntimeExceptionDao();
            testArrayList.addAll(qb.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
       return testArrayList;
    }

    public List<String> getSubjects(){
        DatabaseHelper helper = new DatabaseHelper(context);
        List<String> list = null;
        try {
            // The list is created before the query, so a failure leaves it empty or partly filled
            // rather than null.
            list = new ArrayList<>();
            // Only subjectName is selected and made distinct, so each returned Test has just that
            // field filled and a name shared by many tests appears once.
            for (Test test : helper.getTestRuntimeExceptionDao().queryBuilder().selectColumns("subjectName").distinct().query())
                list.add(test.getSubjectName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns null when the DAO cannot be obtained; a builder from here can be shaped and passed
     * to gets.
     */
    public QueryBuilder getQueryBuilder(){
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            return helper.getTestRuntimeExceptionDao().queryBuilder();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
