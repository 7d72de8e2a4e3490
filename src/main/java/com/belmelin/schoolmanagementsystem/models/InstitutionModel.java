/*
 * Reads and writes Institution rows through one RuntimeExceptionDao that the constructor fetches
 * from a DatabaseHelper of its own. add, gets and get turn failures into 0, an empty list or null,
 * while update and both deletes pass unchecked errors on to the caller.
 */
package com.belmelin.schoolmanagementsystem.models;

import android.content.Context;

import com.belmelin.schoolmanagementsystem.BOs.Institution;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;

public class InstitutionModel {
    private Context context = null;
    private DatabaseHelper databaseHelper = null;
    private RuntimeExceptionDao<Institution, Integer> runtimeExceptionDao = null;

    /**
     * If the DAO cannot be fetched, the error is printed and the field stays null; add then
     * returns 0.
     */
    public InstitutionModel(Context context) {
        this.context = context;
        this.databaseHelper = new DatabaseHelper(context);
        try {
            this.runtimeExceptionDao = databaseHelper.getInstitutionRuntimeExceptionDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the row count from ORMLite's create, 1 for an inserted row; 0 means either no DAO or
     * a failed insert.
     */
    public int add(Institution institution) {
        try {
            if (runtimeExceptionDao != null) {
                return runtimeExceptionDao.create(institution);
            }
        } catch (RuntimeException e) {
            // RuntimeExceptionDao wraps a failed insert in a RuntimeException, and SQLiteException
            // is one too.
            e.printStackTrace();
        }
        return 0;
    }

    public ArrayList<Institution> gets() {
        ArrayList<Institution> list = new ArrayList<>();
        try {
            list.addAll(runtimeExceptionDao.queryBuilder().query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the first row the query yields, or null when the table is empty or the query fails.
     */
    public Institution get() {
        Institution institution = null;
        try {
            institution = runtimeExceptionDao.queryBuilder().queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return institution;
    }

    public int update(Institution institution) {
        return runtimeExceptionDao.update(institution);
    }

    /**
     * Returns how many of the listed rows were deleted, matched by id; rows whose id is not in the
     * table add nothing to the count.
     */
    public int delete(ArrayList<Institution> list) {
        return runtimeExceptionDao.delete(list);
    }

    public int delete(Institution institution) {
        return runtimeExceptionDao.delete(institution);
    }
}
