/*
 * Shows one student's attendance history as a list, with date-range and text filtering,
 * multi-select delete or status shuffle, and a PDF export. onCreate takes the student from the
 * shared application holder, and initViews binds the adapter to the items list and starts
 * FillListAsyncTask, which queries that student's rows and refills items on the main thread.
 * Clicking a row toggles its selected flag, records it in selectedItems and selectedItemsPosition,
 * and shows or hides menu actions, so those handlers need onCreateOptionsMenu to have run first.
 * Delete, shuffle and export each ask for confirmation, do their work in an AsyncTask, then
 * refresh the adapter and tell the user the outcome with a toast.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Attendance;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.CustomRecyclerViewAdapter;
import com.belmelin.schoolmanagementsystem.commons.DividerItemDecoration;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.commons.RecyclerViewClickListener;
import com.belmelin.schoolmanagementsystem.models.studentmodels.AttendanceModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;
import com.belmelin.schoolmanagementsystem.utility.PDFReport;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPTable;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AttendanceDetailActivity extends AppCompatActivity implements View.OnClickListener, SearchView.OnQueryTextListener {

    /**
     * Both the RecyclerView and its adapter are built in initViews; every later refresh goes
     * through this adapter.
     */
    private RecyclerView recyclerView = null;
    private CustomRecyclerViewAdapter adapter = null;
    private AdView mAdView;
    /**
     * The same list object is handed to the adapter, so clearing or refilling it changes what the
     * adapter shows once it is notified.
     */
    private List<RecyclerViewItems> items = null;
    private FloatingActionButton btn_export = null;
    private ImageView imageView = null;
    private SearchView searchView = null;
    private TextView tvName = null;
    private MySharedPreferences prefs = null;
    private TextView tv_to_date = null;
    private TextView tv_from_date = null;
    /**
     * Adapter positions of the selected rows; they are only counted, for the numbers shown in the
     * delete and shuffle dialogs.
     */
    private ArrayList<Integer> selectedItemsPosition;
    /**
     * These four menu references are null until onCreateOptionsMenu runs; the selection listener
     * and restMultiSelectionData change their visibility.
     */
    private MenuItem actionDelete;
    private MenuItem actionSelectAll;
    private MenuItem actionShuffle;
    private MenuItem actionSearch;
    /**
     * The selected Attendance objects themselves; the delete and shuffle tasks work on this list.
     */
    private ArrayList<Attendance> selectedItems = null;
    /**
     * The student whose history is shown; when null nothing is loaded, and the call and message
     * actions do nothing.
     */
    private Students student = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_detail);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initCollapsingToolbar();

        // Reads the student handed over through the application holder and clears the holder;
        // onSaveInstanceState puts it back.
        student = MyApplication.getInstance().getStudent();
        MyApplication.getInstance().setStudent(null);
        // initViews needs the student already set, because it fills the app bar header and starts
        // the load that filters by the student's id.
        initViews();
        initListeners();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The student was taken from the shared holder and cleared there; it is handed back so that
        // the screen recreated after a rotation reads it again.
        MyApplication.getInstance().setStudent(student);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // One menu resource serves several screens; message and call are switched on here, and the
        // selection actions are kept so clicks can show them later.
        getMenuInflater().inflate(R.menu.menu_search_delete, menu);
        menu.findItem(R.id.action_message).setVisible(true);
        menu.findItem(R.id.action_call).setVisible(true);
        actionSelectAll = menu.findItem(R.id.action_select_all);
        actionDelete = menu.findItem(R.id.action_delete);
        actionShuffle = menu.findItem(R.id.action_shuffle);
        actionSearch = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        // Closing the expanded search goes through the normal back handling, so collapsing the
        // search view leaves this screen rather than only clearing the query.
        actionSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                onBackPressed();
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes the screen, the same as leaving it in any other way.
                finish();
                break;
            case R.id.action_select_all:
                selectAllItems();
                break;
            case R.id.action_delete:
                // The count comes from selectedItemsPosition, so with three rows selected the
                // dialog reads "3 attendances will be deleted."
                AppUtils.showConfirmAlertDialog(this,
                        "Are you sure you want to delete attendances?\n" +
                                selectedItemsPosition.size() +
                                " attendances will be deleted.",
                        new Handler(getMainLooper(), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                if (msg.what == AppConstants.ALERT_OK) {
                                    // The handler callback receives ALERT_OK when the user
                                    // confirms. Any other value does nothing.
                                    new MultiDeletesAsyncTask().execute();
                                }
                                return false;
                            }
                        }), Color.RED, Color.BLUE);
                break;
            case R.id.action_call:
                // Calling and messaging need a loaded student with a non-empty cell number;
                // otherwise the item does nothing.
                if (student != null && !student.getStdCell().isEmpty())
                    AppUtils.startCallActivity(this, student.getStdCell());
                break;
            case R.id.action_message:
                if (student != null && !student.getStdCell().isEmpty())
                    AppUtils.startMessagesActivity(this, prefs.checkStringPrefs("instName", ""), student.getStdCell());
                break;
            case R.id.action_shuffle:
                // Shuffle changes the status of each selected row; the dialog shows how many rows,
                // taken from selectedItemsPosition.
                AppUtils.showConfirmAlertDialog(this,
                        "Are you sure you want to shuffle attendances?\n" +
                                selectedItemsPosition.size() +
                                " attendances will be shuffled.",
                        new Handler(getMainLooper(), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                if (msg.what == AppConstants.ALERT_OK) {
                                    new ShuffleAttendancesAsyncTask().execute();
                                }
                                return false;
                            }
                        }), Color.RED, Color.BLUE);

                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // mAdView is only assigned for non-pro users in initViews, so each lifecycle hook checks
        // it for null first.
        if (mAdView != null)
            mAdView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null)
            mAdView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null)
            mAdView.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_export_attendance_detail:
                // Export is for the pro version only; other users get the upgrade prompt and
                // nothing is exported.
                if (!AppUtils.isPro()) {
                    AppUtils.getProVer(AttendanceDetailActivity.this);
                    return;
                }
                // With no rows in the adapter there is nothing to put in the report, so the dialog
                // is not shown.
                if (adapter.getItemCount() == 0) {
                    return;
                }

                AppUtils.showConfirmAlertDialog(AttendanceDetailActivity.this, "This will generate All/Searched Attendance History",
                        new Handler(getMainLooper(), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                if (msg.what == AppConstants.ALERT_OK) {
                                    new AttendanceDetailExportAsyncTask().execute();
                                }
                                return false;
                            }
                        }), Color.BLUE, Color.RED);

                break;
            case R.id.tv_to_date:
                toDatePicker();
                break;
            case R.id.tv_from_date:
                fromDatePicker();
                break;
        }
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke refilters the adapter, and clearing the query with an empty string
        // brings back the full list.
        adapter.getFilter().filter(newText);
        return false;
    }

    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout)
                findViewById(R.id.collapsing_toolbar);
        // A single space rather than an empty title keeps the title blank while the bar is
        // expanded.
        collapsingToolbar.setTitle(" ");
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read once, on the first offset callback, and reused after
                // that.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset goes negative as the bar collapses; with a range of 300 and an
                // offset of -300 the sum is 0, so the bar is fully collapsed and the title
                // appears.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getString(R.string.view_attendance_detail_activity_title));
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });


    }

    private void initViews() {
        tv_to_date = findViewById(R.id.tv_to_date);
        tv_from_date = findViewById(R.id.tv_from_date);
        selectedItemsPosition = new ArrayList<>();
        selectedItems = new ArrayList<>();
        btn_export = findViewById(R.id.fab_export_attendance_detail);
        prefs = new MySharedPreferences(this);
        tvName = findViewById(R.id.stdAppbarName);
        imageView = findViewById(R.id.stdAppBarImg);
        // Without a student the name and image views keep whatever the layout gives them.
        if (student != null) {
            tvName.setText(student.toString());
            // The stored image is a byte array, turned into a bitmap only when one exists.
            if (student.getStdImage() != null) {
                imageView.setImageBitmap(AppUtils.byteArrayToBitmap(student.getStdImage()));
            }
        }
        items = new ArrayList<>();
        // The cast works because items was created as an ArrayList just above.
        adapter = new CustomRecyclerViewAdapter(this, (ArrayList<RecyclerViewItems>) items);
        adapter.setViewType(CustomRecyclerViewAdapter.ATTENDANCE_DETAIL_VIEW_TYPE);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setAdapter(adapter);
        // The first load runs here; while either date field is empty it loads all of the student's
        // attendance.
        new FillListAsyncTask().execute();
        // Banner ads load only for non-pro users, which is why mAdView can stay null.
        if (!AppUtils.isPro()) {
            mAdView = findViewById(R.id.adView);
            new LoadBannerAds(this, mAdView);
        }

    }

    private void initListeners() {
        btn_export.setOnClickListener(this);
        tv_from_date.setOnClickListener(this);
        tv_to_date.setOnClickListener(this);
        adapter.setListener(new RecyclerViewClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                ((Attendance) adapter.getItem(position)).setSelected(!((Attendance) adapter.getItem(position)).isSelected());
                if (((Attendance) adapter.getItem(position)).isSelected()) {
                    v.setBackgroundResource(R.color.colorAccentTrans);
                    // Wrapping the position in an Integer makes the later remove call remove by
                    // value; remove with a plain int would remove by index instead.
                    selectedItemsPosition.add(new Integer(position));
                    selectedItems.add((Attendance) adapter.getItem(position));
                } else {
                    v.setBackgroundResource(R.drawable.recycler_item_selector);
                    selectedItemsPosition.remove(new Integer(position));
                    // Removal from selectedItems goes by equality on the Attendance object.
                    selectedItems.remove(adapter.getItem(position));
                }
                // While anything is selected, delete, select-all and shuffle are shown and search
                // is hidden; when the last row is unselected, delete and shuffle hide and search
                // returns, while select-all keeps its current visibility.
                if (!selectedItems.isEmpty()) {
                    if (!actionDelete.isVisible())
                        actionDelete.setVisible(true);
                    if (!actionSelectAll.isVisible())
                        actionSelectAll.setVisible(true);
                    if (!actionShuffle.isVisible())
                        actionShuffle.setVisible(true);
                    if (actionSearch.isVisible())
                        actionSearch.setVisible(false);
                    if (searchView.getVisibility() == View.VISIBLE)
                        searchView.setVisibility(View.GONE);
                } else {
                    if (actionDelete.isVisible())
                        actionDelete.setVisible(false);
                    if (actionShuffle.isVisible())
                        actionShuffle.setVisible(false);
                    if (!actionSearch.isVisible())
                        actionSearch.setVisible(true);
                    if (searchView.getVisibility() == View.GONE)
                        searchView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onItemLongClicked(View v, int position) {

            }
        });

    }

    private void selectAllItems() {

        // When every row is already selected, select-all acts as unselect-all; for example, 5 rows
        // with 5 selected clears them all.
        if (selectedItems.size() == adapter.getItemCount()) {
            // unselect all
            for (int i = 0; i < adapter.getItemCount(); i++) {
                ((Attendance) adapter.getItem(i)).setSelected(false);
                adapter.notifyItemChanged(i);
            }
            restMultiSelectionData();
        } else {
            // Otherwise only rows not yet selected are added, so with 5 rows and 2 selected, 3 are
            // added and nothing is listed twice.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (!((Attendance) adapter.getItem(i)).isSelected()) {
                    selectedItemsPosition.add(i);
                    ((Attendance) adapter.getItem(i)).setSelected(true);
                    selectedItems.add((Attendance) adapter.getItem(i));
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Ends multi-selection: both selection lists are cleared, the delete, shuffle and select-all
     * actions are hidden, and search comes back.
     */
    private void restMultiSelectionData() {
        selectedItemsPosition.clear();
        actionDelete.setVisible(false);
        selectedItems.clear();
        actionShuffle.setVisible(false);
        actionSearch.setVisible(true);
        if (actionSelectAll.isVisible()) {
            actionSelectAll.setVisible(false);
        }
        if (searchView.getVisibility() == View.GONE) {
            searchView.setVisibility(View.VISIBLE);
        }
        if (searchView != null && !searchView.getQuery().toString().isEmpty()) {
            // Setting an empty query fires onQueryTextChange, which clears the adapter filter so
            // every row shows again.
            searchView.setQuery("", true);
        }
    }

    private void toDatePicker() {
        // The picker opens on the date already in the field, or on today when the field is empty.
        final Calendar initial = Calendar.getInstance();
        if (!tv_to_date.getText().toString().isEmpty()) {
            initial.setTime(AppUtils.stringToDate(tv_to_date.getText().toString()));
        }
        final Calendar selected = Calendar.getInstance();

        final DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based, the same as Calendar, so the values go in
                // unchanged.
                selected.set(year, monthOfYear, dayOfMonth);
                tv_to_date.setText(AppUtils.dateToString(selected.getTime()));
                // Reloading waits until both ends of the range are set; picking only one date
                // changes nothing in the list.
                if (!tv_from_date.getText().toString().isEmpty()) {
                    new FillListAsyncTask().execute();
                }
            }
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        // Dates after today cannot be picked, in both pickers.
        dialog.setMaxDate(Calendar.getInstance());
        dialog.show(getFragmentManager(), "DatePicker");
    }

    private void fromDatePicker() {
        // Same as toDatePicker but for the start of the range; the list reloads only when the end
        // date is also set.
        final Calendar initial = Calendar.getInstance();
        if (!tv_from_date.getText().toString().isEmpty()) {
            initial.setTime(AppUtils.stringToDate(tv_from_date.getText().toString()));
        }
        final Calendar selected = Calendar.getInstance();

        final DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                selected.set(year, monthOfYear, dayOfMonth);
                tv_from_date.setText(AppUtils.dateToString(selected.getTime()));
                if (!tv_to_date.getText().toString().isEmpty()) {
                    new FillListAsyncTask().execute();
                }
            }
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        dialog.setMaxDate(Calendar.getInstance());
        dialog.show(getFragmentManager(), "DatePicker");
    }

    private class FillListAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * These fields are set when the task is constructed on the main thread, so doInBackground
         * reads plain strings and never touches the views.
         */
        String toDate = tv_to_date.getText().toString();
        String fromDate = tv_from_date.getText().toString();
        // Filled off the main thread, then put into items in onPostExecute, so the list the
        // adapter reads changes only on the main thread, right before the notify.
        ArrayList<Attendance> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgress(AttendanceDetailActivity.this, "Please wait...", "List is Loading...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Without a student, nothing is loaded.
            if (student == null) return null;

            Where where;
            try {
                AttendanceModel attendanceModel = new AttendanceModel(AttendanceDetailActivity.this);
                // Passing false orders the rows newest date first.
                QueryBuilder builder = attendanceModel.getQueryBuilder().orderBy("date", false);
                where = builder.where();
                where.eq("stdId", student.getId());
                // With either date missing the range is dropped and the student's full history is
                // loaded.
                if (toDate.isEmpty() || fromDate.isEmpty()) {
                    builder.setWhere(where);
                    loaded.addAll(attendanceModel.gets(builder));
                } else {
                    where.and().ge("date", AppUtils.stringToDate(fromDate)).and().le("date", AppUtils.stringToDate(toDate));
                    builder.setWhere(where);
                    loaded.addAll(attendanceModel.gets(builder));
                }
            } catch (Exception e) {
                // If the query throws, nothing is added to loaded, so the list comes up empty and
                // the no-details toast appears.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();
            // items is the adapter's own backing list. It is refilled in place here.
            items.clear();
            items.addAll(loaded);
            // An active query is cleared instead of notifying directly; the filter run by that
            // query change refreshes the view with the new rows.
            if (searchView != null && !searchView.getQuery().toString().isEmpty()) {
                searchView.setQuery("", true);
            } else {
                adapter.notifyDataSetChanged();

            }
            // Checks the reloaded full list, not the filtered view.
            if (items.isEmpty()) {
                AppUtils.showToast(AttendanceDetailActivity.this, "There is no Attendance Details...");
            }
        }
    }

    private class AttendanceDetailExportAsyncTask extends AsyncTask<Void, Void, Void> {
        // Set when the work throws, so the user is told instead of getting nothing.
        boolean failed = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgress(AttendanceDetailActivity.this, "Please wait...", "Report is generating...");
        }


        @Override
        protected Void doInBackground(Void... params) {


            try {
                // Rows are read through the adapter, so the report covers the rows it currently
                // holds.
                if (adapter.getItemCount() == 0) return null;
                // The header details come from the first row's student; all rows were loaded for a
                // single student id.
                Attendance temp = (Attendance) adapter.getItem(0);
                // The current time in milliseconds is added to the student's name so each export
                // gets its own file name.
                String fileName = temp.getStudent().toString() + " " +
                        Calendar.getInstance().getTimeInMillis() + ".pdf";
                PDFReport pdfReport = new PDFReport(AttendanceDetailActivity.this,
                        "Student Attendance", fileName);
                Paragraph paragraph = new Paragraph();
                pdfReport.addEmptyLine(paragraph, 1);
                pdfReport.addPageTitle(paragraph);
                pdfReport.addEmptyLine(paragraph, 1);

                // Roll number, name, guardian and class each go on their own bold line above the
                // history title.
                paragraph.add(new Paragraph("Roll Number: " + temp.getStudent().getRollNo(), AppConstants.smallBold));
                paragraph.add(new Paragraph("Name: " + temp.getStudent().getStdName(), AppConstants.smallBold));
                paragraph.add(new Paragraph("Guardian Name: " + temp.getStudent().getStdFatherName(), AppConstants.smallBold));
                paragraph.add(new Paragraph("Class: " + temp.getStudent().getClasses().toString(), AppConstants.smallBold));
                Paragraph attendanceHistory = new Paragraph("Attendance History", AppConstants.mBoldItalic);
                attendanceHistory.setAlignment(Paragraph.ALIGN_CENTER);
                paragraph.add(attendanceHistory);

                pdfReport.addEmptyLine(paragraph, 1);
                // The generation time is printed in the Date default text form.
                paragraph.add(new Paragraph(Calendar.getInstance().getTime() + "", AppConstants.smallBold));
                pdfReport.addEmptyLine(paragraph, 1);
                pdfReport.addPreface(paragraph);
                // Three columns, matching the Date, Time and Status headings added below.
                PdfPTable pdfPTable = new PdfPTable(3);
                // The table takes the A4 width minus 24 points and is locked to it.
                pdfPTable.setTotalWidth(PageSize.A4.getWidth() - 24);
                pdfPTable.setLockedWidth(true);
                pdfReport.addTableHeadings(pdfPTable, new String[]{
                        "Date", "Time", "Status"
                });

                // One cell array is reused for every row; each row is passed to addTableCells
                // before the array is overwritten.
                Phrase[] cells = new Phrase[3];

                for (int i = 0; i < adapter.getItemCount(); i++) {
                    Attendance temp1 = (Attendance) adapter.getItem(i);
                    cells[0] = new Phrase(temp1.getDateString());
                    // A late arrival keeps its time and gets " (Late)" added, for example "09:10
                    // (Late)".
                    if (temp1.isLate()) {
                        cells[1] = new Phrase(temp1.getTimeString() + " (Late)");
                    } else {
                        cells[1] = new Phrase(temp1.getTimeString());
                    }
                    // Any status other than present or leave, including absent, is reported as
                    // Absent.
                    if (temp1.getStatus() == Attendance.PRESENT_FLAG) {
                        cells[2] = new Phrase("Present");
                    } else if (temp1.getStatus() == Attendance.LEAVE_FLAG) {
                        cells[2] = new Phrase("Leave");
                    } else {
                        cells[2] = new Phrase("Absent");
                    }

                    pdfReport.addTableCells(pdfPTable, cells);
                }
                pdfReport.addTable(pdfPTable);

                Paragraph footer = new Paragraph();
                pdfReport.addEmptyLine(footer, 1);
                pdfReport.addPreface(footer);

                // The document is closed before it is opened for viewing.
                pdfReport.closeDocument();
                pdfReport.openFile("Student Attendance", fileName);

            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();
            // The failure toast only comes from an exception; an empty list returns early from
            // doInBackground and gets the separate empty toast.
            if (failed) AppUtils.showToast(AttendanceDetailActivity.this, "Report Generation Failed...");
            if (adapter.getItemCount() == 0) {
                AppUtils.showToast(AttendanceDetailActivity.this, "There is no Attendance to export...");
                return;
            }
        }
    }

    /**
     * Each selected attendance moves one step through the status cycle, is saved, and its entry in
     * items is replaced.
     */
    private class ShuffleAttendancesAsyncTask extends AsyncTask<Void, Integer, Void> {
        boolean failed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgress(AttendanceDetailActivity.this, "Please wait...", "Attendances are updating...");
        }


        @Override
        protected Void doInBackground(Void... x) {
            try {
                AttendanceModel model = new AttendanceModel(AttendanceDetailActivity.this);
                for (Attendance temp : selectedItems) {

                    // Status cycles present -> leave -> absent -> present. A struck-off student is
                    // never moved back to present, but the unchanged row is still written.
                    if (temp.getStatus() == Attendance.LEAVE_FLAG) {
                        temp.setStatus(Attendance.ABSENT_FLAG);
                    } else if (temp.getStatus() == Attendance.PRESENT_FLAG) {
                        temp.setStatus(Attendance.LEAVE_FLAG);
                    } else {
                        if (!temp.getStudent().isStruckOff())
                            temp.setStatus(Attendance.PRESENT_FLAG);

                    }

                    // update returns the number of rows changed; 0 marks this row as failed, but
                    // the loop goes on with the rest.
                    if (model.update(temp) > 0) {
                        // indexOf finds the row by equality, and the updated object takes its
                        // place.
                        items.set(items.indexOf(temp), temp);
                    } else {
                        failed = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            adapter.notifyItemChanged(values[0]);
            super.onProgressUpdate(values);
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();
            // The whole list is redrawn once after all updates, so the new statuses show together.
            adapter.notifyDataSetChanged();
            if (failed) {
                AppUtils.showToast(AttendanceDetailActivity.this, "Some shuffling failed!!!");

            } else {
                // RESULT_OK tells the screen that opened this one that attendance data changed; it
                // is only set when every update succeeded.
                setResult(Activity.RESULT_OK);
                AppUtils.showToast(AttendanceDetailActivity.this, "Shuffled Success...");

            }
        }
    }

    private class MultiDeletesAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Stays false unless the delete count matches the selection size; an exception also leaves
         * it false.
         */
        boolean success = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgress(AttendanceDetailActivity.this, "Please wait...", "Attendances are deleting...");
        }


        @Override
        protected Void doInBackground(Void... x) {

            try {
                AttendanceModel model = new AttendanceModel(AttendanceDetailActivity.this);
                // The whole selection is deleted in one call; with 4 selected and 3 deleted,
                // success stays false and the rows stay in the list.
                if (model.deleteMultiAttendances(selectedItems) == selectedItems.size())
                    success = true;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();
            if (!success) {
                AppUtils.showToast(AttendanceDetailActivity.this, "Some delete failed!!!");
                // The rows stay, so their selection marks go with the reset below.
                for (Attendance attendance : selectedItems) attendance.setSelected(false);
                adapter.notifyDataSetChanged();

            } else {
                // The deleted rows are removed from the backing list by equality before the
                // redraw.
                items.removeAll(selectedItems);
                adapter.notifyDataSetChanged();
                setResult(Activity.RESULT_OK);
                AppUtils.showToast(AttendanceDetailActivity.this, "Delete Success...");

            }
            // Selection state and the menu are reset whether or not the delete succeeded.
            restMultiSelectionData();
        }
    }

}
