/*
 * Shows one student's fee records in a list under a collapsing header, and lets the user edit a
 * record, make a one-record PDF voucher, export the whole history as a PDF, or pick several
 * records to delete. The student is taken from the application object in onCreate and cleared
 * there, so the rest of the activity reads only the student field. Loading, deleting and PDF work
 * run in AsyncTasks that show a progress dialog in onPreExecute and hide it in onPostExecute. The
 * items list is shared with the adapter, so every change to it is made on the main thread and
 * followed by a notify. A long click starts selection mode, and a back press, deselecting the last
 * row, the select-all toggle or the end of a delete ends it.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

import android.content.Intent;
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Fee;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.CustomRecyclerViewAdapter;
import com.belmelin.schoolmanagementsystem.commons.DividerItemDecoration;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.commons.RecyclerViewClickListener;
import com.belmelin.schoolmanagementsystem.models.studentmodels.FeeModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;
import com.belmelin.schoolmanagementsystem.utility.PDFReport;
import com.itextpdf.text.Element;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPTable;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FeeHistoryActivity extends AppCompatActivity implements View.OnClickListener {


    private RecyclerView recyclerView = null;
    private CustomRecyclerViewAdapter adapter = null;
    /**
     * The very list object handed to the adapter in initViews, so rows change only when this list
     * is changed and the adapter is notified.
     */
    private List<RecyclerViewItems> items = null;
    private FloatingActionButton btn_export = null;

    private Students student = null;

    private ImageView imageView = null;
    private TextView tvName = null, tvTotal = null;

    /**
     * True only while selection mode is on. The two lists below are kept in step: each selected
     * row adds its adapter position to one and its Fee to the other.
     */
    private boolean isMultiSelection = false;
    private ArrayList<Integer> selectedItemsPosition;
    private ArrayList<Fee> selectedItems;
    private MySharedPreferences prefs = null;
    /**
     * Assigned in onCreateOptionsMenu and shown or hidden by the selection code, which starts and
     * ends selection mode.
     */
    private MenuItem actionDelete, actionSelectAll;
    
    /**
     * Set only for non-pro users in initViews, which is why each lifecycle method checks it for
     * null.
     */
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_history);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initCollapsingToolbar();

        // The student must be read before initViews, which fills the header from it and starts the
        // list load that filters on its id. Clearing the shared slot right after leaves it empty
        // once the hand-off is done.
        student = MyApplication.getInstance().getStudent();
        MyApplication.getInstance().setStudent(null);

        initViews();
        initListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_delete, menu);
        // Search is not used on this screen. Delete and select-all are kept so that entering and
        // leaving selection mode can toggle them.
        menu.findItem(R.id.action_search).setVisible(false);
        actionDelete = menu.findItem(R.id.action_delete);
        actionSelectAll = menu.findItem(R.id.action_select_all);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id) {
            case R.id.action_delete:
                // The count in the message is the number of selected positions. The callback runs
                // on the main looper, and only ALERT_OK starts the delete, so cancelling leaves
                // the selection as it is.
                AppUtils.showConfirmAlertDialog(this,
                        "Are you sure you want to delete " + selectedItemsPosition.size() + " Fee records?",
                        new Handler(getMainLooper(), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(final Message message) {
                                if (message.what == AppConstants.ALERT_OK) {
                                    new MultiDeleteAsyncTask().execute();
                                }
                                return false;
                            }
                        }),
                        Color.RED,
                        Color.BLUE);
                break;
            case R.id.action_select_all:
                selectAllItems();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resume the AdView.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Called when leaving the activity
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Pause the AdView.
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only ends the selection. Each selected Fee has its flag cleared
        // and its row redrawn before the lists are emptied, since the positions are needed for the
        // redraw. Otherwise back behaves normally.
        if (isMultiSelection) {
            for (int i : selectedItemsPosition) {
                ((Fee) adapter.getItem(i)).setSelected(false);
                adapter.notifyItemChanged(i);
            }
            resetMultiSelectionData();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the screen title only when the app bar is fully collapsed, and a blank title at any
     * other offset.
     */
    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(" ");
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            // Read once, on the first callback, and reused after that. For example, with a range
            // of 300 the offset runs from 0 to -300; at -300 the sum is 0 and the title appears,
            // and any later offset such as -250 blanks it again.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getString(R.string.fee_history_activity_label));
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_fee_export:
                // Non-pro users get the pro prompt instead of the export. With no rows the method
                // returns without a dialog, so the report task only starts when there is at least
                // one row.
                if (!AppUtils.isPro()) {
                    AppUtils.getProVer(this);
                } else {

                    if (adapter.getItemCount() == 0) {
                        return;
                    }

                    AppUtils.showConfirmAlertDialog(this,
                            "This will generate Fee History",
                            new Handler(getMainLooper(),
                                    new Handler.Callback() {
                                        @Override
                                        public boolean handleMessage(
                                                final Message message) {

                                            if (message.what == AppConstants.ALERT_OK) {
                                                new FeeHistoryAsyncTask()
                                                        .execute();
                                            }
                                            return false;
                                        }
                                    }),
                            Color.BLUE, Color.RED);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results are ignored here and passed on to the
        // superclass.
        if (resultCode == RESULT_OK) {
            // UPDATE_REQUEST_CODE is the request code used by editItem. After a successful edit, both the list
            // and the total are reloaded.
            if (requestCode == AppConstants.UPDATE_REQUEST_CODE) {
                new FillListAsyncTask().execute();
                // The total is read straight from the database, so it can be set at once while the
                // list reload is still running.
                setTotalSubmittedFee();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {

        prefs = new MySharedPreferences(this);
        // Both selection lists must exist before initListeners attaches the click handlers that
        // fill them.
        this.selectedItemsPosition = new ArrayList<>();
        this.selectedItems = new ArrayList<>();

        tvName = findViewById(R.id.stdAppbarName);
        tvTotal = findViewById(R.id.stdTotalFee);
        imageView = findViewById(R.id.stdAppBarImg);

        // With no student, the header stays empty; FillListAsyncTask also returns early, leaving
        // the list empty.
        if (student != null) {
            tvName.setText(student.toString());
            if (student.getStdImage() != null) {
                Glide.with(this)
                        .load(student.getStdImage())
                        .into(imageView);
            }
        }

        btn_export = findViewById(R.id.fab_fee_export);

        this.items = new ArrayList<>();
        this.adapter = new CustomRecyclerViewAdapter(this, (ArrayList) this.items);
        // fee list item layout
        this.adapter.setViewType(CustomRecyclerViewAdapter.FEE_HISTORY_VIEW_TYPE);
        this.recyclerView = findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        // Starts the first load; the total is set when the load finishes, in onPostExecute.
        new FillListAsyncTask().execute();

        // Banner ads are loaded only for non-pro users, which is the case in which mAdView is set.
        if (!AppUtils.isPro()) {

            mAdView = findViewById(R.id.adView);
            new LoadBannerAds(FeeHistoryActivity.this, mAdView);
        }
    }

    private void initListeners() {

        btn_export.setOnClickListener(this);

        this.adapter.setListener(new RecyclerViewClickListener() {
            @Override
            public void onItemClicked(final View view, final int position) {
                // Outside selection mode a click opens an options dialog. msg.what is the index of
                // the chosen option: 0 edits the row and 1 makes a voucher, which is again limited
                // to pro users.
                if (!isMultiSelection) {
                    String[] options = new String[]{"Edit", "Generate Voucher"};
                    AppUtils.showListAlertDialog(FeeHistoryActivity.this,
                            options, "Select Option",
                            new Handler(getMainLooper(),
                                    new Handler.Callback() {
                                        @Override
                                        public boolean handleMessage(
                                                Message msg) {
                                            switch (msg.what) {
                                                case 0:
                                                    editItem(position);
                                                    break;
                                                case 1:
                                                    if (!AppUtils.isPro()) {
                                                        AppUtils.getProVer(FeeHistoryActivity.this);
                                                    } else {
                                                        new VoucherAsyncTask()
                                                                .execute(position);
                                                    }
                                                    break;
                                            }
                                            return false;
                                        }
                                    }));
                } else {
                    ((Fee) adapter.getItem(position)).setSelected(!((Fee) adapter.getItem(position)).isSelected());

                    if (((Fee) adapter.getItem(position)).isSelected()) {
                        view.setBackgroundResource(R.color.colorAccentTrans);
                        // The position is boxed so that remove below drops the value, not the
                        // element at that index. With positions [2, 5], removing Integer 5 leaves
                        // [2], while remove(5) would treat 5 as an index past the end and throw.
                        selectedItemsPosition.add(new Integer(position));
                        selectedItems.add((Fee) adapter.getItem(position));
                    } else {
                        view.setBackgroundResource(R.drawable.recycler_item_selector);
                        selectedItemsPosition.remove(new Integer(position));
                        selectedItems.remove(adapter.getItem(position));
                    }

                    // Deselecting the last selected row leaves selection mode and hides the menu
                    // actions.
                    if (selectedItemsPosition.isEmpty()) {
                        resetMultiSelectionData();
                    }
                }
            }

            @Override
            public void onItemLongClicked(View view, int position) {
                // A long click only enters selection mode. While the mode is already on, it does
                // nothing, and plain clicks do the toggling.
                if (!isMultiSelection) {
                    isMultiSelection = true;

                    ((Fee) adapter.getItem(position)).setSelected(true);
                    adapter.notifyItemChanged(position);
                    selectedItemsPosition.add(new Integer(position));
                    selectedItems.add((Fee) adapter.getItem(position));
                    actionDelete.setVisible(true);
                    actionSelectAll.setVisible(true);
                }
            }
        });
    }

    /**
     * Asks FeeModel for the sum of the feeAmount column filtered on stdId equal to this student's
     * id, rather than adding up the rows in items. It needs a non-null student, and each caller
     * reaches it only when one is loaded.
     */
    private void setTotalSubmittedFee() {
        FeeModel model = new FeeModel(this);
        tvTotal.setText("Total Submitted: " + model.getColumnSum("feeAmount", "stdId",
                "" + student.getId()));
    }

    /**
     * Opens FeeSubmitActivity for the clicked row. The result comes back to onActivityResult,
     * which reloads the list and the total.
     */
    private void editItem(int position) {
        Intent intent = new Intent(FeeHistoryActivity.this,
                FeeSubmitActivity.class);
        Fee fee = (Fee) adapter.getItem(position);
        // The fee is passed to the edit screen through the application object. The "update" extra
        // is passed along with it, and the UPDATE_REQUEST_CODE request code brings the result back here.
        MyApplication.getInstance().setFee(fee);
        intent.putExtra("update", true);
        startActivityForResult(intent, AppConstants.UPDATE_REQUEST_CODE);
    }

    /**
     * Checking the flag makes repeat calls do nothing. The Fee flags are not touched here, so
     * callers that need rows redrawn clear them first.
     */
    private void resetMultiSelectionData() {
        if (isMultiSelection) {
            isMultiSelection = false;
            selectedItemsPosition.clear();
            selectedItems.clear();

            if (actionDelete.isVisible()) {
                actionDelete.setVisible(false);
            }

            if (actionSelectAll.isVisible()) {
                actionSelectAll.setVisible(false);
            }
        }
    }

    /**
     * Acts as a toggle. If every row is already selected, all flags are cleared and selection mode
     * ends. Otherwise only the unselected rows are added, so neither list gets duplicates. For
     * example, with 4 rows and 1 selected, 3 are added and both lists reach 4; pressing again
     * finds 4 == 4 and clears everything.
     */
    private void selectAllItems() {
        if (selectedItems.size() == items.size()) {
            for (int i = 0; i < items.size(); i++) {
                ((Fee) items.get(i)).setSelected(false);
                adapter.notifyItemChanged(i);
            }
            resetMultiSelectionData();
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            if (!((Fee) items.get(i)).isSelected()) {
                selectedItemsPosition.add(i);
                ((Fee) items.get(i)).setSelected(true);
                selectedItems.add((Fee) items.get(i));
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Builds a PDF voucher for the single Fee at the adapter position passed to execute.
     */
    private class VoucherAsyncTask extends AsyncTask<Integer, Void, Void> {
        // Set when the work throws, so the user is told instead of being shown an empty result.
        boolean failed = false;

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(FeeHistoryActivity.this, "Please wait...",
                    "Voucher is generating...");
        }

        @Override
        protected Void doInBackground(Integer... position) {
            try {
                // The adapter is read from this background thread, by the position taken when the
                // dialog option was chosen.
                Fee fee = (Fee) adapter.getItem(position[0]);

                // Student, month and the current time in milliseconds make up the file name, so
                // vouchers made at different times get different names.
                String fileName = fee.getStd().toString() + " "
                        + fee.getFeeMonth() + " "
                        + Calendar.getInstance().getTimeInMillis() + ".pdf";
                PDFReport report = new PDFReport(FeeHistoryActivity.this,
                        "Fee Vouchers", fileName);

                Paragraph preface = new Paragraph();
                // We add one empty line
                report.addEmptyLine(preface, 1);
                // Lets write a big header
                report.addPageTitle(preface);
                report.addEmptyLine(preface, 1);
                preface.add(new Paragraph("Roll Number: "
                        + fee.getStd().getRollNo(), AppConstants.subFont));
                preface.add(new Paragraph("Name: " + fee.getStd().getStdName(),
                        AppConstants.subFont));
                preface.add(new Paragraph("ID Number: "
                        + fee.getStd().getStdPId(), AppConstants.subFont));
                preface.add(new Paragraph("Guardian Name: "
                        + fee.getStd().getStdFatherName(), AppConstants.subFont));
                preface.add(new Paragraph("Class: "
                        + fee.getStd().getClasses().toString(), AppConstants.subFont));

                Paragraph p = new Paragraph("FEE VOUCHER", AppConstants.mBoldItalic);
                p.setAlignment(Element.ALIGN_CENTER);
                preface.add(p);

                report.addEmptyLine(preface, 1);
                preface.add(new Paragraph("" + new Date(),
                        AppConstants.smallBold));

                report.addEmptyLine(preface, 1);

                report.addPreface(preface);

                // Three columns, one for each heading and each cell below.
                PdfPTable table = new PdfPTable(3);
                table.setTotalWidth(PageSize.A4.getWidth() - 24.0F); //set table size with left and right padding
                table.setLockedWidth(true); //size locked

                String columnHeaders[] = new String[]{"Fee Date",
                        "Fee Month", "Fee Amount"};
                report.addTableHeadings(table, columnHeaders);

                Phrase[] tempCells = new Phrase[3];
                tempCells[0] = new Phrase(fee.getDateString());
                tempCells[1] = new Phrase(fee.getFeeMonth());
                tempCells[2] = new Phrase(fee.getFeeAmount() + "");

                report.addTableCells(table, tempCells);

                report.addTable(table);

                preface = new Paragraph();
                report.addEmptyLine(preface, 1);
                report.addPreface(preface);

                // The document is closed before it is opened for viewing, so the viewer gets the
                // finished file.
                report.closeDocument();
                report.openFile("Fee Vouchers", fileName);

            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            AppUtils.hideProgress();
            // On failure the progress dialog is still hidden first, then the toast tells the user.
            if (failed) AppUtils.showToast(FeeHistoryActivity.this, "Voucher Generation Failed...");
        }
    }

    /**
     * Loads every Fee whose stdId equals the current student's id into a private list, then swaps
     * it into items on the main thread.
     */
    private class FillListAsyncTask extends AsyncTask<Integer, Void, Void> {
        // Set when the work throws, so the user is told instead of being shown an empty result.
        boolean failed = false;
        // Filled off the main thread, then put into items in onPostExecute, so the list the
        // adapter reads changes only on the main thread, right before the notify.
        ArrayList<Fee> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(FeeHistoryActivity.this, "Please wait...",
                    "List is Loading...");
        }

        @Override
        protected Void doInBackground(Integer... params) {

            // No student means no query. loaded stays empty, so onPostExecute clears the list and
            // shows the no-history message.
            if (student == null) {
                return null;
            }

            try {
                FeeModel model = new FeeModel(FeeHistoryActivity.this);
                QueryBuilder qb = model.getQueryBuilder();
                qb.where().eq("stdId", student.getId());
                loaded.addAll(model.gets(qb));

            } catch (Exception ex) {
                ex.printStackTrace();
                failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            if (student != null) {
                setTotalSubmittedFee();
            }
            AppUtils.hideProgress();
            // The list is cleared first so that a reload replaces the rows instead of appending
            // to them. The adapter is notified here, on the main thread.
            items.clear();
            items.addAll(loaded);
            adapter.notifyDataSetChanged();
            // A failed load shows only the failure message, not the empty-list message, even
            // though the list is empty.
            if (failed) {
                AppUtils.showToast(FeeHistoryActivity.this, "Loading Failed...");
            } else if (items.isEmpty()) {
                AppUtils.showToast(FeeHistoryActivity.this, "There is no Fee History...");
            }
        }
    }

    /**
     * Deletes every selected Fee in one model call, then removes them from the list only if all
     * were deleted.
     */
    private class MultiDeleteAsyncTask extends AsyncTask<String, Void, Void> {

        /**
         * Starts false and becomes true only when the count returned by deleteMultiFee equals the
         * number selected. An exception also leaves it false.
         */
        boolean success;

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(FeeHistoryActivity.this, "Please wait...",
                    "Deleting...");
        }

        @Override
        protected Void doInBackground(String... strings) {
            long status = 0;
            try {
                FeeModel model = new FeeModel(FeeHistoryActivity.this);
                status = model.deleteMultiFee(selectedItems);
                // For example, with 3 selected and a returned count of 2, success stays false,
                // items is left unchanged, and the user is told to refresh.
                if (status == selectedItems.size()) {
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            AppUtils.hideProgress();

            if (success) {
                // Removes the list entries equal to the selected Fee objects, then redraws all
                // rows and reloads the total from the database. RESULT_OK tells the calling
                // activity that records changed.
                items.removeAll(selectedItems);
                adapter.notifyDataSetChanged();
                setTotalSubmittedFee();
                setResult(RESULT_OK);
            } else {
                AppUtils.showToast(FeeHistoryActivity.this,
                        "Some records may not deleted... Please refresh the list.");
            }

            // Runs on both paths, so selection mode always ends after a delete attempt.
            resetMultiSelectionData();
        }
    }

    /**
     * Builds one PDF listing every row currently in the adapter, with student details in the
     * header.
     */
    private class FeeHistoryAsyncTask extends AsyncTask<Void, Void, Void> {
        // Set when the work throws, so the user is told instead of getting nothing.
        boolean failed = false;

        /**
         * Cleared when the adapter has no rows, in which case the work returns before any file is
         * made.
         */
        boolean isItems = true;

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(FeeHistoryActivity.this, "Please wait...",
                    "Report is generating...");
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                if (adapter.getItemCount() == 0) {
                    isItems = false;
                    return null;
                }

                // The first row supplies the header details. The list query filters on one stdId,
                // so every row belongs to the same student.
                Fee student = (Fee) adapter.getItem(0);

                String fileName = student.getStd().toString() + " "
                        + Calendar.getInstance().getTimeInMillis() + ".pdf";
                PDFReport report = new PDFReport(FeeHistoryActivity.this,
                        "Student Fee", fileName);

                Paragraph preface = new Paragraph();
                // We add one empty line
                report.addEmptyLine(preface, 1);
                // Lets write a big header
                report.addPageTitle(preface);
                report.addEmptyLine(preface, 1);
                preface.add(new Paragraph("Roll Number: "
                        + student.getStd().getRollNo(), AppConstants.smallBold));
                preface.add(new Paragraph("Name: " + student.getStd().getStdName(),
                        AppConstants.smallBold));
                preface.add(new Paragraph("ID Number: "
                        + student.getStd().getStdPId(), AppConstants.smallBold));
                preface.add(new Paragraph("Guardian Name: "
                        + student.getStd().getStdFatherName(), AppConstants.smallBold));
                preface.add(new Paragraph("Class: "
                        + student.getStd().getClasses().toString(), AppConstants.smallBold));

                Paragraph p = new Paragraph("FEE HISTORY", AppConstants.mBoldItalic);
                p.setAlignment(Element.ALIGN_CENTER);
                preface.add(p);

                report.addEmptyLine(preface, 1);
                preface.add(new Paragraph("" + new Date(),
                        AppConstants.smallBold));

                report.addEmptyLine(preface, 1);

                report.addPreface(preface);

                PdfPTable table = new PdfPTable(3);
                table.setTotalWidth(PageSize.A4.getWidth() - 24.0F); //set table size with left and right padding
                table.setLockedWidth(true); //size locked

                String columnHeaders[] = new String[]{"Fee Date",
                        "Fee Month", "Fee Amount"};
                report.addTableHeadings(table, columnHeaders);

                Phrase[] tempCells = new Phrase[3];
                // One table row for each adapter row. The same cells array is overwritten on each
                // pass after it has been handed to addTableCells.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    student = (Fee) adapter.getItem(i);

                    tempCells[0] = new Phrase(student.getDateString());
                    tempCells[1] = new Phrase(student.getFeeMonth());
                    tempCells[2] = new Phrase(student.getFeeAmount() + "");

                    report.addTableCells(table, tempCells);
                }

                report.addTable(table);

                preface = new Paragraph();
                report.addEmptyLine(preface, 1);
                report.addPreface(preface);

                report.closeDocument();
                report.openFile("Student Fee", fileName);

            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // The failure message and the empty-list message are checked on their own, and the
            // progress dialog is hidden only after both checks.
            if (failed) AppUtils.showToast(FeeHistoryActivity.this, "Report Generation Failed...");
            if (adapter.getItemCount() == 0) {
                AppUtils.showToast(
                        FeeHistoryActivity.this,
                        "There is no Fee History of this Student...");
            }
            AppUtils.hideProgress();
        }
    }
}
