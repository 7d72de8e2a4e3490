/*
 * Takes attendance for one class on one date. Classes load in the background. Picking a class or
 * date reloads the students of that class who have no attendance row for that date. Taps mark each
 * row absent, ignored or on leave, and untouched rows count as present. The marks are kept twice,
 * as flags on each Students object and in the absent, leave, ignored and position lists: the click
 * handlers keep these in step, and the list reload and the back press clear them together. Saving
 * writes one Attendance per non-ignored row, then offers SMS notices through a background service
 * or the messaging app, and a pro-only barcode mode builds the list from scanned student ids
 * instead.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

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
import android.widget.EditText;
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
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Attendance;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.BarcodeResultHandler;
import com.belmelin.schoolmanagementsystem.commons.CustomRecyclerViewAdapter;
import com.belmelin.schoolmanagementsystem.commons.DividerItemDecoration;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.commons.RecyclerViewClickListener;
import com.belmelin.schoolmanagementsystem.commons.StudentsAttendanceSmsService;
import com.belmelin.schoolmanagementsystem.models.studentmodels.AttendanceModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.ClassesModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.StudentsModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;
import com.belmelin.schoolmanagementsystem.utility.MyInterstitialAd;
import com.belmelin.schoolmanagementsystem.utility.RequestPermissions;
import com.belmelin.schoolmanagementsystem.views.BarcodeScannerActivity;
import com.j256.ormlite.stmt.QueryBuilder;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MarkAttendanceActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView = null;
    private CustomRecyclerViewAdapter adapter = null;
    private List<RecyclerViewItems> items = null;
    private Spinner class_spinner = null;
    private List<Classes> classesList = null;
    /**
     * et_date holds the attendance date, etTime the time the marks are taken and etClassTime the
     * class start time; the late flag comes from comparing the last two.
     */
    private TextInputEditText et_date, etTime, etClassTime;
    /**
     * Positions of rows that are absent, ignored or on leave, so total minus its size gives the
     * Present count shown before saving.
     */
    private ArrayList<Integer> selectedItemsPosition;
    private MySharedPreferences prefs = null;

    private TextView tv_total;

    private ArrayList<Students> absentStudents;
    private ArrayList<Students> leaveStudents;
    /**
     * Started in SendSmsAsyncTask.doInBackground with the status wording, then finished in
     * onPostExecute with class, date, time and institute name.
     */
    private String smsBody;

    private AdView mAdView;
    /**
     * Created only when the app is not pro, so it stays null for pro users.
     */
    private MyInterstitialAd ad = null;
    private FloatingActionButton fabSave = null;
    /**
     * True while the list holds scanned students; taps then remove rows and long presses do
     * nothing, until FillListAsyncTask resets it.
     */
    private boolean barcodeScan = false;

    /**
     * Rows tapped a second time; MarkAttendanceAsyncTask writes no record for them.
     */
    private ArrayList<Students> ignoredList = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_attendance);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Enable ActionBar back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        initListeners();
        // The student list is not filled here; it fills from the spinner's selection listener once
        // this task gives the spinner its classes.
        new LoadClassesAsyncTask().execute();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mark_attendance, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            // Scanning is pro-only; others get the upgrade prompt instead.
            case R.id.action_scan:
                if(!AppUtils.isPro()){
                    AppUtils.getProVer(this);
                }
                else {
                    // With no class loaded yet there is no class to scan students into.
                    if (class_spinner.getSelectedItemPosition() < 0) break;

                    // The first scan empties the list so only scanned students get saved; later
                    // scans in the same session keep adding to it.
                    if(barcodeScan==false){
                        items.clear();
                        adapter.notifyDataSetChanged();
                        tv_total.setText(""+items.size());
                    }
                    BarcodeScannerActivity.setHandler(new BarcodeResultHandler() {

                        // The class id is fixed when the handler is built, so every barcode from
                        // this scanning session is looked up in that class.
                        int classId = classesList.get(class_spinner.getSelectedItemPosition()).getId();
                        
                        @Override
                        public void sendResult(String barcode) {
                            try {
                                // The barcode text must be a decimal student id; anything else
                                // throws NumberFormatException, caught below as an invalid
                                // barcode.
                                int id = Integer.parseInt(barcode);
                                ArrayList<Students> studentsList = new StudentsModel(MarkAttendanceActivity.this).getStudentForAttendance(id, classId, AppUtils.stringToDate(et_date.getText().toString()));
                                // Only the first match is used, and it is skipped when items
                                // already contains it, so scanning the same card twice adds one
                                // row.
                                if(studentsList.isEmpty()==false&&!items.contains(studentsList.get(0))){ //if list is not empty and not taken in list
                                    items.add(studentsList.get(0));
                                    adapter.notifyItemInserted(items.size()-1);
                                    tv_total.setText(""+items.size());
                                }
                            }catch (Exception e){
                                AppUtils.showToast(MarkAttendanceActivity.this, "May be invalid barcode scanned...");
                                e.printStackTrace();
                            }
                        }
                    });
                    startActivity(new Intent(this, BarcodeScannerActivity.class));
                    // Set after starting the scanner so later taps on the list remove scanned rows
                    // instead of marking them.
                    barcodeScan=true;
                }
                
                break;

            case android.R.id.home:
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.et_date:
                datePicker();
                break;

            case R.id.fab_save:
                // An empty list has nothing to save, so no dialog is shown.
                if(items.isEmpty())
                    return;
                // Present is total minus marked positions; with 30 rows, 3 absent, 1 on leave and
                // 1 ignored, selectedItemsPosition has 5 entries and Present shows 25.
                AppUtils.showConfirmAlertDialog(this, "Are you sure you want to mark Attendance?\nTotal:"+adapter.getItemCount()+"\nPresent:"+(adapter.getItemCount()-selectedItemsPosition.size())+"\nAbsent:"+ absentStudents.size()+"\nOn Leave:"+ leaveStudents.size()+"\nIgnored:"+ignoredList.size(), new Handler(getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // Only ALERT_OK starts the save. Any other answer leaves the marks as
                        // they are.
                        if(msg.what==AppConstants.ALERT_OK){
                            new MarkAttendanceAsyncTask().execute();
                        }
                        return false;
                    }
                }), Color.BLUE, Color.BLUE);
                break;

            case R.id.et_time:
                timePicker(etTime);
                break;

            case R.id.et_ints_time:
                timePicker(etClassTime);
                break;
        }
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
        // isPro is checked first, so the null ad of a pro user is never touched.
        if (!AppUtils.isPro() && ad.isLoad()) {
            ad.showAd();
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
        // While any row is marked, back undoes every mark and leaves the screen open; only a back
        // press with nothing marked closes it.
        if(!selectedItemsPosition.isEmpty()){
            // selectedItemsPosition covers absent, ignored and leave rows, so resetting these
            // positions clears every mark.
            for(int itemPosition: selectedItemsPosition){
                ((Students)adapter.getItem(itemPosition)).setLongSelected(false);
                ((Students)adapter.getItem(itemPosition)).setSelected(false);
                ((Students)adapter.getItem(itemPosition)).setIgnored(false);
                adapter.notifyItemChanged(itemPosition);
            }
            leaveStudents.clear();
            absentStudents.clear();
            ignoredList.clear();
            selectedItemsPosition.clear();
        }
        else{
            super.onBackPressed();
        }

    }

    private void initViews(){
        prefs = new MySharedPreferences(this);
        tv_total = findViewById(R.id.tv_total);
        fabSave = findViewById(R.id.fab_save);
        et_date = findViewById(R.id.et_date);
        etTime = findViewById(R.id.et_time);
        etClassTime = findViewById(R.id.et_ints_time);

        // The date and both time fields start at the current moment, so a fresh screen is never
        // counted late.
        et_date.setText(AppUtils.dateToString(Calendar.getInstance().getTime()));
        etTime.setText(AppUtils.timeToString(Calendar.getInstance().getTime()));
        etClassTime.setText(AppUtils.timeToString(Calendar.getInstance().getTime()));

        selectedItemsPosition = new ArrayList<>();
        class_spinner = findViewById(R.id.sp_classes);

        items = new ArrayList<>();
        absentStudents = new ArrayList<>();
        leaveStudents = new ArrayList<>();
        ignoredList = new ArrayList<>();
        // The adapter reads this same items list, so each change to items below is followed by a
        // notify call.
        adapter = new CustomRecyclerViewAdapter(this, (List<RecyclerViewItems>) ((Object)items));
        adapter.setViewType(CustomRecyclerViewAdapter.MARK_ATTENDANCE_VIEW_TYPE);
        recyclerView = findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager listLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(listLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(MarkAttendanceActivity.this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        // Tap once for absent, tap again for ignored, a third tap clears the mark; a long press
        // toggles leave.
        AppUtils.showToast(this, "Selected->Absent, Again Select->Ignore, Long Selected->Leave, Never Selected->Present...");

        if (!AppUtils.isPro()){
            mAdView = findViewById(R.id.adView);
            new LoadBannerAds(this, mAdView);

            ad = new MyInterstitialAd(this);
            ad.loadAd();
        }

    }


    private void initListeners(){
        et_date.setOnClickListener(this);
        fabSave.setOnClickListener(this);
        etTime.setOnClickListener(this);
        etClassTime.setOnClickListener(this);

        class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Every class change, including the first selection after the adapter is set,
                // reloads students and clears all marks.
                new FillListAsyncTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        adapter.setListener(new RecyclerViewClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // In scan mode a tap drops the scanned student from the list instead of marking
                // it.
                if(barcodeScan){
                    items.remove(position);
                    adapter.notifyItemRemoved(position);
                    tv_total.setText(""+items.size());
                    return;
                }

                // A tap on a leave row clears leave here and then falls through to the toggle
                // below, which turns the row absent.
                if(((Students)adapter.getItem(position)).isLongSelected()){
                    ((Students)adapter.getItem(position)).setLongSelected(false);
                    // Wrapping in Integer makes remove(Object) run, removing the stored position
                    // value rather than the element at that index.
                    selectedItemsPosition.remove(new Integer(position));
                    view.setBackgroundResource(R.color.red_trans);
                    leaveStudents.remove(adapter.getItem(position));
                }

                // Absent becomes ignored; its position stays in selectedItemsPosition so ignored
                // rows are still excluded from Present.
                if(((Students)adapter.getItem(position)).isSelected()){
                    ((Students)adapter.getItem(position)).setSelected(false);
                    ((Students)adapter.getItem(position)).setIgnored(true);
                    ignoredList.add((Students)adapter.getItem(position));
                    view.setBackgroundResource(R.color.red_light);
                    absentStudents.remove(adapter.getItem(position));
                    AppUtils.showToast(MarkAttendanceActivity.this, "This will ignored...");
                    return;
                }
                else if(((Students)adapter.getItem(position)).isIgnored()){
                    ((Students)adapter.getItem(position)).setIgnored(false);
                    ignoredList.remove(adapter.getItem(position));
                    selectedItemsPosition.remove(new Integer(position));
                    view.setBackgroundResource(R.drawable.recycler_item_selector);
                    return;
                }
                ((Students)adapter.getItem(position)).setSelected(!((Students)adapter.getItem(position)).isSelected());
                if(((Students)adapter.getItem(position)).isSelected()){
                    view.setBackgroundResource(R.color.red_trans);
                    selectedItemsPosition.add(new Integer(position));
                    absentStudents.add((Students)adapter.getItem(position));

                }else{
                    view.setBackgroundResource(R.drawable.recycler_item_selector);
                    selectedItemsPosition.remove(new Integer(position));
                    absentStudents.remove(adapter.getItem(position));
                }
            }

            @Override
            public void onItemLongClicked(View view, int position) {
                // Leave marking is not offered for scanned lists.
                if(barcodeScan)
                    return;
                // An absent or ignored mark is removed first, so a row never holds two marks at
                // once.
                if(((Students)adapter.getItem(position)).isSelected()){
                    ((Students)adapter.getItem(position)).setSelected(false);
                    selectedItemsPosition.remove(new Integer(position));
                    absentStudents.remove(adapter.getItem(position));
                }
                else if(((Students)adapter.getItem(position)).isIgnored()){
                    ((Students)adapter.getItem(position)).setIgnored(false);
                    ignoredList.remove(adapter.getItem(position));
                    selectedItemsPosition.remove(new Integer(position));
                }

                ((Students)adapter.getItem(position)).setLongSelected(!((Students)adapter.getItem(position)).isLongSelected());
                if(((Students)adapter.getItem(position)).isLongSelected()){
                    view.setBackgroundResource(R.color.green_trans);
                    selectedItemsPosition.add(new Integer(position));
                    leaveStudents.add((Students)adapter.getItem(position));

                }else{
                    view.setBackgroundResource(R.drawable.recycler_item_selector);
                    selectedItemsPosition.remove(new Integer(position));
                    leaveStudents.remove(adapter.getItem(position));
                }
            }
        });
    }


    /**
     * The dialog opens at the time already in the field, on a 12-hour dial.
     */
    private void timePicker(final EditText editText){
        final Calendar first = Calendar.getInstance();
        first.setTime(AppUtils.stringToTime(editText.getText().toString()));
        final Calendar selected = Calendar.getInstance();

        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout radialPickerLayout, int hour, int minute, int second) {
                // The date fields are zeroed and only hour, minute and second are taken from the
                // dialog.
                selected.set(0, 0, 0, hour, minute, second);
                // Setting the class start time also copies it into the marking time; equal times
                // are not late, since the late check uses a strict after().
                if(editText.getId()==R.id.et_ints_time)
                    etTime.setText(AppUtils.timeToString(selected.getTime()));
                editText.setText(AppUtils.timeToString(selected.getTime()));
            }
        }, first.get(Calendar.HOUR_OF_DAY), first.get(Calendar.MINUTE), false);
        timePickerDialog.show(getFragmentManager(), "TimePicker");
    }


    private void datePicker(){
        Calendar now = Calendar.getInstance();
        // The dialog opens at the date already shown.
        now.setTime(AppUtils.stringToDate(et_date.getText().toString()));

        final Calendar selected = Calendar.getInstance();

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                selected.set(year, monthOfYear, dayOfMonth);
                et_date.setText(AppUtils.dateToString(selected.getTime()));
                // Which students still lack a record depends on the date, so the list reloads on
                // every date change.
                new FillListAsyncTask().execute();
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // Attendance cannot be taken for future dates.
        datePickerDialog.setMaxDate(Calendar.getInstance());
        datePickerDialog.show(getFragmentManager(), "DatePicker");
    }


    private void confirmMessageAlert(){
        // The background service is used only when SMS permission is granted and the isSMSNotify
        // setting is on; otherwise the messaging app is used.
        if(RequestPermissions.hasPermission(this, Manifest.permission.SEND_SMS)&&prefs.checkPrefs("isSMSNotify", false)){ //if permission granted
            AppUtils.showListAlertDialog(this, new String[]{"To All", "To Absent/Leave Only", "To Present Only"}, "Send Message?", new Handler(getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // -1 is the dismissed dialog; the list still reloads so students just saved
                    // drop out of it.
                    if(msg.what==-1){
                        new FillListAsyncTask().execute();
                        return false;
                    }

                    Intent serviceIntent = new Intent(MarkAttendanceActivity.this, StudentsAttendanceSmsService.class);
                    // The service receives class, date and time in the intent, while the
                    // recipients travel through the MyApplication singleton set below.
                    serviceIntent.putExtra("classId", classesList.get(class_spinner.getSelectedItemPosition()).getId());
                    serviceIntent.putExtra("date", et_date.getText().toString());
                    serviceIntent.putExtra("time", etTime.getText().toString());
                    serviceIntent.putExtra("studentsAttendance", true);

                    if(msg.what==0){
                        serviceIntent.putExtra("toAll", true);
                        // Option 0 sends to everyone on the list, ignored rows included.
                        MyApplication.getInstance().setItemsArrayList(new ArrayList<RecyclerViewItems>((List<RecyclerViewItems>)(Object)items));
                    }
                    else if(msg.what==1){
                        serviceIntent.putExtra("toAbsentLeave", true);
                        MyApplication.getInstance().setItemsArrayList(new ArrayList<RecyclerViewItems>((List<RecyclerViewItems>)(Object)absentStudents));
                        MyApplication.getInstance().getItemsArrayList().addAll(leaveStudents);
                    }
                    else if(msg.what==2){
                        serviceIntent.putExtra("toPresent", true);
                        // Present-only removes absent and leave students from items itself; the
                        // reload at the end of this handler refills items.
                        items.removeAll(absentStudents);
                        items.removeAll(leaveStudents);
                        MyApplication.getInstance().setItemsArrayList(new ArrayList<RecyclerViewItems>((List<RecyclerViewItems>)(Object)items));
                    }

                    // From API 26 a service started from the app must be started as a foreground
                    // service.
                    if(Build.VERSION.SDK_INT >= 26)
                        startForegroundService(serviceIntent);
                    else
                        startService(serviceIntent);

                    new FillListAsyncTask().execute();
                    return false;
                }
            }));
        }
        else{ //if permission denied
            // Choice 0 here reads Absent Only; SendSmsAsyncTask receives the choice index as a
            // string.
            AppUtils.showListAlertDialog(this, new String[]{"To Absent Only", "To Absent/Leave Only", "To Present Only"}, "Send Message?", new Handler(getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if(msg.what==-1){
                        new FillListAsyncTask().execute();
                        return false;
                    }
                    new SendSmsAsyncTask().execute(msg.what+"");
                    return false;
                }
            }));
        }
    }


    private class SendSmsAsyncTask extends AsyncTask<String , Void, String> {

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(MarkAttendanceActivity.this, "Please wait...", "Preparing SMS List...");
        }

        @Override
        protected String doInBackground(String... strings) {
            // Phone numbers are joined into one comma-separated string, each followed by a comma,
            // and blank cell numbers are skipped.
            String ph_nos1=""; //0:absent 1:absent,leave 2:present
            // Choices 0 and 1 both collect absent students; choice 1 then adds leave students and
            // appends /Leave to the text.
            if(strings[0].equals("0")||strings[0].equals("1")){
                smsBody = "Student is Absent";
                for(Students s : absentStudents){
                    if(!s.getStdCell().isEmpty()){
                        ph_nos1 += s.getStdCell()+",";

                    }
                }
                if(strings[0].equals("1")){
                    smsBody += "/Leave";
                    for(Students s : leaveStudents){
                        if(!s.getStdCell().isEmpty()){
                            ph_nos1 += s.getStdCell() + ",";
                        }
                    }
                }
            }
            else if(strings[0].equals("2")){
                // Present means rows left after removing absent, leave and ignored students,
                // further skipping struck-off students.
                smsBody = "Student is Present";
                items.removeAll(absentStudents);
                items.removeAll(leaveStudents);
                items.removeAll(ignoredList);
                for (int j=0;j<items.size();j++){
                    Students student = (Students)items.get(j);
                    if(!student.getStdCell().isEmpty()&&!student.isStruckOff()){
                        ph_nos1 += student.getStdCell()+",";
                    }
                }
            }
            return ph_nos1;
        }

        @Override
        protected void onPostExecute(String ph_nos) {
            AppUtils.hideProgress();

            // With no SMS choice matching, smsBody keeps its earlier value and only the class,
            // date and time part is added here.
            smsBody += " in "+classesList.get(class_spinner.getSelectedItemPosition()).toString()+" on "+ et_date.getText().toString()+" at "+ etTime.getText()+"\n"+prefs.checkStringPrefs("instName", "");
            try {
                // The messaging app opens only when at least one number was collected; a failure
                // to open it is shown as a toast.
                if(ph_nos!=null&&ph_nos!="") {
                    Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + ph_nos));
                    sms.putExtra("sms_body", smsBody);
                    startActivity(sms);
                }
            } catch (Exception e) {
                AppUtils.showToast(MarkAttendanceActivity.this, e.getMessage());
            }
            // Reloading drops students saved just now and clears every mark.
            new FillListAsyncTask().execute();
        }
    }


    private class LoadClassesAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list is replaced on the main thread before doInBackground fills it, and only
            // after this does the spinner adapter read it.
            classesList = new ArrayList<>();
            AppUtils.showProgress(MarkAttendanceActivity.this, "Loading", "Please Wait...");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Load classes from the database
            ClassesModel classesModel = new ClassesModel(MarkAttendanceActivity.this);
            classesList.addAll(classesModel.getClasses());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppUtils.hideProgress();
            ArrayAdapter<Classes> classesArrayAdapter = new ArrayAdapter<>(MarkAttendanceActivity.this, R.layout.support_simple_spinner_dropdown_item, classesList);
            // With no classes the spinner gets no adapter, so no selection happens and the student
            // list is never filled.
            if(!classesList.isEmpty())
                class_spinner.setAdapter(classesArrayAdapter);
        }
    }


    private class MarkAttendanceAsyncTask extends AsyncTask<String, Void, Void> {

        boolean success=false;
        boolean isLate = false;
        String date;
        String time;

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(MarkAttendanceActivity.this, "Please wait...", "Attendance in Progress...");
            // Field values are read on the main thread here, since doInBackground must not touch
            // the views.
            date = et_date.getText().toString();
            time = etTime.getText().toString();
            // With class time 09:00 and marking time 09:10, isLate is true and every present
            // student in this save is marked late.
            if(AppUtils.stringToTime(time).after(AppUtils.stringToTime(etClassTime.getText().toString()))){
                isLate = true;
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            AttendanceModel attendanceModel = new AttendanceModel(MarkAttendanceActivity.this);
            Students students;
            Attendance attendance;
            ArrayList<Attendance> attendances = new ArrayList<>();

            for(int i=0;i<adapter.getItemCount(); i++){
                students = (Students) adapter.getItem(i);
                // Ignored rows produce no Attendance record at all.
                if(students.isIgnored())
                    continue;
                attendance = new Attendance(students, date, time);

                // Absent and leave take a status flag; only present students carry the late flag.
                if (students.isSelected())
                    attendance.setStatus(Attendance.ABSENT_FLAG);
                else if (students.isLongSelected())
                    attendance.setStatus(Attendance.LEAVE_FLAG);
                else
                    attendance.setLate(isLate);
                // A struck-off student is saved only when marked absent, and is left out when
                // present or on leave.
                if(!students.isStruckOff()||students.isSelected()) //struck off must not be in marked list excluding absent
                    attendances.add(attendance);
            }

            // The saved count is compared with the number of non-ignored rows, so a struck-off
            // student left out above makes the list shorter than that number and success stays
            // false.
            if(attendanceModel.adds(attendances)==adapter.getItemCount()-ignoredList.size()){
                success=true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();
            if (success) {
                AppUtils.showToast(MarkAttendanceActivity.this, "Mark Success...");
                // Both outcomes continue to the SMS prompt, whose choices end in a list reload.
                confirmMessageAlert();
            } else {
                AppUtils.showToast(MarkAttendanceActivity.this, "Some attendance may failed. May be stuck off marked as Present/Leave.");
                confirmMessageAlert();
            }
            tv_total.setText(""+items.size());
        }
    }


    private class FillListAsyncTask extends AsyncTask<String, Void, Void> {
        int classPosition;
        Date date;
        // Filled off the main thread, then put into items in onPostExecute, so the list the
        // adapter reads changes only on the main thread, right before the notify.
        ArrayList<Students> loaded = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            // A reload invalidates all marks, so every marking list is cleared together before the
            // new rows arrive.
            absentStudents.clear();
            selectedItemsPosition.clear();
            leaveStudents.clear();
            ignoredList.clear();
            // A reload also ends scan mode, so taps mark rows again.
            barcodeScan=false;
            AppUtils.showProgress(MarkAttendanceActivity.this, "Please wait...", "List is Loading...");
            // Class position and date are captured on the main thread for the background query.
            classPosition = class_spinner.getSelectedItemPosition();
            date = AppUtils.stringToDate(et_date.getText().toString());
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Without classes there is no class to query, so the list ends up empty.
            if(classesList.isEmpty()){ //if classes list is empty
                return null;
            }
            try {
                AttendanceModel attendanceModel = new AttendanceModel(MarkAttendanceActivity.this);
                StudentsModel studentsModel = new StudentsModel(MarkAttendanceActivity.this);

                QueryBuilder<Attendance, Integer> attendanceQueryBuilder = attendanceModel.getQueryBuilder();
                QueryBuilder<Students, Integer> studentsQueryBuilder = studentsModel.getQueryBuilder();

                // Subquery selecting the student ids that already have an attendance row on this
                // date.
                attendanceQueryBuilder.selectColumns("stdId").where().eq("date", date);

                // Students of the chosen class not found by that subquery, so a student marked
                // once for a date is not offered again.
                studentsQueryBuilder.where().eq("classId", classesList.get(classPosition)).and().notIn("id", attendanceQueryBuilder);
                loaded.addAll(studentsModel.gets(studentsQueryBuilder)); // will fetch list where stdId not in previously fetched
            } catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();
            items.clear();
            items.addAll(loaded);
            adapter.notifyDataSetChanged();
            if(items.isEmpty()){
                // This message also shows when the class has no students at all, since that gives
                // the same empty list.
                AppUtils.showToast(MarkAttendanceActivity.this, "Attendance of this class is marked on this date...");
            }
            tv_total.setText(""+items.size());
        }
    }
}
