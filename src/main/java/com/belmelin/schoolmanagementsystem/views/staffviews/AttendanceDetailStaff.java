/*
 * Shows one staff member's attendance records in a list, loaded from the database in the
 * background and optionally narrowed to a from/to date range picked in two date fields. The staff
 * comes from the application-wide holder. Tapping rows builds a multi-selection that swaps the
 * search action for delete, select-all and shuffle actions. Those actions run as background tasks
 * on the selected records and set RESULT_OK when records change. The search box filters the
 * adapter, and the export button, on pro builds only, writes the rows the adapter currently
 * reports to a PDF report. Selection lives in each record's selected flag and in two parallel
 * lists, which restMultiSelectionData clears together.
 */
package com.belmelin.schoolmanagementsystem.views.staffviews;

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
import com.google.android.material.textfield.TextInputEditText;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.Staff;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.StaffAttendances;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.CustomRecyclerViewAdapterStaff;
import com.belmelin.schoolmanagementsystem.commons.DividerItemDecoration;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.commons.RecyclerViewClickListener;
import com.belmelin.schoolmanagementsystem.models.staffmodels.StaffAttendanceModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;
import com.belmelin.schoolmanagementsystem.utility.PDFReport;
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
 * Handles clicks for the two date fields and the export button itself, and receives the search
 * view's text changes to drive the adapter filter.
 */
public class AttendanceDetailStaff extends AppCompatActivity implements View.OnClickListener, SearchView.OnQueryTextListener {

    /**
     * Stays null on pro builds, since only non-pro builds look it up, so every lifecycle call on
     * it is guarded by a null check.
     */
    private AdView mAdView;

    private RecyclerView recyclerView = null;
    private CustomRecyclerViewAdapterStaff adapter = null;
    /**
     * The same list instance is handed to the adapter, so loads and deletes mutate it in place and
     * then notify; replacing it with a new list would leave the adapter showing the old one.
     */
    private List<RecyclerViewItems> items = null;

    /**
     * Positions and records are kept in step: the click listener and selectAllItems add to or
     * remove from both together. onBackPressed uses the positions to clear flags, and the delete
     * and shuffle dialogs use their size in the message.
     */
    private ArrayList<Integer> selectedItemsPosition;
    /**
     * These menu fields stay null until onCreateOptionsMenu runs, and the click listener and
     * restMultiSelectionData call them without checks, so they depend on the menu having been
     * built first.
     */
    private MenuItem actionDelete;
    private MenuItem actionSelectAll;
    private MenuItem actionShuffle;
    private MenuItem actionSearch;
    private FloatingActionButton btn_export = null;

    private ImageView imageView = null;
    private SearchView searchView = null;

    private TextView tvName = null;
    private MySharedPreferences prefs = null;
    private TextInputEditText etFromDate = null, etToDate = null;
    private ArrayList<StaffAttendances> selectedItems = null;
    /**
     * When the holder had no staff this stays null: the header is left blank and FillListAsyncTask
     * loads nothing, but the message, call and export paths read it without a check.
     */
    private Staff staff = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_detail_staff);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initCollapsingToolbar();
        // The holder is read and then cleared, making it a one-shot handoff; onSaveInstanceState
        // puts the value back so a recreated screen can read it again.
        staff = MyApplication.getInstance().getStaff();
        MyApplication.getInstance().setStaff(null);
        // The views and the adapter must exist before initListeners attaches click handlers to
        // them, hence this order.
        initViews();
        initListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The staff was taken from the shared holder and cleared there; it is handed back so that
        // the screen recreated after a rotation reads it again.
        MyApplication.getInstance().setStaff(staff);
    }

    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // A single space keeps the title blank while the bar is expanded; the listener below shows
        // the real title only when the bar is fully collapsed.
        collapsingToolbar.setTitle(" ");
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // A value of -1 means the range has not been measured yet; it is read once on the
                // first callback and reused after that.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset is negative while collapsing and reaches minus the range when fully
                // collapsed. For example, a range of 300 and an offset of -300 sum to 0, so the
                // title appears. Any later offset blanks it once, and isShow keeps this from being
                // reset on every scroll step.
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
        etToDate = findViewById(R.id.et_to_date);
        etFromDate = findViewById(R.id.et_from_date);
        selectedItemsPosition = new ArrayList<>();
        selectedItems = new ArrayList<>();

        btn_export = findViewById(R.id.fab_export_attendance_detail);
        prefs = new MySharedPreferences(this);

        tvName = findViewById(R.id.tv_name);
        imageView = findViewById(R.id.iv);
        if (staff != null) {
            // The header shows the name followed by the designation in parentheses; the image is
            // decoded only when bytes are stored.
            tvName.setText(staff.getStaffName() + " (" + staff.getDesignation().toString() + ")");
            if (staff.getStaffImage() != null)
                imageView.setImageBitmap(AppUtils.byteArrayToBitmap(staff.getStaffImage()));
        }

        items = new ArrayList<>();
        // The cast holds because items was created as an ArrayList on the line above.
        adapter = new CustomRecyclerViewAdapterStaff(this, (ArrayList<RecyclerViewItems>) items);
        adapter.setViewType(CustomRecyclerViewAdapterStaff.ATTENDANCE_DETAIL);

        recyclerView = findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setAdapter(adapter);

        // The date fields are still empty at this point, so the first load takes the staff
        // member's whole history.
        new FillListAsyncTask().execute();

        if (!AppUtils.isPro()) {
            mAdView = findViewById(R.id.adView);
            new LoadBannerAds(AttendanceDetailStaff.this, mAdView);
        }
    }

    private void initListeners() {
        btn_export.setOnClickListener(this);
        etFromDate.setOnClickListener(this);
        etToDate.setOnClickListener(this);
        // Each tap flips the record's selected flag, recolours the row, and adds the record and
        // its position to the selection lists or removes them.
        adapter.setListener(new RecyclerViewClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                ((StaffAttendances) adapter.getItem(position)).setSelected(!((StaffAttendances) adapter.getItem(position)).isSelected());
                if (((StaffAttendances) adapter.getItem(position)).isSelected()) {
                    v.setBackgroundResource(R.color.colorAccentTransStaff);
                    selectedItemsPosition.add(new Integer(position));
                    selectedItems.add((StaffAttendances) adapter.getItem(position));
                } else {
                    v.setBackgroundResource(R.drawable.recycler_item_selector);
                    // The value is boxed so that remove(Object) drops the entry equal to this
                    // position; remove(int) would treat the number as an index into the list.
                    selectedItemsPosition.remove(new Integer(position));
                    selectedItems.remove(adapter.getItem(position));
                }
                // While anything is selected, delete, select-all and shuffle are shown and search
                // is hidden. When the last row is deselected, everything goes back to the search
                // state.
                if (!selectedItems.isEmpty()) {
                    if (!actionDelete.isVisible()) actionDelete.setVisible(true);
                    if (!actionSelectAll.isVisible()) actionSelectAll.setVisible(true);
                    if (!actionShuffle.isVisible()) actionShuffle.setVisible(true);
                    if (actionSearch.isVisible()) actionSearch.setVisible(false);
                    if (searchView.getVisibility() == View.VISIBLE) searchView.setVisibility(View.GONE);
                } else {
                    restMultiSelectionData();
                }
            }

            @Override
            public void onItemLongClicked(View v, int position) {
            }
        });
    }

    /**
     * Empties both selection lists and puts the menu back to its search state. It does not touch
     * the records' selected flags, so callers clear those first.
     */
    private void restMultiSelectionData() {
        selectedItemsPosition.clear();
        actionDelete.setVisible(false);
        selectedItems.clear();
        actionShuffle.setVisible(false);
        actionSearch.setVisible(true);
        if (actionSelectAll.isVisible()) actionSelectAll.setVisible(false);
        if (searchView.getVisibility() == View.GONE) searchView.setVisibility(View.VISIBLE);
        // Submitting an empty query reruns the filter through onQueryTextChange with no text, so
        // the full list comes back.
        if (searchView != null && !searchView.getQuery().toString().isEmpty())
            searchView.setQuery("", true);
    }

    private void selectAllItems() {
        // Works as a toggle. With 5 rows and 2 selected, it adds only the 3 unselected rows, so
        // there are no duplicates. A second press finds 5 of 5 selected and clears every flag and
        // the selection.
        if (selectedItems.size() == adapter.getItemCount()) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                ((StaffAttendances) adapter.getItem(i)).setSelected(false);
                adapter.notifyItemChanged(i);
            }
            restMultiSelectionData();
        } else
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (!((StaffAttendances) adapter.getItem(i)).isSelected()) {
                    selectedItemsPosition.add(new Integer(i));
                    ((StaffAttendances) adapter.getItem(i)).setSelected(true);
                    selectedItems.add((StaffAttendances) adapter.getItem(i));
                    adapter.notifyItemChanged(i);
                }
            }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_delete, menu);
        // The message and call actions are always shown on this screen and both act on the staff
        // member's cell number.
        menu.findItem(R.id.action_message).setVisible(true);
        actionSelectAll = menu.findItem(R.id.action_select_all);

        menu.findItem(R.id.action_call).setVisible(true);
        actionDelete = menu.findItem(R.id.action_delete);
        actionShuffle = menu.findItem(R.id.action_shuffle);
        actionSearch = menu.findItem(R.id.action_search);

        // Associate searchable configuration with the SearchView
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);

        // Collapsing the search action runs onBackPressed, which clears any selection; when
        // nothing is selected, it leaves the screen.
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
                onBackPressed();
                break;

            case R.id.action_delete:

                // The dialog reports its answer through this main-looper handler, and only
                // ALERT_OK starts the delete. The count in the message comes from the selected
                // positions.
                AppUtils.showConfirmAlertDialog(AttendanceDetailStaff.this, "Are you sure you want to delete attendances?\n" + selectedItemsPosition.size() + " " + "attendances will be deleted.", new Handler(getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (msg.what == AppConstants.ALERT_OK)
                            new MultiDeleteAsyncTask().execute();
                        return false;
                    }
                }), Color.RED, Color.BLUE);
                break;

            case R.id.action_shuffle:

                // Uses the same confirm-then-run pattern as delete; only ALERT_OK starts the
                // background shuffle.
                AppUtils.showConfirmAlertDialog(AttendanceDetailStaff.this, "Are you sure you want to shuffle attendances?\n" + selectedItemsPosition.size() + " " + "attendances will be shuffled.", new Handler(getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (msg.what == AppConstants.ALERT_OK)
                            new ShuffleAttendancesAsyncTask().execute();
                        return false;
                    }
                }), Color.RED, Color.BLUE);
                break;

            case R.id.action_message:
                // Messaging and calling start only when a cell number is stored. The message
                // screen also gets the stored instName preference, or an empty string when it is
                // not set.
                if (!staff.getStaffCellNo().isEmpty())
                    AppUtils.startMessagesActivity(this, prefs.checkStringPrefs("instName", ""), staff.getStaffCellNo());
                break;

            case R.id.action_call:
                if (!staff.getStaffCellNo().isEmpty())
                    AppUtils.startCallActivity(this, staff.getStaffCellNo());
                break;

            case R.id.action_select_all:
                selectAllItems();
                break;

        }
        // Every case falls through to the superclass handler, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    public void onBackPressed() {
        // Back with a selection clears the selection instead of leaving the screen. Each stored
        // position has its flag reset and its row redrawn before the lists are emptied.
        if (!selectedItemsPosition.isEmpty()) {
            for (int position : selectedItemsPosition) {
                ((StaffAttendances) adapter.getItem(position)).setSelected(false);
                adapter.notifyItemChanged(position);
            }
            restMultiSelectionData();
        } else
            super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_from_date:
                datePicker(etFromDate);
                break;
            case R.id.et_to_date:
                datePicker(etToDate);
                break;
            case R.id.fab_export_attendance_detail:
                // Non-pro builds get the upgrade prompt instead. Pro builds with an empty list do
                // nothing; otherwise a confirmation comes before the export task starts.
                if (!AppUtils.isPro()) {
                    AppUtils.getProVer(this);
                    break;
                } else {
                    if (adapter.getItemCount() == 0) return;
                    AppUtils.showConfirmAlertDialog(AttendanceDetailStaff.this, "This will generate All/Searched Staff Attendance History", new Handler(getMainLooper(), new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            if (msg.what == AppConstants.ALERT_OK)
                                new ExportAsyncTask().execute();
                            return false;
                        }
                    }), Color.BLUE, Color.RED);
                    break;
                }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the search view's default handling, since filtering
        // already happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Export and select-all walk adapter positions, so they act on whatever rows the adapter
        // reports after this filter.
        adapter.getFilter().filter(newText);
        return false;
    }

    private void datePicker(final TextInputEditText et) {
        // The picker opens on the field's current date when one is set, and on today otherwise.
        Calendar now = Calendar.getInstance();
        if (!et.getText().toString().isEmpty()) {
            Date date = AppUtils.stringToDate(et.getText().toString());
            now.setTime(date);
        }

        final Calendar selected = Calendar.getInstance();

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based like Calendar's, so the values pass
                        // straight through before the date is formatted back into the field.
                        selected.set(year, monthOfYear, dayOfMonth);
                        et.setText(AppUtils.dateToString(selected.getTime()));
                        // The list reloads only once both bounds are set; picking one date alone
                        // leaves the current list as it is.
                        if (!etFromDate.getText().toString().isEmpty() && !etToDate.getText().toString().isEmpty())
                            new FillListAsyncTask().execute();
                    }
                },
                now.get(Calendar.YEAR), // Initial year selection
                now.get(Calendar.MONTH), // Initial month selection
                now.get(Calendar.DAY_OF_MONTH) // Initial day selection
        );
        // Dates after today cannot be picked.
        datePickerDialog.setMaxDate(Calendar.getInstance());

        datePickerDialog.show(getFragmentManager(), "DatePicker");
    }

    /**
     * Deletes every selected record in one model call and then takes the same records out of the
     * shared list.
     */
    private class MultiDeleteAsyncTask extends AsyncTask<Void, Void, Void> {
        boolean success = false;

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(AttendanceDetailStaff.this, "Deleting", "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // With an empty selection, success stays false, so the failure toast shows.
            if (selectedItems.isEmpty()) return null;
            try {
                StaffAttendanceModel staffAttendanceModel = new StaffAttendanceModel(AttendanceDetailStaff.this);
                long result = staffAttendanceModel.delete(selectedItems);
                // The delete counts as a success only when every selected record was removed. For
                // example, with 3 selected and 2 deleted, the list is left unchanged and the toast
                // asks for a refresh.
                if (result == selectedItems.size()) success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();
            if (success) {
                // RESULT_OK tells the calling screen that stored attendance changed.
                setResult(RESULT_OK);
                // removeAll matches records by equals, taking out the same objects that were sent
                // to the model.
                items.removeAll(selectedItems);
                adapter.notifyDataSetChanged();
            } else {
                AppUtils.showToast(AttendanceDetailStaff.this, "Some records may not deleted... Please refresh the list.");
            }
            // The selection is reset whether or not the delete succeeded.
            restMultiSelectionData();
            super.onPostExecute(aVoid);
        }
    }

    private class FillListAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Field initializers run when the task is constructed on the main thread, so the date text
         * is captured before the background work starts.
         */
        String toDate = etToDate.getText().toString();
        String fromDate = etFromDate.getText().toString();
        // Filled off the main thread, then put into items in onPostExecute, so the list the
        // adapter reads changes only on the main thread, right before the notify.
        ArrayList<StaffAttendances> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(AttendanceDetailStaff.this, "Please wait...", "List is Loading...");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (staff == null) return null;
            try {
                StaffAttendanceModel staffAttendanceModel = new StaffAttendanceModel(AttendanceDetailStaff.this);
                // Sorts newest first, since the ascending flag is false.
                QueryBuilder<StaffAttendances, Integer> queryBuilder = staffAttendanceModel.getQueryBuilder().orderBy("date", false);
                if (queryBuilder == null) return null;
                Where<StaffAttendances, Integer> where = queryBuilder.where();
                // The range applies only when both fields hold text, and both bounds are
                // inclusive. Otherwise every record for the staff is loaded.
                if (!toDate.isEmpty() && !fromDate.isEmpty()) {
                    where.eq("staffId", staff).and().ge("date", AppUtils.stringToDate(fromDate)).and().le("date", AppUtils.stringToDate(toDate));
                    queryBuilder.setWhere(where);
                    loaded.addAll(staffAttendanceModel.gets(queryBuilder));
                } else {
                    where.eq("staffId", staff);
                    queryBuilder.setWhere(where);
                    loaded.addAll(staffAttendanceModel.gets(queryBuilder));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();
            // The shared list is emptied and refilled here, on the main thread.
            items.clear();
            items.addAll(loaded);
            if (items.isEmpty()) AppUtils.showToast(AttendanceDetailStaff.this, "There is no Attendance Details...");
            // With a search query active, clearing it reruns the filter, which refreshes the rows;
            // otherwise the adapter is notified directly.
            if (searchView != null && !searchView.getQuery().toString().isEmpty())
                searchView.setQuery("", true);
            else adapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves each selected record's status one step along the cycle and saves it.
     */
    private class ShuffleAttendancesAsyncTask extends AsyncTask<Void, Integer, Void> {
        boolean success = false;

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(AttendanceDetailStaff.this, "Please wait...", "Attendances are updating...");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                StaffAttendanceModel model = new StaffAttendanceModel(AttendanceDetailStaff.this);
                // Any status other than present or leave also becomes present.
                for (StaffAttendances attendances : selectedItems) {
                    // Cycle the status: present -> leave -> absent -> present
                    if (attendances.getStatus() == StaffAttendances.LEAVE_FLAG)
                        attendances.setStatus(StaffAttendances.ABSENT_FLAG);
                    else if (attendances.getStatus() == StaffAttendances.PRESENT_FLAG)
                        attendances.setStatus(StaffAttendances.LEAVE_FLAG);
                    else
                        attendances.setStatus(StaffAttendances.PRESENT_FLAG);
                    // The update's return value counts the rows written. success is overwritten on
                    // each pass, so it ends up reflecting the last record's update.
                    if (model.update(attendances) > 0) {
                        setResult(RESULT_OK);
                        // The edited record is written back at the index where the shared list
                        // holds it, found through equals.
                        items.set(items.indexOf(attendances), attendances);
                        success = true;
                    } else {
                        success = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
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
            // A full refresh redraws every row with its new status.
            adapter.notifyDataSetChanged();
            if (success)
                AppUtils.showToast(AttendanceDetailStaff.this, "Shuffled Success...");
            else
                AppUtils.showToast(AttendanceDetailStaff.this, "Some shuffling failed!!!");

        }
    }

    /**
     * Builds a PDF of the staff details and one table row per adapter position, then opens the
     * file.
     */
    private class ExportAsyncTask extends AsyncTask<Void, Void, Void> {
        // Set when the work throws, so the user is told instead of getting nothing.
        boolean failed = false;
        String toDate, fromDate;

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(AttendanceDetailStaff.this, "Exporting", "Please wait...");
            fromDate = etFromDate.getText().toString();
            toDate = etToDate.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // The row count is checked again here because the list may have changed since the
                // export button was pressed.
                if (adapter.getItemCount() == 0) return null;
                // Appending the current time in milliseconds gives each export its own file name
                // for the same staff member.
                String name = staff.toString() + " " + Calendar.getInstance().getTimeInMillis() + ".pdf";
                PDFReport pdfReport = new PDFReport(AttendanceDetailStaff.this, "Staff Attendance", name);
                Paragraph paragraph = new Paragraph();
                pdfReport.addEmptyLine(paragraph, 1);
                pdfReport.addPageTitle(paragraph);
                pdfReport.addEmptyLine(paragraph, 1);
                paragraph.add(new Paragraph("Name: " + staff.getStaffName(), AppConstants.smallBold));
                paragraph.add(new Paragraph("Designation: " + staff.getDesignation().toString(), AppConstants.smallBold));
                paragraph.add(new Paragraph("Cell Number: " + staff.getStaffCellNo(), AppConstants.smallBold));
                Paragraph p = new Paragraph("Attendance History", AppConstants.mBoldItalic);
                p.setAlignment(Paragraph.ALIGN_CENTER);
                paragraph.add(p);
                pdfReport.addEmptyLine(paragraph, 1);
                // The record count is the adapter's current count, so it matches the rows written
                // to the table below.
                paragraph.add(new Paragraph(Calendar.getInstance().getTime() + "\nTotal Records: " + adapter.getItemCount(), AppConstants.smallBold));
                pdfReport.addEmptyLine(paragraph, 1);
                pdfReport.addPreface(paragraph);
                // The table has three columns, matching the three headings and the three cells
                // filled for each row.
                PdfPTable table = new PdfPTable(3);
                table.setWidthPercentage(100);
                pdfReport.addTableHeadings(table, new String[]{"Date", "Time", "Status"});
                // One cell array is reused for every row; each entry is replaced before
                // addTableCells reads it.
                Phrase[] cells = new Phrase[3];
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    StaffAttendances staffAttendances = (StaffAttendances) adapter.getItem(i);
                    cells[0] = new Phrase(staffAttendances.getDateString());
                    cells[1] = new Phrase(staffAttendances.getTime());
                    // Any status other than absent or leave is printed as Present.
                    if (staffAttendances.getStatus() == StaffAttendances.ABSENT_FLAG)
                        cells[2] = new Phrase("Absent");
                    else if (staffAttendances.getStatus() == StaffAttendances.LEAVE_FLAG)
                        cells[2] = new Phrase("Leave");
                    else
                        cells[2] = new Phrase("Present");

                    pdfReport.addTableCells(table, cells);
                }
                pdfReport.addTable(table);
                Paragraph paragraph1 = new Paragraph();
                pdfReport.addEmptyLine(paragraph1, 1);
                pdfReport.addPreface(paragraph1);
                // The document is closed before it is opened, so the viewer gets a finished file.
                pdfReport.closeDocument();
                pdfReport.openFile("Staff Attendance", name);
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();
            // Any exception during building sets failed, so the user sees this toast instead of a
            // silent failure.
            if (failed) AppUtils.showToast(AttendanceDetailStaff.this, "Report Generation Failed...");
            super.onPostExecute(aVoid);
        }
    }
}
