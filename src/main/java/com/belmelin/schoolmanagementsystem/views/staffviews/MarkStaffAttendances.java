/*
 * Lets the user record one day's attendance for working staff who have no attendance record yet on
 * the chosen date, optionally filtered by designation. DesignationsLoadAsyncTask fills the
 * designation spinner, and each spinner selection or date change runs FillListAsyncTask, which
 * replaces the shared items list the adapter displays. Taps and long taps set absent, leave or
 * ignored flags on each Staff row and keep four side lists in step with those flags. Saving runs
 * MarkAttendanceAsyncTask, then confirmMessageAlert offers an SMS step and reloads the list. A
 * barcode mode (pro only) builds the list from scanned staff ids instead.
 */
package com.belmelin.schoolmanagementsystem.views.staffviews;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.Designations;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.Staff;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.StaffAttendances;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.BarcodeResultHandler;
import com.belmelin.schoolmanagementsystem.commons.CustomRecyclerViewAdapterStaff;
import com.belmelin.schoolmanagementsystem.commons.DividerItemDecoration;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.commons.RecyclerViewClickListener;
import com.belmelin.schoolmanagementsystem.commons.StaffAttendanceSmsService;
import com.belmelin.schoolmanagementsystem.models.staffmodels.DesignationsModel;
import com.belmelin.schoolmanagementsystem.models.staffmodels.StaffAttendanceModel;
import com.belmelin.schoolmanagementsystem.models.staffmodels.StaffModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;
import com.belmelin.schoolmanagementsystem.utility.MyInterstitialAd;
import com.belmelin.schoolmanagementsystem.utility.RequestPermissions;
import com.belmelin.schoolmanagementsystem.views.BarcodeScannerActivity;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MarkStaffAttendances extends AppCompatActivity implements View.OnClickListener {

    private FloatingActionButton fabSave = null;
    private RecyclerView recyclerView = null;
    private CustomRecyclerViewAdapterStaff adapter = null;
    private List<RecyclerViewItems> items = null;
    private Spinner desSpinner = null;
    private List<Designations> designationsList = null;
    private MySharedPreferences prefs = null;
    private AdView mAdView;
    private MyInterstitialAd ad = null;
    /**
     * Adapter positions of every row not counted as present: absent, leave and also ignored rows,
     * since turning an absent row into an ignored one keeps its position here. The save dialog
     * derives the present count from its size.
     */
    private ArrayList<Integer> selectedItemsPosition;
    private ArrayList<Staff> selectedAsAbsent = null;
    private ArrayList<Staff> selectedAsLeave = null;
    private ArrayList<Staff> ignoredList = null;
    /**
     * True from the moment the scanner is opened until the next list reload. While true, a tap
     * removes a row, long taps do nothing, and further scans add to the list instead of clearing
     * it.
     */
    private boolean barcodeScan = false;
    //views
    private TextInputEditText etDate, etTime;
    private TextView tv_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_staff_attendances);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        initListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mark_attendance, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_scan:
                if (AppUtils.isPro())
                {
                    if (!barcodeScan)
                    {
                        // Only the first scan in a session empties the loaded list. Later scans
                        // keep the rows already scanned.
                        items.clear();
                        adapter.notifyDataSetChanged();
                        tv_total.setText(""+items.size());
                    }
                    // Spinner position 0 is the "All" entry, which maps to 0 so the lookup is not
                    // limited by designation. Other positions index designationsList directly,
                    // because "All" also sits at index 0 there.
                    final int desId = desSpinner.getSelectedItemPosition() > 0 ? designationsList.get(desSpinner.getSelectedItemPosition()).getId():0;
                    BarcodeScannerActivity.setHandler(new BarcodeResultHandler() {
                        private StaffModel staffModel = new StaffModel(MarkStaffAttendances.this);
                        @Override
                        public void sendResult(String result) {
                            try {
                                // A result that is not a number, or any failure in the lookup, is
                                // swallowed by the empty catch, so a bad scan simply adds nothing.
                                int id = Integer.parseInt(result);
                                ArrayList<Staff> list = (ArrayList<Staff>) staffModel.getForAttendance(id,desId, AppUtils.stringToDate(etDate.getText().toString()));
                                if (!list.isEmpty())
                                {
                                    // Duplicate scans are skipped only when items already holds an
                                    // element that Staff's equals treats as equal to the fetched
                                    // one.
                                    if (!items.contains(list.get(0))) {
                                        items.add(list.get(0));
                                        adapter.notifyItemInserted(items.size() - 1);
                                        tv_total.setText(""+items.size());
                                    }
                                }
                            } catch (Exception e) { }
                        }
                    });
                    startActivity(new Intent(this,BarcodeScannerActivity.class));
                    barcodeScan = true;
                }
                else{
                    AppUtils.getProVer(this);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //Ad Methods
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null)
            mAdView.pause();
        if (!AppUtils.isPro()) {
            if (ad.isLoad())
                ad.showAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null)
            mAdView.destroy();
    }

    @Override
    public void onBackPressed() {
        // A first back press undoes all marks and stays on the screen. Only when nothing is marked
        // does back leave the activity.
        if (!selectedItemsPosition.isEmpty()) {
            // Each stored position has its three flags reset and its row redrawn, so every row
            // shows as unmarked again before the side lists are emptied.
            for (int i : selectedItemsPosition) {
                ((Staff) adapter.getItem(i)).setLongSelected(false);
                ((Staff) adapter.getItem(i)).setSelected(false);
                ((Staff) adapter.getItem(i)).setIgnored(false);
                adapter.notifyItemChanged(i);
            }
            selectedAsLeave.clear();
            selectedAsAbsent.clear();
            ignoredList.clear();
            selectedItemsPosition.clear();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_date:
                datePicker();
                break;
            case R.id.et_time:
                timePicker();
                break;
            case R.id.fab_save:
                // An empty list is never saved. The dialog's present count is rows minus marked
                // positions. For example, 10 rows with 2 absent, 1 leave and 1 ignored give 10-4 =
                // 6.
                if (adapter.getItemCount() == 0)
                    return;
                AppUtils.showConfirmAlertDialog(this, "Do you want to mark attendance?\nPresent="+(adapter.getItemCount()-selectedItemsPosition.size())+"\nLeave="+selectedAsLeave.size()+"\nAbsent="+selectedAsAbsent.size()+"\nIgnored="+ignoredList.size(), new Handler(getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (msg.what == AppConstants.ALERT_OK) {
                            // Nothing is written unless the user confirms with the dialog's OK
                            // message.
                            new MarkAttendanceAsyncTask().execute();
                        }
                        return false;
                    }
                }), Color.BLUE, Color.RED);
                break;
        }
    }

    private void initViews() {
        selectedItemsPosition = new ArrayList<>();
        selectedAsAbsent = new ArrayList<>();
        selectedAsLeave = new ArrayList<>();
        ignoredList = new ArrayList<>();
        prefs = new MySharedPreferences(this);
        etDate = findViewById(R.id.et_date);
        etTime = findViewById(R.id.et_time);
        // Date and time start at the current moment. The date also selects which staff
        // FillListAsyncTask shows.
        etDate.setText(AppUtils.dateToString(Calendar.getInstance().getTime()));
        etTime.setText(AppUtils.timeToString(Calendar.getInstance().getTime()));
        tv_total = findViewById(R.id.tv_total);
        fabSave = findViewById(R.id.fab_save);
        items = new ArrayList<>();
        // The adapter is given the items list itself, so every later change to items must be
        // followed by an adapter notify call.
        adapter = new CustomRecyclerViewAdapterStaff(this, (ArrayList<RecyclerViewItems>) items);
        adapter.setViewType(CustomRecyclerViewAdapterStaff.MARK_ATTENDANCE);
        recyclerView = findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, getResources().getDrawable(R.drawable.line_divider_staff), 1));
        recyclerView.setAdapter(adapter);
        desSpinner = findViewById(R.id.sp_designations);
        designationsList = new ArrayList<>();
        // The staff list is not loaded here. It loads once the spinner gets its adapter and
        // reports its initial selection.
        new DesignationsLoadAsyncTask().execute();
        if (!AppUtils.isPro()) {
            mAdView = findViewById(R.id.adView);
            loadAd();
            new LoadBannerAds(this, mAdView);
        }
    }

    private void initListeners() {
        etDate.setOnClickListener(this);
        etTime.setOnClickListener(this);
        fabSave.setOnClickListener(this);
        desSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any designation change reloads the list and clears all marks and scan mode.
                new FillListAsyncTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        adapter.setListener(new RecyclerViewClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // In scan mode a tap removes the scanned row instead of marking it.
                if (barcodeScan)
                {
                    items.remove(position);
                    adapter.notifyItemRemoved(position);
                    tv_total.setText(""+items.size());
                    return;
                }
                // A leave row that is tapped loses its leave mark here and then falls through to
                // the toggle below, which makes it absent.
                if (((Staff) adapter.getItem(position)).isLongSelected()) {
                    ((Staff) adapter.getItem(position)).setLongSelected(false);
                    // An Integer object is passed so that List.remove(Object) drops the matching
                    // value. remove(int) would instead remove whatever entry sits at that index.
                    selectedItemsPosition.remove(new Integer(position));
                    view.setBackgroundResource(R.color.red_trans);
                    selectedAsLeave.remove(adapter.getItem(position));
                }
                // The second tap on an absent row turns it into an ignored row. Its position stays
                // in selectedItemsPosition, so it still does not count as present.
                if (((Staff) adapter.getItem(position)).isSelected()) {
                    ((Staff) adapter.getItem(position)).setSelected(false);
                    ((Staff) adapter.getItem(position)).setIgnored(true);
                    ignoredList.add(((Staff) adapter.getItem(position)));
                    view.setBackgroundResource(R.color.red_light);
                    selectedAsAbsent.remove(adapter.getItem(position));
                    AppUtils.showToast(MarkStaffAttendances.this,"This will ignored...");
                    return;
                }
                // The third tap clears the ignored mark, which returns the row to unmarked. The
                // tap cycle is unmarked, absent, ignored, unmarked.
                if (((Staff) adapter.getItem(position)).isIgnored()) {
                    ((Staff) adapter.getItem(position)).setIgnored(false);
                    ignoredList.remove(adapter.getItem(position));
                    selectedItemsPosition.remove(new Integer(position));
                    view.setBackgroundResource(R.drawable.recycler_item_selector);
                    return;
                }
                ((Staff) adapter.getItem(position)).setSelected(!((Staff) adapter.getItem(position)).isSelected());
                if (((Staff) adapter.getItem(position)).isSelected()) {
                    view.setBackgroundResource(R.color.red_trans);
                    selectedItemsPosition.add(new Integer(position));
                    selectedAsAbsent.add(((Staff) adapter.getItem(position)));
                } else {
                    view.setBackgroundResource(R.drawable.recycler_item_selector);
                    selectedItemsPosition.remove(new Integer(position));
                    selectedAsAbsent.remove(adapter.getItem(position));
                }
            }

            @Override
            public void onItemLongClicked(View view, int position) {
                if (barcodeScan)
                    return;
                // A long tap first clears any absent or ignored mark, so a row carries at most one
                // of the three marks.
                if (((Staff) adapter.getItem(position)).isSelected())
                {
                    ((Staff) adapter.getItem(position)).setSelected(false);
                    selectedItemsPosition.remove(new Integer(position));
                    selectedAsAbsent.remove(adapter.getItem(position));
                }
                else if (((Staff) adapter.getItem(position)).isIgnored())
                {
                    ((Staff) adapter.getItem(position)).setIgnored(false);
                    ignoredList.remove(adapter.getItem(position));
                    selectedItemsPosition.remove(new Integer(position));
                }
                ((Staff) adapter.getItem(position)).setLongSelected(!((Staff) adapter.getItem(position)).isLongSelected());
                if (((Staff) adapter.getItem(position)).isLongSelected()) {
                    view.setBackgroundResource(R.color.green_trans);
                    selectedItemsPosition.add(new Integer(position));
                    selectedAsLeave.add(((Staff) adapter.getItem(position)));
                } else {
                    view.setBackgroundResource(R.drawable.recycler_item_selector);
                    selectedItemsPosition.remove(new Integer(position));
                    selectedAsLeave.remove(adapter.getItem(position));
                }
            }
        });
    }

    private void datePicker() {
        Calendar now = Calendar.getInstance();
        // The dialog opens on the date currently in the field rather than on today.
        now.setTime(AppUtils.stringToDate(etDate.getText().toString()));
        final Calendar selected = Calendar.getInstance();
        final DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                selected.set(year, monthOfYear, dayOfMonth);
                etDate.setText(AppUtils.dateToString(selected.getTime()));
                // Picking a date reloads the list, because which staff appear depends on the
                // records already stored for that date.
                new FillListAsyncTask().execute();
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // Dates after today cannot be picked.
        dpd.setMaxDate(Calendar.getInstance());
        dpd.show(getFragmentManager(), "DatePicker");
    }

    private void timePicker() {
        Calendar now = Calendar.getInstance();
        now.setTime(AppUtils.stringToTime(etTime.getText().toString()));
        final Calendar selected = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                // Only the hour, minute and second come from the picker. The date fields are set
                // to zero values before formatting. Changing the time does not reload the list.
                selected.set(0, 0, 0, hourOfDay, minute, second);
                etTime.setText(AppUtils.timeToString(selected.getTime()));
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
        tpd.show(getFragmentManager(), "TimePicker");
    }

    //Ad load
    private void loadAd() {
        ad = new MyInterstitialAd(this);
        ad.loadAd();
    }

    private void confirmMessageAlert() {
        // The service-based choices are offered only when SMS permission is granted and the
        // isSMSNotify preference is on. Otherwise the choices below hand off to the phone's SMS
        // app.
        if (RequestPermissions.hasPermission(this, Manifest.permission.SEND_SMS) && prefs.checkPrefs("isSMSNotify", false)) {
            AppUtils.showListAlertDialog(this, new String[]{"To All", "To Absent/Leave Only", "To Present Only"}, "Send Message?", new Handler(getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // A message value of -1 sends nothing and just reloads the list.
                    if (msg.what == -1) {
                        new FillListAsyncTask().execute();
                        return false;
                    }
                    Intent service = new Intent(MarkStaffAttendances.this, StaffAttendanceSmsService.class);
                    if (desSpinner.getSelectedItemPosition() > 0)
                        service.putExtra("desId", designationsList.get(desSpinner.getSelectedItemPosition()).getId());
                    service.putExtra("date", etDate.getText().toString());
                    service.putExtra("time", etTime.getText().toString());
                    service.putExtra("staffAttendance", true);
                    if (msg.what == 0) {
                        service.putExtra("toAll", true);
                        // The recipient list reaches the service through the MyApplication
                        // instance, not through the intent. Copies are passed, because the list is
                        // reloaded right after.
                        MyApplication.getInstance().setItemsArrayList(new ArrayList<>(items));
                    } else if (msg.what == 1) {
                        service.putExtra("toAbsentLeave", true);
                        MyApplication.getInstance().setItemsArrayList(new ArrayList<>(selectedAsAbsent));
                        MyApplication.getInstance().getItemsArrayList().addAll(selectedAsLeave);
                    } else if (msg.what == 2) {
                        service.putExtra("toPresent", true);
                        // This removes absent and leave rows from items without notifying the
                        // adapter. The reload at the end replaces the list anyway.
                        items.removeAll(selectedAsAbsent);
                        items.removeAll(selectedAsLeave);
                        MyApplication.getInstance().setItemsArrayList(new ArrayList<>(items));
                    }
                    // From Android O, a service started from the app has to be started with
                    // startForegroundService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        startForegroundService(service);
                    else
                        startService(service);
                    new FillListAsyncTask().execute();
                    return false;
                }
            }));
            return;
        }
        AppUtils.showListAlertDialog(this,new String[]{"To Absent Only","To Absent/Leave Only","To Present Only"}, "Send Message?", new Handler(getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == -1)
                {
                    new FillListAsyncTask().execute();
                    return false;
                }
                // The chosen index is passed as a string: 0 is absent only, 1 is absent and leave,
                // 2 is present only.
                new SendSmsAsyncTask().execute(msg.what+"");
                return false;
            }
        }));
    }

    /**
     * Builds a comma-separated list of numbers and a message body, then opens the SMS app with
     * both filled in. It always finishes by reloading the list.
     */
    private class SendSmsAsyncTask extends AsyncTask<String,Void,String>{
        String smsBody;
        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(MarkStaffAttendances.this,"Please wait...","Preparing SMS List...");
        }

        @Override
        protected String doInBackground(String... strings) {
            String numbers = "";
            // Options 0 and 1 both start from absent staff, and option 1 adds leave staff. For
            // example, two absent and one leave staff with numbers give "n1,n2,n3," under option
            // 1, with a trailing comma, and "n1,n2," under option 0.
            if (strings[0].equals(0+"") || strings[0].equals(1+""))
            {
                smsBody = "You are Absent";
                for (Staff s : selectedAsAbsent)
                {
                    // Staff with an empty cell number are skipped instead of adding an empty
                    // entry.
                    if (!s.getStaffCellNo().isEmpty())
                        numbers += s.getStaffCellNo()+",";
                }
                if (strings[0].equals(1+""))
                {
                    smsBody += "/Leave";
                    for (Staff s : selectedAsLeave)
                    {
                        if (!s.getStaffCellNo().isEmpty())
                            numbers += s.getStaffCellNo()+",";
                    }
                }
            }
            else if (strings[0].equals(2+""))
            {
                smsBody = "You are Present";
                // Present staff are found by removing absent, leave and ignored rows from items.
                // The reload in onPostExecute rebuilds the full list afterwards.
                items.removeAll(selectedAsAbsent);
                items.removeAll(selectedAsLeave);
                items.removeAll(ignoredList);
                for (int i = 0; i < items.size(); i++)
                {
                    Staff s = (Staff) items.get(i);
                    if (!s.getStaffCellNo().isEmpty())
                        numbers += s.getStaffCellNo()+",";
                }
            }
            return numbers;
        }

        @Override
        protected void onPostExecute(String s) {
            AppUtils.hideProgress();
            // The body ends up like "You are Absent/Leave on <date> at <time>", followed by a new
            // line and the institution name from preferences.
            smsBody+= " on "+etDate.getText().toString()+" at "+etTime.getText() +"\n"+prefs.checkStringPrefs("instName","");
            // When no number was collected, no SMS screen opens, but the list is still reloaded.
            if (s != null && !s.isEmpty())
            {
                try
                {
                    // An smsto: URI with several comma-separated numbers lets the SMS app address
                    // all of them at once.
                    Intent message = new Intent(Intent.ACTION_SENDTO,  Uri.parse("smsto:" + s));
                    message.putExtra("sms_body", smsBody);
                    startActivity(message);
                }
                catch (Exception ex){
                    AppUtils.showToast(MarkStaffAttendances.this,ex.getMessage());
                }
            }
            new FillListAsyncTask().execute();
        }
    }
    //Mark ATTENDANCE
    private class MarkAttendanceAsyncTask extends AsyncTask<Void, Void, Void> {
        String date;
        String time;
        boolean success;

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(MarkStaffAttendances.this, "Marking", "Please wait...");
            // Date and time are read on the main thread before the background step runs, so the
            // background step does not touch the text fields.
            date = etDate.getText().toString();
            time = etTime.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (adapter.getItemCount() == 0)
                return null;
            try {
                ArrayList<StaffAttendances> attendances = new ArrayList<>();
                // Ignored rows get no attendance record. Absent rows get ABSENT_FLAG and leave rows
                // LEAVE_FLAG. Unmarked rows keep the status the StaffAttendances constructor gives
                // them.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    Staff s = (Staff) adapter.getItem(i);
                    if (s.isIgnored())
                        continue;
                    // Each row gets a record for the date and time read from the fields. The flag
                    // checks below choose absent or leave.
                    StaffAttendances att = new StaffAttendances(s, date, time);
                    if (s.isSelected())
                        att.setStatus(StaffAttendances.ABSENT_FLAG);
                    else if (s.isLongSelected())
                        att.setStatus(StaffAttendances.LEAVE_FLAG);
                    attendances.add(att);
                }
                StaffAttendanceModel model = new StaffAttendanceModel(MarkStaffAttendances.this);
                // Success means the value returned by adds equals the number of non-ignored rows.
                // For example, 10 rows with 1 ignored expect 9. A thrown exception leaves success
                // false.
                if (model.adds(attendances) == (adapter.getItemCount()-ignoredList.size())) {
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();
            // An empty list here means FillListAsyncTask found no staff without a record for the
            // date.
            if (items.isEmpty())
                AppUtils.showToast(MarkStaffAttendances.this, "Attendance may already marked on this date...");
            else if (success) {
                AppUtils.showToast(MarkStaffAttendances.this, "Mark Success...");
                // The SMS prompt follows whether or not every record was saved. The list reload
                // happens only after the user answers that prompt.
                confirmMessageAlert();
            } else {
                AppUtils.showToast(MarkStaffAttendances.this, "Some attendance may failed.");
                confirmMessageAlert();
            }
            tv_total.setText(""+items.size());
            super.onPostExecute(aVoid);
        }
    }

    //Fill staff list
    private class FillListAsyncTask extends AsyncTask<Void, Void, Void> {
        int selectedDesPosition;
        Date date;
        // Filled off the main thread, then put into items in onPostExecute, so the list the
        // adapter reads changes only on the main thread, right before the notify.
        ArrayList<Staff> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(MarkStaffAttendances.this, "Loading", "Please wait...");
            // Spinner position and date are captured on the main thread for use by the background
            // query.
            selectedDesPosition = desSpinner.getSelectedItemPosition();
            date = AppUtils.stringToDate(etDate.getText().toString());
            // All selection state is cleared and scan mode is ended before each reload, because
            // the stored positions would point at the wrong rows in the new list. items itself is
            // replaced in onPostExecute.
            selectedAsAbsent.clear();
            selectedItemsPosition.clear();
            selectedAsLeave.clear();
            ignoredList.clear();
            barcodeScan = false;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // With no designations loaded, the query is skipped. loaded stays empty and the screen
            // shows an empty list.
            if (designationsList.isEmpty())
                return null;
            try {
                StaffModel model = new StaffModel(MarkStaffAttendances.this);
                StaffAttendanceModel attendanceModel = new StaffAttendanceModel(MarkStaffAttendances.this);
                // Staff are ordered by joining date, oldest first.
                QueryBuilder<Staff, Integer> staffQueryBuilder = model.getQueryBuilder().orderBy("staffJoiningDate", true);
                QueryBuilder<StaffAttendances, Integer> attendancesQueryBuilder = attendanceModel.getQueryBuilder();
                // Subquery of the staff ids that already have an attendance record on the chosen
                // date. notIn below excludes those staff, so saving one day's marks hides those
                // staff for that date on the next load.
                attendancesQueryBuilder.selectColumns("staffId").where().eq("date", date);
                Where where = staffQueryBuilder.where();
                // Position 0 ("All") filters only on working status. Other positions also match
                // the designation object at the same index in designationsList.
                if (selectedDesPosition == 0) {
                    where.eq("isWorking", Staff.IS_WORKING).and().notIn("id", attendancesQueryBuilder);
                } else {
                    where.eq("staffDesignationId", designationsList.get(selectedDesPosition)).and().eq("isWorking", Staff.IS_WORKING).and().notIn("id", attendancesQueryBuilder);
                }
                staffQueryBuilder.setWhere(where);
                loaded.addAll(model.gets(staffQueryBuilder));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();
            items.clear();
            items.addAll(loaded);
            if (items.isEmpty())
                AppUtils.showToast(MarkStaffAttendances.this, "Attendance may already marked on this date...");
            adapter.notifyDataSetChanged();
            tv_total.setText(""+items.size());
            super.onPostExecute(aVoid);
        }
    }

    //Fill designations list
    private class DesignationsLoadAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(MarkStaffAttendances.this, "Loading", "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            DesignationsModel model = new DesignationsModel(MarkStaffAttendances.this);
            // "All" is inserted first, which keeps spinner positions equal to designationsList
            // indexes everywhere else in the activity.
            designationsList.add(new Designations("All"));
            designationsList.addAll(model.getDesignations());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();
            // A size above 1 means at least one real designation besides "All" exists.
            if (designationsList.size() > 1) {
                ArrayAdapter<Designations> adapter =
                        new ArrayAdapter<>(MarkStaffAttendances.this, R.layout.support_simple_spinner_dropdown_item, designationsList);
                desSpinner.setAdapter(adapter);
            } else {
                // Clearing the list leaves designationsList empty, so FillListAsyncTask skips its
                // query. The spinner gets no adapter, so no staff list is loaded.
                designationsList.clear();
                AppUtils.showToast(MarkStaffAttendances.this, "There is no designation added...");
            }
            super.onPostExecute(aVoid);
        }
    }
}
