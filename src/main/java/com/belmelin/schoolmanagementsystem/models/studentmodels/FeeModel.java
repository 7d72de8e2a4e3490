/*
 * Saves and queries fee records through the fee DAO of a DatabaseHelper, which is created in the
 * constructor and rebuilt if it is null. Writes go straight to the DAO. Reads use a builder the
 * caller gets from getQueryBuilder, or the DAO from getDao, shapes, and hands back to gets.
 * getColumnSum builds a SQL total over one column for the rows that match one equality filter.
 * Caught errors are printed and become 0, an empty list or null.
 */
package com.belmelin.schoolmanagementsystem.models.studentmodels;

import android.content.Context;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Fee;
import com.belmelin.schoolmanagementsystem.models.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

public class FeeModel {
    private Context context;
    private DatabaseHelper helper = null;
    /**
     * Each method overwrites this with a freshly fetched DAO, so it carries no state between
     * calls.
     */
    private RuntimeExceptionDao<Fee,Integer> runtimeExceptionDao = null;

    public FeeModel(Context context) {
        this.context = context;
        helper = new DatabaseHelper(this.context);
    }

    public int add(Fee fee){
        if(helper == null){
            helper = new DatabaseHelper(context);
        }
        int i = 0;
        try {
            runtimeExceptionDao = helper.getFeeRuntimeDao();
            i = runtimeExceptionDao.create(fee);
        } catch (Exception e){
            e.printStackTrace();
        }
        return i;
    }

    public long deleteMultiFee(ArrayList<Fee>feeArrayList){
        if(helper == null){
            helper = new DatabaseHelper(context);
        }
        long i = 0;
        try {
            runtimeExceptionDao = helper.getFeeRuntimeDao();
            return runtimeExceptionDao.delete(feeArrayList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return i;
    }

    public long delete(Fee fee){
        if(helper == null){
            helper = new DatabaseHelper(context);
        }
        long i = 0;
        try {
            runtimeExceptionDao = helper.getFeeRuntimeDao();
            return runtimeExceptionDao.delete(fee);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return i;
    }

    public int update(Fee fee){
        if(helper == null){
            helper = new DatabaseHelper(context);
        }
        int i = 0;
        try {
            runtimeExceptionDao = helper.getFeeRuntimeDao();
            return runtimeExceptionDao.update(fee);
        } catch (Exception e){
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Runs the caller's builder; fetching the DAO does not change it, and an empty list comes back
     * when the query throws.
     */
    public ArrayList<Fee> gets(QueryBuilder queryBuilder){
        ArrayList<Fee> arrayList = new ArrayList<>();
        if(helper == null){
            helper = new DatabaseHelper(context);
        }

        try {
            runtimeExceptionDao = helper.getFeeRuntimeDao();
            arrayList.addAll(queryBuilder.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    // Sum of one column over the rows where columnName equals columnValue
    public long getColumnSum(String column, String columnName, String columnValue){
        if(helper == null){
            helper = new DatabaseHelper(context);
        }
        long i = 0;
        try {
            runtimeExceptionDao = helper.getFeeRuntimeDao();
            QueryBuilder<Fee,Integer> qb = runtimeExceptionDao.queryBuilder();
            // The column name is put into the SQL text as given, so it must be an exact column
            // name; for column x the selected expression is TOTAL(x).
            String sum = "TOTAL(" + column + ")";
            qb.where().eq(columnName,columnValue);
            // selectRaw replaces the normal column list with the sum; SQLite's TOTAL yields 0.0
            // rather than NULL when no row matches, so a filter that matches nothing sums to 0.
            qb.selectRaw(sum);
            // queryRawValue runs this prepared string and reads the first value of the result as a
            // long.
            String sQuery = qb.prepareStatementString();
            i = runtimeExceptionDao.queryRawValue(sQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return i;
    }

    public QueryBuilder getQueryBuilder(){
        if(helper == null){
            helper = new DatabaseHelper(context);
        }
        try {
            return helper.getFeeRuntimeDao().queryBuilder();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public RuntimeExceptionDao<Fee,Integer> getDao(){
        if(helper == null){
            helper = new DatabaseHelper(context);
        }
        try {
            return helper.getFeeRuntimeDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return  null;
    }
}
