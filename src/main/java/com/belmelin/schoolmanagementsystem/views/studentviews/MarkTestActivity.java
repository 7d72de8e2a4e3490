/*
 * Records one student's marks for a test, or shows and edits a test that already exists. In add
 * mode the subjects load first, then the classes, and choosing a class or a date loads the
 * students marked in attendance for that date into the name dropdown. Picking a name from that
 * dropdown sets `attendance`, `students` and `isSelectedFromList`, which `onClick` and `submit`
 * then read. When the intent extra "view" is true, the record comes from the `MyApplication`
 * singleton, its fields stay read-only until the edit button is pressed, and saving updates the
 * record instead of adding one. Text watchers check the marks against the total and work out the
 * Pass/Fail status while the user types.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Attendance;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Test;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.models.studentmodels.AttendanceModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.ClassesModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.TestModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;
import com.belmelin.schoolmanagementsystem.utility.Validate;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Handles clicks on the date field and on both floating buttons itself; every other widget gets an
 * anonymous or inner listener.
 */
public class MarkTestActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private AutoCompleteTextView atvSubjectName, atvStdName;
    private TextInputEditText etTotalMarks, etPassingMarks, etObtainedMarks, etStatus, etOtherDes;
    private FloatingActionButton fabEdit;
    private TextInputLayout inputLayoutSubject, inputLayoutTotalMarks, inputLayoutPassingMarks,
            inputLayoutObtainedMarks, inputLayoutStdName;
    /**
     * In view mode this is the record being edited; in add mode it is the last record added, which
     * the send-message dialog reads after saving.
     */
    private Test test;
    private Validate validate;
    /**
     * Filled from the dropdown pick in add mode or from the test in view mode, and set back to
     * null by `resetFields`.
     */
    private Students students;
    /**
     * Only set by a dropdown pick; the add path of `submit` reads its date string, so it depends
     * on the `isSelectedFromList` check in `onClick`.
     */
    private Attendance attendance;
    /**
     * Set true by a dropdown pick and cleared by any later change to the name text, so a typed
     * name that matches no entry can't be saved.
     */
    boolean isSelectedFromList = false;
    private TextView tvStdAttendance;
    private ImageView stdImage;
    private AdView mAdView;
    /**
     * Read only for the "instName" value appended to the result message.
     */
    MySharedPreferences preferences = null;
    private Spinner class_spinner = null;
    /**
     * Null until the first class load starts; `LoadSubjectsAsyncTask` uses that null to run the
     * class load only once.
     */
    private List<Classes> classesList = null;
    private TextInputEditText etTestDate = null;

    /**
     * Replaced by each `LoadStudentsAsync` run and backs the name dropdown's adapter.
     */
    ArrayList<Attendance> attendanceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_test);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Not null here because the toolbar was installed as the action bar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Views must be found before listeners are attached to them; view-mode text is also filled
        // in before the watchers exist, so loading a record doesn't trigger validation.
        initViews();
        initListeners();
        // Starts the load chain: subjects, then classes, then students once the spinner reports a
        // selection.
        new LoadSubjectsAsyncTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // `mAdView` stays null for pro users, so the ad lifecycle calls are skipped.
        if(mAdView != null)
            mAdView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mAdView != null)
            mAdView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mAdView != null)
            mAdView.destroy();
    }

    /**
     * Assigned in `initViews` and shown or hidden depending on the mode.
     */
    private FloatingActionButton fbSave = null;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_test_date:
                datePicker();
                break;
            case R.id.fab_edit:
                // Unlocks every field except the student name, so an existing record can't be
                // moved to another student.
                enableEdits();
                fbSave.show();
                fabEdit.hide();
                getSupportActionBar().setTitle("Update Test");
                break;
            case R.id.fab_save:
                // An existing record saves without the attendance check, because `attendance` is
                // never set in view mode.
                if (getIntent().getBooleanExtra("view", false))
                    submit();
                else {
                    if (isSelectedFromList) {
                        // Leave or Absent need an extra confirmation before saving. Only
                        // ALERT_OK from the dialog saves.
                        if (attendance.getStatus() == Attendance.PRESENT_FLAG) {
                            submit();
                        } else {
                            AppUtils.showConfirmAlertDialog(this,
                                    "Students is Absent on this date. Check marks carefully...",
                                    new Handler(getMainLooper(), new Handler.Callback() {
                                        @Override
                                        public boolean handleMessage(Message msg) {
                                            // Only ALERT_OK saves; any other reply leaves the form
                                            // as it is.
                                            switch (msg.what) {
                                                case AppConstants.ALERT_OK:
                                                    submit();
                                                    break;
                                            }
                                            return false;
                                        }
                                    }), Color.RED, Color.BLUE);
                        }
                    } else {
                        // Reached when the name was typed or edited after the last dropdown pick.
                        AppUtils.showToast(this, "Please select Student from list when typing...");
                    }
                }
                break;
        }
    }

    /**
     * Finds the views, defaults the test date to today, fills the form from the handed-over Test
     * in view mode, and loads a banner ad unless the app is pro.
     */
    private void initViews() {
        preferences = new MySharedPreferences(this);
        validate = new Validate(this);
        tvStdAttendance = findViewById(R.id.tvStdAttendance);
        atvStdName = findViewById(R.id.atv_std_name);
        stdImage = findViewById(R.id.stdImage);
        etTestDate = (TextInputEditText) findViewById(R.id.et_test_date);
        // The text is later parsed back with `AppUtils.stringToDate`, so `dateToString` and
        // `stringToDate` must use matching formats.
        etTestDate.setText(AppUtils.dateToString(Calendar.getInstance().getTime()));
        atvSubjectName = findViewById(R.id.et_test_subject);
        etTotalMarks = findViewById(R.id.et_total_marks);
        etPassingMarks = findViewById(R.id.et_passing_marks);
        etObtainedMarks = findViewById(R.id.et_obtained_marks);
        etStatus = findViewById(R.id.et_status);
        etOtherDes = findViewById(R.id.et_other_description);
        class_spinner = (Spinner) findViewById(R.id.sp_classes);
        inputLayoutSubject = findViewById(R.id.input_layout_subject);
        inputLayoutTotalMarks = findViewById(R.id.input_layout_total_marks);
        inputLayoutPassingMarks = findViewById(R.id.input_layout_passing_marks);
        inputLayoutObtainedMarks = findViewById(R.id.input_layout_obtained_marks);
        inputLayoutStdName = findViewById(R.id.input_layout_std_name);
        fabEdit = findViewById(R.id.fab_edit);
        fbSave = findViewById(R.id.fab_save);
        if (getIntent().getBooleanExtra("view", false)) {
            // The singleton's test is taken and then cleared, so a later launch doesn't pick up
            // the same record.
            test = MyApplication.getInstance().getTest();
            MyApplication.getInstance().setTest(null);
            if (test != null) {
                students = test.getStudent();
                etPassingMarks.setText(test.getPassingMarks() + "");
                etTotalMarks.setText(test.getTotalMarks() + "");
                etStatus.setText(test.getStatus());
                etObtainedMarks.setText(test.getObtainedMarks() + "");
                atvSubjectName.setText(test.getSubjectName());
                etOtherDes.setText(test.getOtherDes());
                disableEdits();
                // The class and date are fixed by the record, so their pickers are hidden.
                class_spinner.setVisibility(View.GONE);
                etTestDate.setVisibility(View.GONE);
                fabEdit.show();
                fbSave.hide();
                getSupportActionBar().setTitle("View Test");
                // Kept in the hidden date field; the update path of `submit` does not read it.
                etTestDate.setText(test.getDateString());
                if (students.getStdImage() != null)
                    stdImage.setImageBitmap(AppUtils.byteArrayToBitmap(students.getStdImage()));
                atvStdName.setText(students.getStdName());
            }
        } else {
            getSupportActionBar().setTitle("Mark Test");
        }

        // In pro mode `mAdView` stays null, which the lifecycle methods check for.
        if (!AppUtils.isPro()) {
            mAdView = findViewById(R.id.adView);
            new LoadBannerAds(this, mAdView);
        }
    }

    /**
     * Gathers subject names off the main thread and attaches them as suggestions for the subject
     * box. The list is created in `onPreExecute` on the UI thread before `doInBackground` fills
     * it, and it is read again only in `onPostExecute`. An empty result leaves the previous
     * suggestions in place.
     */
    private class LoadSubjectsAsyncTask extends AsyncTask<Void, Void, Void> {

        List<String> subjects;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgress(MarkTestActivity.this, "Loading", "Please wait...");
            subjects = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread, so it touches no views.
            TestModel testModel = new TestModel(MarkTestActivity.this);
            subjects.addAll(testModel.getSubjects());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppUtils.hideProgress();
            if (!subjects.isEmpty()) {
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(MarkTestActivity.this,
                        R.layout.support_simple_spinner_dropdown_item, subjects);
                atvSubjectName.setAdapter(arrayAdapter);
            }

            // `classesList` is null only before the first class load, so refreshing subjects after
            // an add doesn't reload the classes or reset the spinner.
            if (classesList == null)
                new LoadClassesAsyncTask().execute();
        }
    }

    /**
     * Connects the buttons, the date field, the class spinner and the text watchers; `etOtherDes`
     * is optional and gets no watcher.
     */
    private void initListeners() {
        fabEdit.setOnClickListener(this);
        fbSave.setOnClickListener(this);
        atvStdName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isSelectedFromList = true;
                // The adapter is built from `attendanceList`, so each item is an Attendance, and
                // the dropdown text comes from its `toString`.
                attendance = (Attendance) parent.getAdapter().getItem(position);
                students = attendance.getStudent();
                if (students.getStdImage() != null)
                    stdImage.setImageBitmap(AppUtils.byteArrayToBitmap(students.getStdImage()));
                // Present shows green and Leave blue; any other status is shown as Absent in red.
                if (attendance.getStatus() == Attendance.PRESENT_FLAG) {
                    tvStdAttendance.setText("Present");
                    tvStdAttendance.setTextColor(Color.GREEN);
                } else if (attendance.getStatus() == Attendance.LEAVE_FLAG) {
                    tvStdAttendance.setText("Leave");
                    tvStdAttendance.setTextColor(Color.BLUE);
                } else {
                    tvStdAttendance.setText("Absent");
                    tvStdAttendance.setTextColor(Color.RED);
                }
            }
        });
        atvStdName.addTextChangedListener(new MyTextWatcher(atvStdName));

        class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reloads the students for the new class and clears the chosen student and the
                // obtained marks. Subject, total, passing marks and description are kept.
                new LoadStudentsAsync().execute();
                resetFields();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The date field opens the picker through `onClick` instead of taking typed input.
        etTestDate.setOnClickListener(this);
        atvSubjectName.addTextChangedListener(new MyTextWatcher(atvSubjectName));
        etTotalMarks.addTextChangedListener(new MyTextWatcher(etTotalMarks));
        etPassingMarks.addTextChangedListener(new MyTextWatcher(etPassingMarks));
        etObtainedMarks.addTextChangedListener(new MyTextWatcher(etObtainedMarks));
    }

    /**
     * One watcher type shared by several fields, which picks its work from the watched view's id.
     * `onTextChanged` handles side effects such as status and selection; `afterTextChanged` shows
     * the empty-field error.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            switch (view.getId()) {
                case R.id.atv_std_name:
                    // Any change, including `resetFields` setting the text to "", ends the
                    // dropdown selection and clears the attendance label and photo.
                    isSelectedFromList = false;
                    tvStdAttendance.setText("");
                    stdImage.setImageResource(R.drawable.camera);
                    break;
                case R.id.et_obtained_marks:
                    validateMarks(etObtainedMarks, inputLayoutObtainedMarks);
                    setStatus();
                    break;
                // A new total only recomputes the status. Obtained and passing marks are checked
                // against the new total again only when each field changes or when `submit` runs.
                case R.id.et_total_marks:
                    setStatus();
                    break;
                case R.id.et_passing_marks:
                    validateMarks(etPassingMarks, inputLayoutPassingMarks);
                    setStatus();
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.atv_std_name:
                    validateEmptyField(atvStdName, inputLayoutStdName);
                    break;
                // The subject box only needs the empty check; it affects no status.
                case R.id.et_test_subject:
                    validateEmptyField(atvSubjectName, inputLayoutSubject);
                    break;
                case R.id.et_total_marks:
                    validateEmptyField(etTotalMarks, inputLayoutTotalMarks);
                    break;
                case R.id.et_obtained_marks:
                    validateEmptyField(etObtainedMarks, inputLayoutObtainedMarks);
                    break;
                case R.id.et_passing_marks:
                    validateEmptyField(etPassingMarks, inputLayoutPassingMarks);
                    break;
            }
        }
    }

    /**
     * The checks short-circuit, so only the first failing field shows its error. In view mode the
     * held test is updated; otherwise a new Test is built for the picked student on the attendance
     * date.
     */
    private void submit() {

        if (validateEmptyField(atvStdName, inputLayoutStdName) &&
                validateEmptyField(atvSubjectName, inputLayoutSubject) &&
                validateEmptyField(etTotalMarks, inputLayoutTotalMarks) &&
                validateEmptyField(etPassingMarks, inputLayoutPassingMarks) &&
                validateEmptyField(etObtainedMarks, inputLayoutObtainedMarks) &&
                validateMarks(etObtainedMarks, inputLayoutObtainedMarks) &&
                validateMarks(etPassingMarks, inputLayoutPassingMarks)) {
            TestModel model = new TestModel(this);
            // Date and student stay as stored; only the marks, subject and description change. A
            // count above zero counts as success, and RESULT_OK lets the caller know something
            // changed.
            if (getIntent().getBooleanExtra("view", false)) {
                test.setObtainedMarks(Float.parseFloat(etObtainedMarks.getText().toString()));
                test.setSubjectName(atvSubjectName.getText().toString().trim());
                test.setOtherDes(etOtherDes.getText().toString().trim());
                test.setPassingMarks(Float.parseFloat(etPassingMarks.getText().toString()));
                test.setTotalMarks(Float.parseFloat(etTotalMarks.getText().toString()));
                if (model.update(test) > 0) {
                    setResult(RESULT_OK);
                    AppUtils.showToast(this, "Update Success...");
                    finish();
                } else {
                    AppUtils.showToast(this, "Update Failed...");
                }
            } else {
                // The date comes from the attendance entry, which was loaded for the date in
                // `etTestDate`, so both point to the same day.
                test = new Test(attendance.getDateString(), atvSubjectName.getText().toString().trim(),
                        Float.parseFloat(etTotalMarks.getText().toString()),
                        Float.parseFloat(etObtainedMarks.getText().toString()), Float.parseFloat(etPassingMarks.getText().toString()),
                        etOtherDes.getText().toString().trim(), students);
                if (model.add(test) > 0) {
                    AppUtils.showToast(this, "Add Success...");
                    // Refreshes the subject suggestions so a newly used subject appears; classes
                    // are not reloaded because `classesList` is already set.
                    new LoadSubjectsAsyncTask().execute();
                    isSelectedFromList = false;
                    // The send-message offer appears only when the student has a cell number.
                    if(!students.getStdCell().isEmpty()){
                        AppUtils.showConfirmAlertDialog(this, "Do you want to send message?",
                                new Handler(getMainLooper(), new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        switch (msg.what){
                                            case AppConstants.ALERT_OK:
                                                // The message is the student name, obtained marks,
                                                // total marks, subject and description, then a new
                                                // line and the stored institute name, or "" if none
                                                // is stored.
                                                AppUtils.startMessagesActivity(MarkTestActivity.this, test.getStudent().getStdName()+" got "+
                                                        test.getObtainedMarks()+" marks out of "+test.getTotalMarks()+" marks in the test of "+
                                                        test.getSubjectName()+" "+test.getOtherDes()+"\n"+preferences.checkStringPrefs("instName", ""),
                                                        test.getStudent().getStdCell());
                                                break;
                                        }
                                        return false;
                                    }
                                }), Color.BLUE, Color.BLUE);
                    }
                    // Runs right away, before the dialog is answered; the dialog callback reads
                    // only the `test` field, which `resetFields` leaves alone.
                    resetFields();
                } else {
                    AppUtils.showToast(this, "Add Failed...");
                }
            }
        }
    }

    /**
     * Wraps the Validate check with one shared error message and returns its result.
     */
    private boolean validateEmptyField(EditText editText, TextInputLayout inputLayout) {
        return validate.validateEmptyEditText(editText, inputLayout, "Field should not be Empty...");
    }

    /**
     * Works out Pass or Fail from obtained and passing marks. Only a strictly lower score fails:
     * obtained 32 with passing 33 gives red "Fail", while 33 with 33 gives green "Pass". If either
     * field is empty, the status is cleared.
     */
    private void setStatus() {
        if (!etObtainedMarks.getText().toString().isEmpty() &&
                !etPassingMarks.getText().toString().isEmpty()) {
            float obtained, passing;
            try {
                obtained = Float.parseFloat(etObtainedMarks.getText().toString());
                passing = Float.parseFloat(etPassingMarks.getText().toString());
            } catch (NumberFormatException e) {
                // A lone "." has no status until it is a number.
                etStatus.setText("");
                return;
            }
            if (obtained < passing) {
                etStatus.setText("Fail");
                etStatus.setTextColor(Color.RED);
            } else {
                etStatus.setText("Pass");
                etStatus.setTextColor(Color.GREEN);
            }
        } else {
            etStatus.setText("");
        }
    }

    /**
     * Opens the picker on the date already in the field. A chosen date is written back, the
     * students marked on that date are reloaded, and the current selection is cleared. The
     * picker's zero-based month matches Calendar's, so it passes straight through.
     */
    private void datePicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(AppUtils.stringToDate(etTestDate.getText().toString()));
        final Calendar selected = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                selected.set(year, monthOfYear, dayOfMonth);
                etTestDate.setText(AppUtils.dateToString(selected.getTime()));
                new LoadStudentsAsync().execute();
                resetFields();
            }
        },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // The picker is shown as a fragment on the activity's framework FragmentManager.
        datePickerDialog.show(getFragmentManager(), "DatePicker");
    }

    /**
     * Checks editText against the total marks, as Validate.validateMarks does; the emptiness is
     * left to validateEmptyField.
     */
    private boolean validateMarks(EditText editText, TextInputLayout inputLayout) {
        return validate.validateMarks(etTotalMarks, editText, inputLayout, "Invalid Marks");
    }

    /**
     * Without touch focus the fields can't be edited by tapping, so the record can only be read
     * until edit is pressed.
     */
    private void disableEdits() {
        etOtherDes.setFocusableInTouchMode(false);
        etObtainedMarks.setFocusableInTouchMode(false);
        etPassingMarks.setFocusableInTouchMode(false);
        etTotalMarks.setFocusableInTouchMode(false);
        atvSubjectName.setFocusableInTouchMode(false);
        atvStdName.setFocusableInTouchMode(false);
    }

    private void enableEdits() {
        etOtherDes.setFocusableInTouchMode(true);
        etObtainedMarks.setFocusableInTouchMode(true);
        etPassingMarks.setFocusableInTouchMode(true);
        etTotalMarks.setFocusableInTouchMode(true);
        atvSubjectName.setFocusableInTouchMode(true);
    }

    /**
     * Loads all classes off the main thread into `classesList`, which is created in
     * `onPreExecute`, so it is non-null from the start of the first run.
     */
    private class LoadClassesAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            classesList = new ArrayList<>();
            AppUtils.showProgress(MarkTestActivity.this, "Loading", "Please Wait...");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ClassesModel model = new ClassesModel(MarkTestActivity.this);
            classesList.addAll(model.getClasses());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppUtils.hideProgress();
            ArrayAdapter<Classes> arrayAdapter = new ArrayAdapter<>(MarkTestActivity.this,
                    R.layout.support_simple_spinner_dropdown_item, classesList);
            // Once the adapter is set, the spinner reports its first class, which triggers the
            // first student load through `onItemSelected`.
            if (!classesList.isEmpty())
                class_spinner.setAdapter(arrayAdapter);
        }
    }

    /**
     * Loads the attendance entries for the chosen class and date. Both values are read from the
     * widgets in `onPreExecute` on the UI thread, so the background step touches no views.
     */
    private class LoadStudentsAsync extends AsyncTask<Void, Void, Void> {
        int classId;
        Date date;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgress(MarkTestActivity.this, "Loading", "Please wait...");
            attendanceList = new ArrayList<>();
            date = AppUtils.stringToDate(etTestDate.getText().toString());
            // With no classes, `classId` keeps its default of 0. Otherwise the spinner position
            // picks the class, so position 2 uses `classesList.get(2).getId()`.
            if (!classesList.isEmpty())
                classId = classesList.get(class_spinner.getSelectedItemPosition()).getId();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AttendanceModel model = new AttendanceModel(MarkTestActivity.this);
            attendanceList.addAll(model.getMarkedStudents(date, classId));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppUtils.hideProgress();
            if (attendanceList.isEmpty())
                AppUtils.showToast(MarkTestActivity.this, "No Attendance Mark on this date...");
            // The adapter is replaced even when the list is empty, so students from an earlier
            // class or date don't stay in the dropdown.
            ArrayAdapter<Attendance> arrayAdapter = new ArrayAdapter<>(MarkTestActivity.this,
                    R.layout.support_simple_spinner_dropdown_item, attendanceList);
            atvStdName.setAdapter(arrayAdapter);
        }
    }

    /**
     * Clears only what belongs to one student, keeping the subject, total and passing marks,
     * description and date so the next student can be marked straight away. Setting the name text
     * fires its watcher, which also ends the selection.
     */
    private void resetFields() {
        students = null;
        attendance = null;
        atvStdName.setText("");
        stdImage.setImageResource(R.drawable.camera);
        etObtainedMarks.setText("");
        etStatus.setText("");
        atvStdName.requestFocus();
    }
}
