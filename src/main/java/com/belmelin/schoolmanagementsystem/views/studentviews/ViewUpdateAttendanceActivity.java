/*
 * Shows the attendance rows of the class picked in the spinner on the typed date, and lets
 * selected rows be deleted or stepped through their statuses. onCreate wires the spinner, the
 * shared classes list and the date field to ClassListDatePicker with reloadList. loadItems passes
 * the date filter and a Students query for the class to AttendanceModel.gets. Returning true from
 * canShuffle opts the screen into shuffleItems, which changes each selected row and writes it
 * back.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

import android.os.Bundle;
import android.widget.Spinner;

import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Attendance;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.CustomRecyclerViewAdapter;
import com.belmelin.schoolmanagementsystem.models.studentmodels.AttendanceModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.StudentsModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.views.ItemsListActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendance a class has on a date, with search, multi-select delete and the status cycle of
 * AttendanceDetailActivity (present, leave, absent; a struck-off student stays absent).
 */
public class ViewUpdateAttendanceActivity extends ItemsListActivity {
    private CustomRecyclerViewAdapter adapter;
    private Spinner spClasses;
    private TextInputEditText etDate;
    private final ArrayList<Classes> classes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new CustomRecyclerViewAdapter(this, items);
        adapter.setViewType(CustomRecyclerViewAdapter.ATTENDANCE_VIEW_TYPE);
        adapter.setListener(this);
        initList(R.layout.activity_view_update_attendance, adapter);
        spClasses = findViewById(R.id.sp_classes);
        etDate = findViewById(R.id.et_date);
        ClassListDatePicker.attach(this, spClasses, classes, etDate, reloadList);
    }

    @Override
    protected List<? extends RecyclerViewItems> loadItems() {
        // With no classes, the spinner position has no entry to index, so an empty list is
        // returned before any query is built.
        if (classes.isEmpty()) return new ArrayList<Attendance>();
        AttendanceModel model = new AttendanceModel(this);
        try {
            QueryBuilder<Students, Integer> students = new StudentsModel(this).getQueryBuilder();
            // The spinner position is used as the index into classes, so both must list the
            // classes in the same order.
            students.orderBy("rollNo", true).where().eq(Students.STD_CLASS_ID_FOREIGN_KEY, classes.get(spClasses.getSelectedItemPosition()).getId());
            QueryBuilder<Attendance, Integer> attendance = model.getQueryBuilder();
            // The date where clause and the class-filtered student builder go in together, so only
            // that class's rows for that day come back.
            return model.gets(attendance.where().eq(Attendance.DATE_FIELD_NAME, AppUtils.stringToDate(etDate.getText().toString())), students);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            // A failed query shows an empty list; the trace is only printed.
            return new ArrayList<Attendance>();
        }
    }

    @Override
    protected long deleteItems(ArrayList<RecyclerViewItems> items) {
        // The raw cast requires every selected item to be an Attendance.
        return new AttendanceModel(this).deleteMultiAttendances((ArrayList<Attendance>) (ArrayList) items);
    }

    @Override
    protected boolean canShuffle() {
        return true;
    }

    @Override
    protected void shuffleItems(ArrayList<RecyclerViewItems> items) {
        AttendanceModel model = new AttendanceModel(this);
        for (RecyclerViewItems item : items) {
            Attendance attendance = (Attendance) item;
            // The checks form one else-if chain, so each row moves exactly one step: present to
            // leave, leave to absent, and any other status to present. Separate ifs would carry a
            // leave row through absent to present in a single pass. A struck-off student whose
            // status is neither leave nor present is left unchanged.
            if (attendance.getStatus() == Attendance.LEAVE_FLAG) attendance.setStatus(Attendance.ABSENT_FLAG);
            else if (attendance.getStatus() == Attendance.PRESENT_FLAG) attendance.setStatus(Attendance.LEAVE_FLAG);
            else if (!attendance.getStudent().isStruckOff()) attendance.setStatus(Attendance.PRESENT_FLAG);
            // Each row is saved on its own, including a struck-off row whose status did not
            // change.
            model.update(attendance);
        }
    }

    @Override
    protected RecyclerViewItems getItem(int position) {
        return adapter.getItem(position);
    }
}
