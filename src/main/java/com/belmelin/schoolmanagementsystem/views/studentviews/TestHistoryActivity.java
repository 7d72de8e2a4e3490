/*
 * Shows every test of one student, newest date first, with Pass or Fail derived by
 * TestDetailsClassWise.setStatuses. The student is taken from the application-wide instance in
 * onCreate and kept in a field, because loadItems filters on its id each time it runs.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

import android.os.Bundle;

import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Test;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.CustomRecyclerViewAdapter;
import com.belmelin.schoolmanagementsystem.models.studentmodels.TestModel;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;
import com.belmelin.schoolmanagementsystem.views.ItemsListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The tests of the student that SelectStudentActivity hands over, newest first, with search and
 * multi-select delete.
 */
public class TestHistoryActivity extends ItemsListActivity {
    private CustomRecyclerViewAdapter adapter;
    private Students student;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        student = MyApplication.getInstance().getStudent();
        // The shared slot is cleared once it has been read, so later screens do not pick up this
        // student. It must be set before this screen starts: a null student throws
        // NullPointerException at the title line.
        MyApplication.getInstance().setStudent(null);
        adapter = new CustomRecyclerViewAdapter(this, items);
        adapter.setViewType(CustomRecyclerViewAdapter.TEST_HISTORY_VIEW_TYPE);
        adapter.setListener(this);
        initList(R.layout.activity_test_history, adapter);
        getSupportActionBar().setTitle(student.getStdName());
        // The list is loaded once here, after the adapter and title are in place, so it is filled
        // when the screen opens.
        loadList();
    }

    @Override
    protected List<? extends RecyclerViewItems> loadItems() {
        TestModel model = new TestModel(this);
        try {
            // Passing false to orderBy sorts dates in descending order. The trailing
            // queryBuilder() steps back from the where clause to the builder that gets expects.
            return TestDetailsClassWise.setStatuses(model.gets(model.getQueryBuilder().orderBy(Test.DATE_FIELD_NAME, false).where().eq(Test.STUDENT_ID_FOREIGN_KEY, student.getId()).queryBuilder()));
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @Override
    protected long deleteItems(ArrayList<RecyclerViewItems> items) {
        // The raw cast bypasses generics, so every selected item must be a Test.
        return new TestModel(this).deletes((ArrayList<Test>) (ArrayList) items);
    }

    @Override
    protected RecyclerViewItems getItem(int position) {
        return adapter.getItem(position);
    }
}
