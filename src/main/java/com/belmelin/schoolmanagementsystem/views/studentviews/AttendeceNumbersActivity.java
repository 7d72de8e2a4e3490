/*
 * Shows, for the class picked in a spinner and a from/to date range, each student's count of
 * present, leave and absent attendance records and a presence percentage. It also lets the user
 * strike a student off and export the table to a PDF. onCreate builds the views and starts
 * LoadClassesAsyncTask, which fills the class spinner. A swipe or the refresh menu item runs
 * LoadStudentsAsyncTask when the class has changed, and it chains into FillListAsyncTask.
 * Otherwise FillListAsyncTask recounts the already loaded students. The tasks share the students,
 * items and classesList fields and the isStdLoaded flag, and items is the list the adapter
 * displays.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Attendance;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.CustomRecyclerViewAdapter;
import com.belmelin.schoolmanagementsystem.commons.DividerItemDecoration;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.commons.RecyclerViewClickListener;
import com.belmelin.schoolmanagementsystem.models.studentmodels.AttendanceModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.ClassesModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.StudentsModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.PDFReport;
import com.itextpdf.text.Element;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPTable;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One onClick routes both date fields and the export button by view id, and the query-text
 * callbacks drive the adapter's filter.
 */
public class AttendeceNumbersActivity extends AppCompatActivity implements View.OnClickListener, SearchView.OnQueryTextListener {

    private Spinner spClass = null;
    private TextInputEditText editTextToDate = null, editTextFromDate = null;
    private RecyclerView recyclerView = null;
    private CustomRecyclerViewAdapter adapter = null;
    private List<RecyclerViewItems> items = null;
    private SearchView searchView = null;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<Classes> classesList = null;
    /**
     * Students of the last loaded class, ordered by roll number; FillListAsyncTask writes the
     * counts and percentage into these same objects.
     */
    private ArrayList<Students> students = null;
    private FloatingActionButton btn_export = null;
    private TextView tv_total;
    private MenuItem actionRefresh;
    /**
     * True once students has been loaded for the current spinner selection; picking another class
     * sets it back to false so the next refresh reloads students.
     */
    private boolean isStdLoaded;
    private MySharedPreferences prefs;
    private AdView mAdView;

    /**
     * The student from the last tap, read later by the confirm-dialog callbacks and by
     * struckOffStudent.
     */
    private Students selectedStudent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendece_numbers);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);

        // Views and the adapter must exist before initListeners attaches click, refresh and
        // adapter listeners to them.
        initViews();
        initListeners();
        // The task's onPreExecute creates classesList on the main thread during this call, so the
        // refresh handlers can call classesList.isEmpty() without it being null.
        new LoadClassesAsyncTask().execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume the AdView.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause the AdView.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_delete, menu);

        // Kept so the load tasks can disable refresh while they run and enable it again when the
        // list is filled.
        actionRefresh = menu.findItem(R.id.action_refresh).setVisible(true);


        MenuItem menuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Binds the search view to this activity's searchable configuration; typing is handled by
        // onQueryTextChange below.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        if (item.getItemId() == R.id.action_refresh) {
            // With no classes, or with students already loaded for the selected class, only the
            // counts are recomputed; otherwise students are reloaded first, and that task then
            // runs the fill.
            if (isStdLoaded || classesList.isEmpty())
                new FillListAsyncTask().execute();
            else
                new LoadStudentsAsyncTask().execute();
            // The menu path does not come from the swipe gesture, so the spinner is turned on by
            // hand; FillListAsyncTask turns it off when done.
            swipeRefreshLayout.setRefreshing(true);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Each keystroke filters the adapter's rows; returning false leaves default handling in
        // place.
        adapter.getFilter().filter(s);
        return false;

    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a load is shown as running.
        if (swipeRefreshLayout.isRefreshing())
            return;
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_to_date:
                toDatePicker();
                break;
            case R.id.et_from_date:
                fromDatePicker();
                break;
            case R.id.fab_export_attendance_numbers:
                // Export is gated: non-pro users get the upgrade prompt instead.
                if (!AppUtils.isPro()) {
                    AppUtils.getProVer(this);
                } else {
                    // Nothing is shown, so there is nothing to export.
                    if (adapter.getItemCount() == 0)
                        return;
                    AppUtils.showConfirmAlertDialog(this,
                            "This will generate Number of Presents/Leaves/Absents and Percentage Report",
                            new Handler(getMainLooper(), new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message message) {
                                    if (message.what == AppConstants.ALERT_OK) {
                                        new ExportAsyncTask().execute();
                                    }
                                    return false;
                                }
                            }),
                            Color.BLUE, Color.RED);
                }
                break;
        }
    }

    private void initViews() {
        // Starts non-null so the field always refers to a Students object before any tap replaces
        // it.
        selectedStudent = new Students();
        prefs = new MySharedPreferences(this);
        tv_total = (TextView) findViewById(R.id.tv_total);
        btn_export = (FloatingActionButton) findViewById(R.id.fab_export_attendance_numbers);
        spClass = (Spinner) findViewById(R.id.sp_classes);
        editTextToDate = (TextInputEditText) findViewById(R.id.et_to_date);
        editTextFromDate = (TextInputEditText) findViewById(R.id.et_from_date);
        // Both dates default to today, so a first refresh counts only today's attendance.
        editTextFromDate.setText(AppUtils.dateToString(Calendar.getInstance().getTime()));
        editTextToDate.setText(AppUtils.dateToString(Calendar.getInstance().getTime()));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

        items = new ArrayList<>();
        adapter = new CustomRecyclerViewAdapter(this, items);
        // Tells the shared adapter to render rows in the attendance-numbers layout.
        adapter.setViewType(CustomRecyclerViewAdapter.ATTENDANCE_NUMBERS_VIEW_TYPE);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setAdapter(adapter);

        AppUtils.showMessageAlertDialog(this, "Set criteria then Swipe Down or Tap on Refresh to load.\nTap on Student to mark as Struck Off.");

        students = new ArrayList<>();
        // The banner ad is only looked up and loaded for non-pro users, so mAdView stays null for
        // pro users and the lifecycle methods skip it.
        if (!AppUtils.isPro()) {
            mAdView = findViewById(R.id.adView);
            new LoadBannerAds(this, mAdView);
        }
    }

    private void initListeners() {
        editTextFromDate.setOnClickListener(this);
        editTextToDate.setOnClickListener(this);
        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any selection change marks students as stale; the list itself is not reloaded
                // until the next refresh.
                isStdLoaded = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btn_export.setOnClickListener(this);

        adapter.setListener(new RecyclerViewClickListener() {

            @Override
            public void onItemClicked(View view, int position) {
                // The adapter item is cast to Students because this screen only puts students into
                // items.
                selectedStudent = (Students) adapter.getItem(position);
                // A student already struck off gets no dialog, so a tap on them does nothing.
                if (!selectedStudent.isStruckOff()) {
                    AppUtils.showConfirmAlertDialog(AttendeceNumbersActivity.this, "Are you sure you want to struck of this selected Student?",
                            new Handler(getMainLooper(), new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message message) {
                                    // Only a message with ALERT_OK strikes the student off.
                                    if (message.what == AppConstants.ALERT_OK) {
                                        struckOffStudent();
                                    }
                                    return false;
                                }
                            }),
                            Color.RED, Color.BLUE);
                }
            }

            @Override
            public void onItemLongClicked(View view, int position) {

            }

        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isStdLoaded || classesList.isEmpty())
                    new FillListAsyncTask().execute();
                else
                    new LoadStudentsAsyncTask().execute();

            }
        });

    }

    private void toDatePicker() {
        final Calendar calendar = Calendar.getInstance();

        // The dialog opens on the date currently in the field, or on today if the field is empty.
        if (!editTextToDate.getText().toString().isEmpty())
            calendar.setTime(AppUtils.stringToDate(editTextToDate.getText().toString()));

        // cal is not cleared, so the chosen day keeps the current time of day.
        final Calendar cal = Calendar.getInstance();

        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        cal.set(year, monthOfYear, dayOfMonth);
                        // A To date earlier than the From date is rejected with a message and the
                        // field is left unchanged.
                        if (cal.getTime().before(AppUtils.stringToDate(editTextFromDate.getText().toString()))) {
                            AppUtils.showMessageAlertDialog(AttendeceNumbersActivity.this, "To Date must be after From Date...");
                            return;
                        }

                        editTextToDate.setText(AppUtils.dateToString(cal.getTime()));

                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        // Neither picker allows a date after today.
        dpd.setMaxDate(Calendar.getInstance());

        dpd.show(getFragmentManager(), "DatePicker");

    }

    private void fromDatePicker() {
        final Calendar calendar = Calendar.getInstance();

        if (!editTextFromDate.getText().toString().isEmpty())
            calendar.setTime(AppUtils.stringToDate(editTextFromDate.getText().toString()));

        final Calendar cal = Calendar.getInstance();

        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // Clearing first zeroes the time fields, so the From date is midnight of
                        // the chosen day.
                        cal.clear();
                        cal.set(year, monthOfYear, dayOfMonth);
                        // A From date later than the To date is rejected and the field keeps its
                        // old value.
                        if (cal.getTime().after(AppUtils.stringToDate(editTextToDate.getText().toString()))) {
                            AppUtils.showMessageAlertDialog(AttendeceNumbersActivity.this, "From Date must be before To Date...");
                            return;
                        }

                        editTextFromDate.setText(AppUtils.dateToString(cal.getTime()));

                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        dpd.setMaxDate(Calendar.getInstance());
        dpd.show(getFragmentManager(), "DatePicker");
    }

    private void struckOffStudent() {
        StudentsModel stdModel = new StudentsModel(this);
        selectedStudent.setStruckOff(true);
        // The in-memory flag is set before the update; the list and follow-up dialog run only when
        // at least one row was reported updated.
        if (stdModel.update(selectedStudent) > 0) {
            // Replaces the element found by indexOf, so the match depends on how Students defines
            // equality.
            items.set(items.indexOf(selectedStudent), selectedStudent);
            adapter.notifyDataSetChanged();

            // A struck-off message is offered only when the student has a cell number; otherwise a
            // toast confirms the change.
            if (!selectedStudent.getStdCell().isEmpty()) {
                AppUtils.showConfirmAlertDialog(this, "Struck Off Success...Do you want to send Struck Off Message?",
                        new Handler(getMainLooper(), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message message) {
                                // On OK, opens the messages screen with text built from the
                                // student's name, class, today's date and the institution name
                                // from preferences, addressed to the student's cell.
                                if (message.what == AppConstants.ALERT_OK)
                                    AppUtils.startMessagesActivity(AttendeceNumbersActivity.this,
                                            "Dear " + selectedStudent.getStdName() + " You are Struck Off from " +
                                                    selectedStudent.getClasses().toString() + " due to <reason>" +
                                                    "\nDated:" +
                                                    AppUtils.dateToString(Calendar.getInstance().getTime()) + "\n" +
                                                    prefs.checkStringPrefs("instName", ""), selectedStudent.getStdCell());
                                return false;
                            }
                        }),
                        Color.BLUE, Color.BLUE);
            } else
                AppUtils.showToast(AttendeceNumbersActivity.this, "Struck Off Success...");
        }
    }

    // LOAD All Classes
    private class LoadClassesAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list is created here on the main thread and filled in the background; the
            // refresh handlers read it when deciding which task to run.
            classesList = new ArrayList<>();
            AppUtils.showProgress(AttendeceNumbersActivity.this, "Loading", "Please wait...");
        }

        @Override
        protected Void doInBackground(Void... voids) {

            ClassesModel classModel = new ClassesModel(AttendeceNumbersActivity.this);
            classesList.addAll(classModel.getClasses());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppUtils.hideProgress();

            ArrayAdapter<Classes> spinnerArrayAdapter = new ArrayAdapter<>(AttendeceNumbersActivity.this,
                    R.layout.support_simple_spinner_dropdown_item, classesList);

            // With no classes the spinner gets no adapter, and the student task's isEmpty guards
            // keep it from reading a selected item.
            if (!classesList.isEmpty())
                spClass.setAdapter(spinnerArrayAdapter);

        }
    }


    private class LoadStudentsAsyncTask extends AsyncTask<String, Void, Void> {

        int classId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With no classes the task does nothing here or in the background, and refresh stays
            // enabled.
            if (classesList.isEmpty())
                return;
            actionRefresh.setEnabled(false);
            // The class id is read from the spinner on the main thread so the background query
            // does not touch views.
            classId = ((Classes) spClass.getSelectedItem()).getId();
            students.clear();
        }

        @Override
        protected Void doInBackground(String... strings) {
            if (classesList.isEmpty())
                return null;

            try {
                StudentsModel stdModel = new StudentsModel(AttendeceNumbersActivity.this);
                // Selects the chosen class's students, sorted by rollNo ascending.
                QueryBuilder queryBuilder = stdModel.getQueryBuilder().orderBy("rollNo", true);
                Where where = queryBuilder.where();
                where.eq("classId", classId);
                queryBuilder.setWhere(where);
                students.addAll(stdModel.gets(queryBuilder));
            } catch (Exception e) {
                // A query failure is only logged, so students may stay empty and the fill then
                // shows the "no attendance" toast.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Marks students as loaded for this class before chaining the fill, so later refreshes
            // skip the reload until the class changes.
            isStdLoaded = true;
            new FillListAsyncTask().execute();
        }
    }

    private class FillListAsyncTask extends AsyncTask<String, Void, Void> {

        /**
         * Field initializers run when the task is constructed on the main thread, so the date
         * range is fixed from the text fields at that moment.
         */
        Date fromDate = AppUtils.stringToDate(editTextFromDate.getText().toString());
        Date toDate = AppUtils.stringToDate(editTextToDate.getText().toString());
        // Filled off the main thread, then put into items in onPostExecute, so the list the
        // adapter reads changes only on the main thread, right before the notify.
        ArrayList<Students> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionRefresh.setEnabled(false);
            // Empties the shown list up front so no stale counts stay visible while counting runs.
            items.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // With no students the task adds nothing and onPostExecute shows the empty-list toast
            // with a total of 0.
            if (students == null || students.isEmpty())
                return null;

            try {
                AttendanceModel attendanceModel = new AttendanceModel(AttendeceNumbersActivity.this);
                QueryBuilder queryBuilder = attendanceModel.getQueryBuilder();
                // Each student costs three count queries over the same date range, one per status,
                // all built from one query builder.
                for (int i =0; i<students.size(); i++) {
                    Students student = students.get(i);
                    // status: 1 = present, 2 = leave, 3 = absent
                    Where where = queryBuilder.where();
                    where.eq("stdId", student.getId())
                            .and()
                            .ge("date", fromDate)
                            .and()
                            .le("date", toDate)
                            .and()
                            .eq("status", Attendance.PRESENT_FLAG);
                    // Counts are inclusive of both ends of the range because of ge and le.
                    long presentNumbers = attendanceModel.getCount(where);
                    where = queryBuilder.where();
                    where.eq("stdId", student.getId())
                            .and()
                            .ge("date", fromDate)
                            .and()
                            .le("date", toDate)
                            .and()
                            .eq("status", Attendance.ABSENT_FLAG);
                    long absentNumbers = attendanceModel.getCount(where);

                    where = queryBuilder.where();
                    where.eq("stdId", student.getId())
                            .and()
                            .ge("date", fromDate)
                            .and()
                            .le("date", toDate)
                            .and()
                            .eq("status", Attendance.LEAVE_FLAG);
                    long leaveNumbers = attendanceModel.getCount(where);

                    student.setPresentNumbers(presentNumbers);
                    student.setAbsentNumbers(absentNumbers);
                    student.setLeaveNumbers(leaveNumbers);
                    // The percentage uses presents over presents plus absents, so leaves do not
                    // count. For example, 8 presents and 2 absents give round(8/10*100) = 80.
                    float presents = (float) presentNumbers;
                    float abs = (float) absentNumbers;
                    // When both counts are 0 the division yields NaN, and Math.round of NaN
                    // returns 0.
                    int per = Math.round((presents/(abs+presents))*100);
                    student.setPer(per);
                    // Writes the updated object back at the same index.
                    students.set(i, student);
                }
                // onPreExecute has already cleared items and notified the adapter, so the list
                // shows empty until onPostExecute.
                loaded.addAll(students);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Adds the background results to items on the main thread, after the work is done.
            items.addAll(loaded);

            if (items.isEmpty())
                AppUtils.showToast(AttendeceNumbersActivity.this, "There is no Attendance of this Class...");

            // The total shows the number of rows loaded, before any search filter.
            tv_total.setText("" + items.size());

            // Clearing an active search calls onQueryTextChange with an empty string, which
            // refilters and shows all rows; otherwise a plain notify is enough.
            if (searchView != null && !searchView.getQuery().toString().isEmpty()) {
                searchView.setQuery("", true);
            } else
                adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            // Re-enables refresh, which both load tasks disabled at their start.
            actionRefresh.setEnabled(true);

        }

    }

    private class ExportAsyncTask extends AsyncTask<String, Void, Void> {
        // Set when the work throws, so the user is told instead of getting nothing.
        boolean failed = false;
        String fromDate, toDate, className;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Class name and dates are captured on the main thread, since the background step must
            // not read views.
            className = spClass.getSelectedItem().toString();
            fromDate = editTextFromDate.getText().toString();
            toDate = editTextToDate.getText().toString();
            AppUtils.showProgress(AttendeceNumbersActivity.this, "Exporting", "Please wait...");

        }

        @Override
        protected Void doInBackground(String... strings) {

            try {
                // An empty list produces no file and no failure toast.
                if (items.isEmpty())
                    return null;

                // The current time in milliseconds keeps each export's file name distinct.
                String exportFileName = "Attendance Numbers " + className + " " + Calendar.getInstance().getTimeInMillis() + ".pdf";

                PDFReport pdfReport = new PDFReport(AttendeceNumbersActivity.this, "Student Attendance", exportFileName);

                Paragraph heading = new Paragraph("Number of Presents/Leaves/Absents " + className + " - Duration: " + fromDate + " to " + toDate, AppConstants.mBoldItalic);
                Paragraph header = new Paragraph();
                pdfReport.addEmptyLine(header, 1);

                pdfReport.addPageTitle(header);
                pdfReport.addEmptyLine(header, 1);
                heading.setAlignment(Element.ALIGN_CENTER);
                header.add(heading);
                pdfReport.addEmptyLine(header, 1);
                // Stamps the report with the generation time and the adapter's current row count.
                header.add(new Paragraph(Calendar.getInstance().getTime() + "\nTotal Records: " + adapter.getItemCount(), AppConstants.smallBold));
                pdfReport.addEmptyLine(header, 1);
                pdfReport.addPreface(header);

                // Seven columns, matching the heading array and the seven phrases set per row.
                PdfPTable table = new PdfPTable(7);

                // Locks the table to the A4 page width, which is 595 points, minus 24, giving 571.
                table.setTotalWidth(PageSize.A4.getWidth() - 24);
                // Relative weights summing to 11, so the name column gets 4/11 of the width and
                // the cell column 2/11.
                table.setWidths(new float[]{1, 4, 2, 1, 1, 1, 1});
                table.setLockedWidth(true);

                pdfReport.addTableHeadings(table, new String[]{"Roll No.", "Student Name", "Cell No.", "Presents", "Leaves", "Absents", "%age"});
                Phrase[] phrases = new Phrase[7];
                Students student;

                // Rows come from the adapter rather than items, so the export follows what the
                // adapter currently exposes.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    student = (Students) adapter.getItem(i);
                    phrases[0] = new Phrase(student.getRollNo());
                    // Struck-off students are marked in the name cell on a second line.
                    if (student.isStruckOff()) {
                        phrases[1] = new Phrase(student.getStdName() + "\n(Struck Off)");
                    } else
                        phrases[1] = new Phrase(student.getStdName());
                    phrases[2] = new Phrase(student.getStdCell());
                    phrases[3] = new Phrase("" + student.getPresentNumbers());
                    phrases[4] = new Phrase("" + student.getLeaveNumbers());
                    phrases[5] = new Phrase("" + student.getAbsentNumbers());
                    phrases[6] = new Phrase("" + student.getPer());
                    pdfReport.addTableCells(table, phrases);
                }

                pdfReport.addTable(table);
                header = new Paragraph();
                pdfReport.addEmptyLine(header, 1);
                pdfReport.addPreface(header);

                // The document is closed before it is opened for viewing.
                pdfReport.closeDocument();
                pdfReport.openFile("Student Attendance", exportFileName);

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during export sets the flag so onPostExecute can tell the user the
                // report failed.
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The progress dialog is hidden whether or not the export succeeded.
            AppUtils.hideProgress();
            if (failed) AppUtils.showToast(AttendeceNumbersActivity.this, "Report Generation Failed...");
        }
    }
}
