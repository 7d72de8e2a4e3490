package com.belmelin.schoolmanagementsystem.utility;

import android.app.Application;

import com.belmelin.schoolmanagementsystem.BOs.accountsbos.Accounts;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.Staff;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Fee;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Test;

import java.util.ArrayList;

/**
 * The application. It also hands objects from one screen or service to the next: the sender sets
 * one, the receiver reads it and sets it back to null.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    private Students student;
    private Test test;
    private Fee fee;
    private Staff staff;
    private Accounts account;
    private ArrayList<Test> testList;
    private ArrayList itemsArrayList;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public Students getStudent() {
        return student;
    }

    public void setStudent(Students student) {
        this.student = student;
    }

    public Test getTest() {
        return test;
    }

    public void setTest(Test test) {
        this.test = test;
    }

    public Fee getFee() {
        return fee;
    }

    public void setFee(Fee fee) {
        this.fee = fee;
    }

    public Staff getStaff() {
        return staff;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    public Accounts getAccount() {
        return account;
    }

    public void setAccount(Accounts account) {
        this.account = account;
    }

    public ArrayList<Test> getTestList() {
        return testList;
    }

    public void setTestList(ArrayList<Test> testList) {
        this.testList = testList;
    }

    /**
     * Raw on purpose: attendance screens set it with their rows, the SMS services read it as
     * students or staff.
     */
    public ArrayList getItemsArrayList() {
        return itemsArrayList;
    }

    public void setItemsArrayList(ArrayList itemsArrayList) {
        this.itemsArrayList = itemsArrayList;
    }
}
