package com.belmelin.schoolmanagementsystem.views.studentviews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Fee;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.CustomRecyclerViewAdapter;
import com.belmelin.schoolmanagementsystem.models.studentmodels.FeeModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.StudentsModel;
import com.belmelin.schoolmanagementsystem.views.ItemsListActivity;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * For a month: the students with a fee (extra stdWithFee, the fees' rows) or without one (extra
 * stdNoFee, as the fee reminder finds them). The reminder's notification also names the month.
 */
public class FeeStudentsActivity extends ItemsListActivity {
    private CustomRecyclerViewAdapter adapter;
    private Spinner spMonth;
    private boolean noFee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new CustomRecyclerViewAdapter(this, items);
        adapter.setListener(this);
        initList(R.layout.activity_fee_students, adapter);
        spMonth = findViewById(R.id.sp_month);
        spMonth.setAdapter(new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, AppConstants.MONTHS));
        spMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        takeExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        takeExtras(intent);
    }

    /**
     * The month of the extra feeReminderMonth, else this month (index 12 is January of this year).
     */
    private void takeExtras(Intent intent) {
        noFee = intent.getBooleanExtra(AppConstants.STUDENT_WITH_NO_FEE_FLAG_NAME, false);
        adapter.setViewType(noFee ? CustomRecyclerViewAdapter.STUDENT_VIEW_TYPE : CustomRecyclerViewAdapter.FEE_STUDENTS);
        getSupportActionBar().setTitle(noFee ? "Students with No Fee" : "Students with Fee");
        int month = Arrays.asList(AppConstants.MONTHS).indexOf(intent.getStringExtra(AppConstants.PREFS_FEE_REMINDER_MONTH));
        if (month < 0) month = 12 + Calendar.getInstance().get(Calendar.MONTH);
        if (spMonth.getSelectedItemPosition() == month) loadList();
        else spMonth.setSelection(month);
    }

    @Override
    protected List<? extends RecyclerViewItems> loadItems() {
        String month = AppConstants.MONTHS[spMonth.getSelectedItemPosition()];
        FeeModel feeModel = new FeeModel(this);
        try {
            QueryBuilder fees = feeModel.getQueryBuilder();
            if (noFee) {
                fees.selectColumns(Fee.FEE_STD_FOREIGN_FIELD_NAME).where().eq(Fee.FEE_MONTH_FIELD_NAME, month);
                StudentsModel studentsModel = new StudentsModel(this);
                QueryBuilder<Students, Integer> students = studentsModel.getQueryBuilder().orderBy("rollNo", true);
                students.where().notIn(Students.STD_ID_FIELD_NAME, fees);
                return studentsModel.gets(students);
            }
            fees.where().eq(Fee.FEE_MONTH_FIELD_NAME, month);
            return feeModel.gets(fees);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return new ArrayList<Fee>();
        }
    }

    @Override
    protected long deleteItems(ArrayList<RecyclerViewItems> items) {
        return noFee ? new StudentsModel(this).deleteMultiStudent((ArrayList<Students>) (ArrayList) items)
                : new FeeModel(this).deleteMultiFee((ArrayList<Fee>) (ArrayList) items);
    }

    @Override
    protected RecyclerViewItems getItem(int position) {
        return adapter.getItem(position);
    }
}
