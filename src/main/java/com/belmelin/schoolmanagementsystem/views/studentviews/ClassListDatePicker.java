package com.belmelin.schoolmanagementsystem.views.studentviews;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.models.studentmodels.ClassesModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;

import java.util.Calendar;
import java.util.List;

/**
 * The class spinner and date field that pick what a list shows: both start filled (the classes,
 * today) and a change of either reloads the list.
 */
public class ClassListDatePicker {

    public static void attach(final Context context, Spinner spinner, List<Classes> classes, final EditText etDate, final Runnable reload) {
        classes.addAll(new ClassesModel(context).getClasses());
        spinner.setAdapter(new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, classes));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                reload.run();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        datePicker(context, etDate, reload);
    }

    /**
     * The field starts at today; a tap picks another date and reloads.
     */
    public static void datePicker(final Context context, final EditText etDate, final Runnable reload) {
        etDate.setText(AppUtils.dateToString(Calendar.getInstance().getTime()));
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                c.setTime(AppUtils.stringToDate(etDate.getText().toString()));
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(year, month, day);
                        etDate.setText(AppUtils.dateToString(picked.getTime()));
                        reload.run();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }
}
