/*
 * Lets the user pick a class from a spinner and then a student from an autocomplete list, then
 * opens one of three history screens chosen by a boolean extra on the launching intent. Classes
 * load once in a background task started at creation, and each spinner selection starts another
 * background task that loads that class's students and rebinds the autocomplete adapter. The
 * listeners share the student and isStudentSelected fields: they are set only when a suggestion is
 * tapped, and cleared when the class changes or the text is edited, so typing a name alone never
 * counts as a choice. The chosen student reaches the next screen through MyApplication, not the
 * intent.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputLayout;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.models.studentmodels.ClassesModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.StudentsModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;
import com.belmelin.schoolmanagementsystem.utility.Validate;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SelectStudentActivity extends AppCompatActivity implements View.OnClickListener {

    private Spinner spClass = null;
    private AutoCompleteTextView aetStd;
    private Button btn_ok;
    private ImageView imageView;
    /**
     * Gate for submit; true only between a suggestion tap and the next class change or text edit.
     */
    private boolean isStudentSelected = false;
    private AdView mAdView;
    private TextInputLayout inputLayoutStudent;
    private Validate validate;
    private MySharedPreferences prefs;
    private List<Classes> classesList;
    /**
     * Current spinner item, read by LoadStudents on its background thread to filter by class id.
     */
    private Classes classes;

    /**
     * Backs the autocomplete adapter; onItemClick maps a tapped suggestion back to an entry here
     * with indexOf.
     */
    private List<Students> studentsList;
    private Students student;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_student);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        initListeners();
        // Once the classes adapter is set and the spinner selects an item, its listener starts the
        // first student load.
        new LoadClassesAsyncTask().execute();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // mAdView stays null in the pro build, since initViews only looks it up otherwise, hence
        // these null checks.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow closes this screen, and the item still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            submit();
        }
    }

    private void initViews() {
        validate = new Validate(this);
        prefs = new MySharedPreferences(this);
        spClass = (Spinner) findViewById(R.id.class_spinner);
        aetStd = (AutoCompleteTextView) findViewById(R.id.aet_std_rollno_name);
        inputLayoutStudent = (TextInputLayout) findViewById(R.id.input_layout_rollno_name);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        imageView = (ImageView) findViewById(R.id.stdImage);
        studentsList = new ArrayList<>();

        // Banner ads are loaded only for non-pro users.
        if (!AppUtils.isPro()) {
            mAdView = (AdView) findViewById(R.id.adView);
            new LoadBannerAds(this, mAdView);
        }
    }

    private void initListeners() {
        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new class invalidates any earlier pick, so the image, student, flag and text
                // are all reset and that class's students are loaded.
                classes = (Classes) spClass.getSelectedItem();
                new LoadStudents().execute();
                imageView.setImageResource(R.drawable.camera);
                // Cleared before setText below, so the watcher's reset branch is skipped for this
                // change, though its empty-text validation still runs.
                student = null;
                isStudentSelected = false;
                aetStd.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        aetStd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isStudentSelected = true;
                // position counts within the filtered suggestions, not the full list; for example,
                // typing "Al" may show two matches, and position 1 can be index 7 in studentsList.
                int index = studentsList.indexOf(parent.getItemAtPosition(position));
                student = studentsList.get(index);

                // Drops the second and third images from the entry held in studentsList itself
                // before it is passed on.
                student.setStdSecondImg(null);
                student.setStdThirdImage(null);

                if (student != null) {
                    // Only the primary image is shown; without one, the camera placeholder set by
                    // the last reset stays.
                    if (student.getStdImage() != null) {
                        imageView.setImageBitmap(AppUtils.byteArrayToBitmap(student.getStdImage()));
                    }
                }


            }
        });

        aetStd.addTextChangedListener(new MyTextWatcher(aetStd));
        btn_ok.setOnClickListener(this);
    }

    /**
     * Opens the history screen requested by the caller for the selected student
     */
    private void submit() {
        // Text typed without tapping a suggestion is refused here.
        if (!isStudentSelected) {
            AppUtils.showToast(this, "Please select Student from list only when typing..");
            return;
        } else {
            Intent intentToStart=null;
            boolean hasExtra=false;

            // Checked in order fee, test, attendance, so the first true extra wins; with none set,
            // nothing opens and no message is shown.
            if (getIntent().getBooleanExtra("feeDetail", false)) {
                intentToStart=new Intent(this,FeeHistoryActivity.class);
                hasExtra=true;
            } else if (getIntent().getBooleanExtra("testHistory", false)) {
                intentToStart=new Intent(this,TestHistoryActivity.class);
                hasExtra=true;
            } else if (getIntent().getBooleanExtra("attendanceHistory", false)) {
                intentToStart=new Intent(this,AttendanceDetailActivity.class);
                hasExtra=true;
            }

            if (hasExtra){
                // Stored on the application singleton before the start, for the target screen to
                // read.
                MyApplication.getInstance().setStudent(student);
                startActivity(intentToStart);
            }
        }

    }

    /**
     * Resets the selection on any edit and checks the field is not empty.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // The widget writes the chosen text before calling the item-click listener, so this
            // reset runs before a new pick is recorded, not after it.
            if (view.getId() == R.id.aet_std_rollno_name && student != null) {
                imageView.setImageResource(R.drawable.camera);
                student = null;
                isStudentSelected = false;
            }
        }

        public void afterTextChanged(Editable s) {
            if (view.getId() == R.id.aet_std_rollno_name) {
                // Runs on every change, including the clear done when the class changes.
                validate.validateEmptyEditText(aetStd, inputLayoutStudent, "Student should not be empty");
            }

        }
    }

    private class LoadClassesAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Recreated on the main thread before doInBackground adds to it.
            classesList = new ArrayList<>();
            AppUtils.showProgress(SelectStudentActivity.this, "Loading", "Please Wait...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            ClassesModel model = new ClassesModel(SelectStudentActivity.this);
            // Database read runs off the main thread; the list is only read again in
            // onPostExecute.
            classesList.addAll(model.getClasses());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppUtils.hideProgress();
            ArrayAdapter<Classes> classesArrayAdapter = new ArrayAdapter<>(SelectStudentActivity.this, R.layout.support_simple_spinner_dropdown_item, classesList);
            // With no classes, no adapter is set, so nothing is selected and no students are ever
            // loaded.
            if (!classesList.isEmpty())
                spClass.setAdapter(classesArrayAdapter);
        }
    }

    private class LoadStudents extends AsyncTask<Void, Void, Void> {
        // Filled off the main thread, then put into studentsList in onPostExecute, so a second
        // queued load replaces the students instead of adding them again.
        ArrayList<Students> loaded = new ArrayList<>();
        // Set when the work throws, so the user is told instead of being shown an empty result.
        boolean failed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown for each class change and hidden in onPostExecute whether or not the query
            // failed.
            AppUtils.showProgress(SelectStudentActivity.this, "Loading", "Please Wait...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            StudentsModel model = new StudentsModel(SelectStudentActivity.this);
            try {
                QueryBuilder queryBuilder = model.getQueryBuilder();
                // Keeps only rows whose classId column equals the selected class's id.
                queryBuilder.where().eq("classId", classes.getId());
                // On SQLException the list stays empty and the user is told.
                loaded.addAll(model.gets(queryBuilder));
            } catch (SQLException ex) {
                ex.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppUtils.hideProgress();
            studentsList.clear();
            studentsList.addAll(loaded);
            // A fresh adapter is bound each time, so suggestions cover only the current class.
            ArrayAdapter<Students> stdArrayAdapter = new ArrayAdapter<>(SelectStudentActivity.this, R.layout.support_simple_spinner_dropdown_item, studentsList);
            aetStd.setAdapter(stdArrayAdapter);
            // On failure the now-empty adapter is still bound, so the previous class's students
            // are no longer offered.
            if (failed) AppUtils.showToast(SelectStudentActivity.this, "Loading Failed...");
        }
    }
}
