package com.belmelin.schoolmanagementsystem.views.studentviews;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.models.studentmodels.ClassesModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.List;

/**
 * The class spinner and date field that pick what a list shows: both start filled (the classes,
 * today) and a change of either reloads the list.
 */
public class ClassListDatePicker {

    public static void attach(Activity activity, Spinner spinner, List<Classes> classes, EditText etDate, final Runnable reload) {
        classes.addAll(new ClassesModel(activity).getClasses());
        spinner.setAdapter(new ArrayAdapter<>(activity, R.layout.support_simple_spinner_dropdown_item, classes));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                reload.run();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        datePicker(activity, etDate, reload);
    }

    /**
     * The field starts at today; a tap picks another date and reloads.
     */
    public static void datePicker(final Activity activity, final EditText etDate, final Runnable reload) {
        etDate.setText(AppUtils.dateToString(Calendar.getInstance().getTime()));
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(activity, etDate, reload);
            }
        });
    }

    /**
     * Picks a date into the field, from the one it holds; then runs reload, when there is one.
     */
    public static void showDatePicker(Activity activity, final EditText etDate, final Runnable reload) {
        Calendar current = Calendar.getInstance();
        if (!etDate.getText().toString().isEmpty())
            current.setTime(AppUtils.stringToDate(etDate.getText().toString()));
        DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int month, int day) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, day);
                etDate.setText(AppUtils.dateToString(picked.getTime()));
                if (reload != null) reload.run();
            }
        }, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH))
                .show(activity.getFragmentManager(), "DatePicker");
    }
}
