package com.belmelin.schoolmanagementsystem.views.staffviews;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.Designations;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.StaffAttendances;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.CustomRecyclerViewAdapterStaff;
import com.belmelin.schoolmanagementsystem.models.staffmodels.DesignationsModel;
import com.belmelin.schoolmanagementsystem.models.staffmodels.StaffAttendanceModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.views.ItemsListActivity;
import com.belmelin.schoolmanagementsystem.views.studentviews.ClassListDatePicker;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The staff attendance of a date, of one designation or of all ("All", id 0), with search,
 * multi-select delete and the status cycle of AttendanceDetailStaff (present, leave, absent).
 */
public class ViewUpdateAttendances extends ItemsListActivity {
    private CustomRecyclerViewAdapterStaff adapter;
    private Spinner spDesignations;
    private TextInputEditText etDate;
    private final ArrayList<Designations> designations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new CustomRecyclerViewAdapterStaff(this, items);
        adapter.setViewType(CustomRecyclerViewAdapterStaff.VIEW_ATTENDANCES);
        adapter.setListener(this);
        initList(R.layout.activity_view_update_attendances, adapter);
        etDate = findViewById(R.id.et_date);
        spDesignations = findViewById(R.id.sp_designations);
        designations.add(new Designations("All"));
        designations.addAll(new DesignationsModel(this).getDesignations());
        spDesignations.setAdapter(new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, designations));
        spDesignations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ClassListDatePicker.datePicker(this, etDate, reloadList);
    }

    @Override
    protected List<? extends RecyclerViewItems> loadItems() {
        return new StaffAttendanceModel(this).getMarkedAttendances(AppUtils.stringToDate(etDate.getText().toString()),
                designations.get(spDesignations.getSelectedItemPosition()).getId());
    }

    @Override
    protected long deleteItems(ArrayList<RecyclerViewItems> items) {
        return new StaffAttendanceModel(this).delete((ArrayList<StaffAttendances>) (ArrayList) items);
    }

    @Override
    protected boolean canShuffle() {
        return true;
    }

    @Override
    protected void shuffleItems(ArrayList<RecyclerViewItems> items) {
        StaffAttendanceModel model = new StaffAttendanceModel(this);
        for (RecyclerViewItems item : items) {
            StaffAttendances attendance = (StaffAttendances) item;
            if (attendance.getStatus() == StaffAttendances.LEAVE_FLAG) attendance.setStatus(StaffAttendances.ABSENT_FLAG);
            else if (attendance.getStatus() == StaffAttendances.PRESENT_FLAG) attendance.setStatus(StaffAttendances.LEAVE_FLAG);
            else attendance.setStatus(StaffAttendances.PRESENT_FLAG);
            model.update(attendance);
        }
    }

    @Override
    protected RecyclerViewItems getItem(int position) {
        return adapter.getItem(position);
    }
}
