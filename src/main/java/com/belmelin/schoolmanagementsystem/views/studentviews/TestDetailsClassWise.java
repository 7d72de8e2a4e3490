/*
 * Lists the tests taken on one date by the students of the class picked in the spinner, and marks
 * each Pass or Fail. onCreate builds the adapter over the inherited items and hands the spinner,
 * the shared classes list and the date field to ClassListDatePicker together with reloadList.
 * loadItems reads the spinner position and the date text, joins a Test query to a Students query
 * restricted to that class, then runs setStatuses over the rows. TestHistoryActivity reuses
 * setStatuses so both screens derive the status the same way.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;

import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Test;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.CustomRecyclerViewAdapter;
import com.belmelin.schoolmanagementsystem.models.studentmodels.StudentsModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.TestModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;
import com.belmelin.schoolmanagementsystem.views.ItemsListActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The tests of a class on a date, each marked Pass or Fail from its marks. A tap opens the test
 * in MarkTestActivity's view mode; the list reloads when it was changed there.
 */
public class TestDetailsClassWise extends ItemsListActivity {
    private CustomRecyclerViewAdapter adapter;
    private Spinner spClasses;
    private TextInputEditText etDate;
    private final ArrayList<Classes> classes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new CustomRecyclerViewAdapter(this, items);
        adapter.setViewType(CustomRecyclerViewAdapter.TEST_CLASS_WISE_VIEW_TYPE);
        adapter.setListener(this);
        initList(R.layout.activity_test_details_class_wise, adapter);
        spClasses = findViewById(R.id.sp_classes);
        etDate = findViewById(R.id.et_test_date);
        ClassListDatePicker.attach(this, spClasses, classes, etDate, reloadList);
    }

    @Override
    protected List<? extends RecyclerViewItems> loadItems() {
        ArrayList<Test> tests = new ArrayList<>();
        // The spinner position indexes classes, so with no classes there is nothing to look up;
        // without this return, classes.get would throw IndexOutOfBoundsException.
        if (classes.isEmpty()) return tests;
        try {
            QueryBuilder<Students, Integer> students = new StudentsModel(this).getQueryBuilder();
            // Spinner entries must stay in the same order as classes, because the selected
            // position is used directly as the index into it.
            students.orderBy("rollNo", true).where().eq(Students.STD_CLASS_ID_FOREIGN_KEY, classes.get(spClasses.getSelectedItemPosition()).getId());
            QueryBuilder<Test, Integer> qb = new TestModel(this).getQueryBuilder();
            qb.where().eq(Test.DATE_FIELD_NAME, AppUtils.stringToDate(etDate.getText().toString()));
            // The join keeps only tests whose student matches the class filter above; addAll comes
            // last, so a failing query leaves tests empty.
            tests.addAll(new TestModel(this).gets(qb.join(students)));
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return setStatuses(tests);
    }

    /**
     * Pass or Fail from the marks: the adapter shows the status, which the database does not store.
     */
    static ArrayList<Test> setStatuses(ArrayList<Test> tests) {
        // The status is set in place on each Test and the same list is returned. For example,
        // obtained 33 with passing 33 gives Pass because the test is >=, while 32 gives Fail.
        for (Test test : tests)
            test.setStatus(test.getObtainedMarks() >= test.getPassingMarks() ? "Pass" : "Fail");
        return tests;
    }

    @Override
    protected long deleteItems(ArrayList<RecyclerViewItems> items) {
        // The raw cast is needed because an ArrayList<RecyclerViewItems> cannot be cast straight
        // to ArrayList<Test>; every selected item must really be a Test.
        return new TestModel(this).deletes((ArrayList<Test>) (ArrayList) items);
    }

    @Override
    protected RecyclerViewItems getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    protected void onItemOpened(RecyclerViewItems item) {
        // The tapped test goes through the application-wide instance rather than through the
        // Intent; the "view" extra opens the screen in view mode.
        MyApplication.getInstance().setTest((Test) item);
        startActivityForResult(new Intent(this, MarkTestActivity.class).putExtra("view", true), AppConstants.UPDATE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The requestCode is not checked, so any child activity that returns RESULT_OK triggers a
        // reload.
        if (resultCode == RESULT_OK) loadList();
    }
}
