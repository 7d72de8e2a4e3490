/*
 * Creates, updates, deletes and lists class records through the classes DAO of a DatabaseHelper.
 * Only the context is kept, and a new helper is built on every call, so no DAO or helper state
 * carries over between calls. A caught SQLException is printed and reported as 0, or as null from
 * getClasses.
 */
package com.belmelin.schoolmanagementsystem.models.studentmodels;

import android.content.Context;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.models.DatabaseHelper;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClassesModel {
    private Context context;

    public ClassesModel(Context context) {
       this.context = context;
    }

    /**
     * Returns the DAO's created-row count, or 0 when the DAO cannot be obtained.
     */
    public int addClass(Classes classes){
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        try {
            return databaseHelper.getClassesRuntimeDao().create(classes);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Deletes all the listed classes in one call and returns how many rows the DAO removed.
     */
    public long deletes(ArrayList<Classes> list){
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        try {
            return databaseHelper.getClassesRuntimeDao().delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long delete(Classes classes){
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        try {
            return databaseHelper.getClassesRuntimeDao().delete(classes);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int updateClass(Classes classes){
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        try {
            return databaseHelper.getClassesRuntimeDao().update(classes);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Ordered by id ascending; returns null rather than an empty list when the query throws
     * SQLException.
     */
    public List<Classes> getClasses(){
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        List<Classes> list = null;
        try {
            QueryBuilder<Classes,Integer> qb = databaseHelper.getClassesRuntimeDao().queryBuilder();
            qb.orderBy("id",true);
            list = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
