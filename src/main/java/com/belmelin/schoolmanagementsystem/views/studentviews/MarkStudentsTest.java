/*
 * Lets a user enter one test's marks for the students of a class who have attendance marked on a
 * chosen date. It then saves the marked tests and can hand them to an SMS service. Startup loads
 * subject suggestions and then the class list, and choosing a class or a date rebuilds the student
 * rows from attendance records. A row's mark is taken when its field loses focus: the shared
 * subject, total and passing fields are checked, the row's Test is filled and graded Pass or Fail,
 * and it joins markedTestList while its position joins selectedItemsPosition. Saving writes
 * markedTestList, removes those rows from the list, and then offers SMS, which clears
 * markedTestList on every path.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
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
import com.google.android.material.textfield.TextInputLayout;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Attendance;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Test;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.CustomRecyclerViewAdapter;
import com.belmelin.schoolmanagementsystem.commons.DividerItemDecoration;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.commons.RecyclerViewClickListener;
import com.belmelin.schoolmanagementsystem.commons.RecyclerViewEditTextListener;
import com.belmelin.schoolmanagementsystem.commons.StudentsTestSmsService;
import com.belmelin.schoolmanagementsystem.models.studentmodels.AttendanceModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.ClassesModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.TestModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;
import com.belmelin.schoolmanagementsystem.utility.MyInterstitialAd;
import com.belmelin.schoolmanagementsystem.utility.RequestPermissions;
import com.belmelin.schoolmanagementsystem.utility.Validate;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MarkStudentsTest extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private MySharedPreferences prefs;
    private FloatingActionButton fbSave=null;
    private TextView tv_total;
    private Spinner class_spinner=null;
    private List<Classes> classesList=null;
    private TextInputLayout inputLayoutSubject, inputLayoutTotalMarks,inputLayoutPassingMarks;
    private TextInputEditText etTestDate,etOtherDes,etTotalMarks,etPassingMarks;
    private AutoCompleteTextView atvSubjectName;
    /**
     * Tests whose marks were entered and not yet saved. Each entry is the same object as its row
     * in items, so it can be removed from items by identity.
     */
    private ArrayList<Test> markedTestList=null;
    /**
     * Rows shown by the adapter. The adapter is built on this same list object, so a change here
     * shows after a notify.
     */
    private List<RecyclerViewItems> items=null;
    private RecyclerView recyclerView=null;
    private CustomRecyclerViewAdapter adapter=null;
    /**
     * Positions of marked rows, kept beside markedTestList. Its size is the count shown in the
     * save confirmation.
     */
    private ArrayList<Integer> selectedItemsPosition=null;
    private Validate validate;
    private AdView mAdView;
    private MyInterstitialAd ad=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_students_test);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is present here because setSupportActionBar was just given the toolbar.
        // The up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        initListeners();
        // Starts the load chain: subjects, then classes, then the spinner selection, which fills
        // the student rows.
        new LoadSubjectsAsyncTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mAdView!=null)
            mAdView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mAdView!=null)
            mAdView.pause();
        // ad is created only for non-pro users in initViews, so this check keeps it from being
        // used while null.
        if(!AppUtils.isPro()){
            if(ad.isLoad())
                ad.showAd();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mAdView!=null)
            mAdView.destroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes the screen, and the item is still passed on to the superclass.
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.et_test_date){
            datePicker();
        }
        else if(v.getId()==R.id.fab_save){
            // The && chain stops at the first empty field, so only that field is flagged.
            if(validateEmptyField(etTotalMarks,inputLayoutTotalMarks)&&validateEmptyField(etPassingMarks,inputLayoutPassingMarks)&&validateEmptyField(atvSubjectName,inputLayoutSubject)) {
                // Save runs only after the user confirms. The dialog posts its answer to a
                // main-thread handler.
                AppUtils.showConfirmAlertDialog(this, "Mark " + selectedItemsPosition.size() + " tests now? Check all details carefully...", new Handler(getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        switch (msg.what) {
                            // Only ALERT_OK starts the save. Any other value does nothing.
                            case AppConstants.ALERT_OK:
                                new AddTestAsyncTask().execute();
                                break;

                        }
                        return false;
                    }
                }), Color.BLUE,Color.RED);
            }
        }
    }

    private void initViews(){
        prefs=new MySharedPreferences(this);
        markedTestList=new ArrayList<Test>();
        tv_total=findViewById(R.id.tv_total);
        selectedItemsPosition=new ArrayList<>();
        validate=new Validate(this);
        etTestDate = findViewById(R.id.et_test_date);
        atvSubjectName=findViewById(R.id.et_test_subject);
        etTotalMarks=findViewById(R.id.et_total_marks);
        etPassingMarks=findViewById(R.id.et_passing_marks);
        etOtherDes=findViewById(R.id.et_other_description);
        fbSave=findViewById(R.id.fab_save);
        class_spinner=findViewById(R.id.sp_classes);
        inputLayoutSubject = findViewById(R.id.input_layout_subject);
        inputLayoutTotalMarks = findViewById(R.id.input_layout_total_marks);
        inputLayoutPassingMarks=findViewById(R.id.input_layout_passing_marks);
        // The date field defaults to today and is later parsed back with AppUtils.stringToDate, so
        // both must use the same format.
        etTestDate.setText(AppUtils.dateToString(Calendar.getInstance().getTime()));
        items=new ArrayList<RecyclerViewItems>();
        // The raw ArrayList cast holds because items was just created as an ArrayList.
        adapter=new CustomRecyclerViewAdapter(this,(ArrayList)items);
        adapter.setViewType(CustomRecyclerViewAdapter.MARK_TESTS_VIEW_TYPE);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Ads exist only for non-pro users. For pro users mAdView and ad stay null, which is why
        // the lifecycle methods check them.
        if(!AppUtils.isPro()){
            mAdView = findViewById(R.id.adView);
          new LoadBannerAds(this, mAdView);
            ad = new MyInterstitialAd(this);
            ad.loadAd();
        }
        AppUtils.showMessageAlertDialog(this,"Fill all fields, add marks. Tap on marks to re-enter marks.");
    }
    private void initListeners(){
        fbSave.setOnClickListener(this);
            // The spinner listener fires for every class chosen, including the first selection
            // after LoadClassesAsyncTask sets the adapter, and each time it reloads the rows.
            class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                    new FillListAsyncTask().execute();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            etTestDate.setOnClickListener(this);
            atvSubjectName.addTextChangedListener(new MyTextWatcher(atvSubjectName));
            etTotalMarks.addTextChangedListener(new MyTextWatcher(etTotalMarks));
            etPassingMarks.addTextChangedListener(new MyTextWatcher(etPassingMarks));
            adapter.setEditTextListener(new RecyclerViewEditTextListener() {
                @Override
                public void onFocusChangeListener(View rootView,View child,boolean hasFocus, int position) {
                   TextInputEditText etRow=(TextInputEditText)child;
                    if(!hasFocus) {
                        // Before any row is marked, all three shared fields must be filled and
                        // passing marks must be valid against the total. Otherwise the row's text
                        // is wiped.
                        if (validateEmptyField(etTotalMarks,inputLayoutTotalMarks)&&validateEmptyField(etPassingMarks,inputLayoutPassingMarks)&&validateEmptyField(atvSubjectName,inputLayoutSubject)) {
                            if(validateMarks(etPassingMarks,inputLayoutPassingMarks)) {
                                if(!etRow.getText().toString().isEmpty()) {
                                    Float obtainedMarks;
                                    try {
                                        obtainedMarks = Float.parseFloat(etRow.getText().toString());
                                    } catch (NumberFormatException e) {
                                        // A lone "." is no mark; the row stays unmarked.
                                        AppUtils.showToast(MarkStudentsTest.this, "Invalid Marks...");
                                        return;
                                    }
                                    // These parses run only after the fields were checked as
                                    // non-empty above.
                                    Float totalMarks = Float.parseFloat(etTotalMarks.getText().toString());
                                    Float passingMarks = Float.parseFloat(etPassingMarks.getText().toString());
                                    // A mark equal to the total is accepted. A mark above it
                                    // leaves the row unmarked, but its text stays in place.
                                    if (obtainedMarks > totalMarks) {
                                        AppUtils.showToast(MarkStudentsTest.this, "Obtained Marks should be less than Total Marks...");
                                        return;
                                    }

                                    if(items.isEmpty())
                                        return;

                                    // The row's Test is changed in place. The same object goes
                                    // into markedTestList, which is why removeAll and remove work
                                    // on it later.
                                    Test test = (Test) items.get(position);
                                    test.setObtainedMarks(obtainedMarks);
                                    test.setOtherDes(etOtherDes.getText().toString());
                                    test.setPassingMarks(passingMarks);
                                    test.setTotalMarks(totalMarks);

                                    // For example, with total 50 and passing 20, a mark of 20
                                    // gives Pass and an accent background, while 19.5 gives Fail
                                    // and a red background.
                                    if (obtainedMarks >= passingMarks)
                                        test.setStatus("Pass");
                                    else
                                        test.setStatus("Fail");

                                    test.setSubjectName(atvSubjectName.getText().toString());
                                    test.setOtherDes(etOtherDes.getText().toString());
                                    markedTestList.add(test);
                                    items.set(position, test);
                                    // Boxing the position makes this the same Integer value that
                                    // remove(Object) looks for when the row is unmarked.
                                    selectedItemsPosition.add(new Integer(position));
                                    ((Test) adapter.getItem(position)).setSelected(true);
                                    if (obtainedMarks < passingMarks)
                                        rootView.setBackgroundResource(R.color.red_trans);
                                    else
                                        rootView.setBackgroundResource(R.color.colorAccentTrans);

                                    // After the last row is marked, focus moves to the save
                                    // button.
                                    if (position == adapter.getItemCount() - 1)
                                        fbSave.requestFocus();
                                }
                                else
                                    etRow.setText("");
                            }
                            else
                                etRow.setText("");
                        }
                        else
                            etRow.setText("");
                    }
                    else if(((Test) adapter.getItem(position)).isSelected()==true) {
                        // re-entering marks: unmark the row until focus leaves it again
                        ((Test) adapter.getItem(position)).setSelected(false);
                        // Selecting the old mark means the next keystroke replaces it.
                        etRow.setSelection(0, etRow.getText().length());
                        markedTestList.remove(items.get(position));
                        // Passing an Integer calls remove(Object), which drops the stored
                        // position; a plain int would call remove(int) and delete by index.
                        selectedItemsPosition.remove(new Integer(position));
                        rootView.setBackgroundResource(R.drawable.recycler_item_selector);
                    }
                }
            });
            adapter.setListener(new RecyclerViewClickListener() {
                @Override
                public void onItemClicked(View v, int position) {
                    // A tap on a row only focuses its mark field, so marking and unmarking both go
                    // through the focus listener.
                    EditText etRow=v.findViewById(R.id.etRow);
                    etRow.requestFocus();
                }

                @Override
                public void onItemLongClicked(View v, int position) {

                }
            });
    }
    private boolean validateEmptyField(EditText editText,TextInputLayout inputLayout){
        return validate.validateEmptyEditText(editText,inputLayout,"Field should not be Empty...");
    }
    private void datePicker(){
        Calendar current=Calendar.getInstance();
        // The picker opens on the date already in the field, not on today.
        current.setTime(AppUtils.stringToDate(etTestDate.getText().toString()));
        final Calendar selected=Calendar.getInstance();
        DatePickerDialog dpd=DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear comes back zero-based, matching the Calendar.MONTH value passed in,
                // so it goes straight into Calendar.set.
                selected.set(year,monthOfYear,dayOfMonth);
                etTestDate.setText(AppUtils.dateToString(selected.getTime()));
                // A new date clears all unsaved marks, because FillListAsyncTask clears them and
                // reloads the rows.
                new FillListAsyncTask().execute();
            }
        },current.get(Calendar.YEAR),current.get(Calendar.MONTH),current.get(Calendar.DAY_OF_MONTH));
        dpd.show(getFragmentManager(),"DatePicker");
    }
    /**
     * Checks editText against the total marks, as Validate.validateMarks does.
     */
    private boolean validateMarks(EditText editText,TextInputLayout inputLayout) {
        return validate.validateMarks(etTotalMarks, editText, inputLayout, "Invalid Marks");
    }
    /**
     * One watcher per field. It uses the view id to choose which check to run.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Changing either the passing or the total marks re-checks passing against total, so a
            // lower total flags the passing field again.
            switch (view.getId()) {
                case R.id.et_passing_marks:
                    validateMarks(etPassingMarks,inputLayoutPassingMarks);
                    break;
                case R.id.et_total_marks:
                    validateMarks(etPassingMarks,inputLayoutPassingMarks);
                    break;
            }
        }

        public void afterTextChanged(Editable editable) {
            // Emptiness is checked after each edit, so a field that is cleared shows its error at
            // once.
            switch (view.getId()) {
                case R.id.et_test_subject:
                    validateEmptyField(atvSubjectName, inputLayoutSubject);
                    break;
                case R.id.et_passing_marks:
                    validateEmptyField(etPassingMarks, inputLayoutPassingMarks);
                    break;
                case R.id.et_total_marks:
                    validateEmptyField(etTotalMarks, inputLayoutTotalMarks);
                    break;
            }
        }
    }
    private void sendSmsOption(){
        if(RequestPermissions.hasPermission(this,Manifest.permission.SEND_SMS)) {
            // The SMS choice is offered only with SEND_SMS permission, a non-empty marked list,
            // and the isSMSNotify preference on. Every other path simply clears the list.
            if (!markedTestList.isEmpty()&&prefs.checkPrefs("isSMSNotify",false)) {
                AppUtils.showListAlertDialog(this, new String[]{"To All", "To Fail"}, "Send Message?", new Handler(getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // msg.what is the chosen list index, -1 when nothing was chosen
                        if (msg.what != -1) {
                            Intent intent=new Intent(MarkStudentsTest.this,StudentsTestSmsService.class);
                            intent.putExtra("studentsTest",true);
                            // The spinner's adapter was built from classesList, so the selected
                            // position indexes the same class here.
                            intent.putExtra("classId",((Classes) classesList.get(class_spinner.getSelectedItemPosition())).getId());
                            intent.putExtra("date", etTestDate.getText().toString());
                            // Index 0 is "To All" and 1 is "To Fail", matching the option array
                            // above.
                            if(msg.what==0)
                                intent.putExtra("toAll",true);
                            else if(msg.what==1)
                                intent.putExtra("toFail",true);

                            // The service gets a copy, so the clear below does not empty the list
                            // it reads.
                            MyApplication.getInstance().setTestList(new ArrayList<Test>(markedTestList));
                            // Android O and later require a foreground service start here, and
                            // older versions use a plain start.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(intent);
                            } else {
                                startService(intent);
                            }
                        }
                        // This runs for any answer, including -1, so an unsent list is never
                        // carried into the next save.
                        markedTestList.clear();
                        return false;
                    }
                }));
            }
            else
                markedTestList.clear();
        }
        else
            markedTestList.clear();
    }
    private class LoadSubjectsAsyncTask extends AsyncTask<Void,Void,Void>{
        List<String> subjects;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgress(MarkStudentsTest.this,"Loading","Please wait...");
            subjects=new ArrayList<String>();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            TestModel model=new TestModel(MarkStudentsTest.this);
            subjects.addAll(model.getSubjects());
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            AppUtils.hideProgress();
            // Classes load only once. Later runs, such as the one after a save, refresh only the
            // subject suggestions.
            if(classesList==null)
                new LoadClassesAsyncTask().execute();
            // With no saved subjects, the suggestion adapter is not set.
            if(!subjects.isEmpty()){
              ArrayAdapter<String> adapter=new ArrayAdapter<String>(MarkStudentsTest.this,R.layout.support_simple_spinner_dropdown_item,subjects);
              atvSubjectName.setAdapter(adapter);
            }
        }
    }
    private class LoadClassesAsyncTask extends AsyncTask<Void,Void,Void>{

        protected void onPreExecute() {
            super.onPreExecute();
            // The list is replaced on the main thread before the background fill. An empty result
            // leaves the spinner without an adapter, so no rows load.
            classesList=new ArrayList<Classes>();
            AppUtils.showProgress(MarkStudentsTest.this,"Loading","Please Wait...");
        }
        protected Void doInBackground(Void... voids) {
            ClassesModel model=new ClassesModel(MarkStudentsTest.this);
            classesList.addAll(model.getClasses());
            return null;
        }
        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            AppUtils.hideProgress();
            ArrayAdapter<Classes> adapter=new ArrayAdapter<Classes>(MarkStudentsTest.this, R.layout.support_simple_spinner_dropdown_item,classesList);
            if(!classesList.isEmpty()){
                class_spinner.setAdapter(adapter);
            }
        }
    }
    private class AddTestAsyncTask extends AsyncTask<Void,Void, Void>{
        boolean success=false;
        protected void onPreExecute() {
            AppUtils.showProgress(MarkStudentsTest.this,"Adding Tests","Please wait...");
        }
        protected Void doInBackground(Void... voids) {
            // With nothing marked, success stays false, so the post step shows the failure dialog.
            if(markedTestList.isEmpty())
                return null;
            TestModel model=new TestModel(MarkStudentsTest.this);
            // adds returns how many tests were written. The save counts as a success only when
            // that number equals the list size, for example 12 of 12.
            if(model.adds(markedTestList)==markedTestList.size())
                success=true;
            return null;
        }
        @Override
        protected void onPostExecute(Void v) {
            AppUtils.hideProgress();
            if(success) {
                AppUtils.showToast(MarkStudentsTest.this, "All test marked...");
                // Reloading subjects adds a newly typed subject name to the suggestions.
                new LoadSubjectsAsyncTask().execute();
            }
            else{
                AppUtils.showMessageAlertDialog(MarkStudentsTest.this,"Some test failed, please add them carefully now");
            }
            // The marked rows leave the list whether or not every write succeeded. markedTestList
            // keeps them for the SMS step, which clears it.
            items.removeAll(markedTestList);
            selectedItemsPosition.clear();
            adapter.notifyDataSetChanged();
            tv_total.setText(items.size()+"");
            sendSmsOption();
        }
    }
    private class FillListAsyncTask extends AsyncTask<Void,Void,Void>{
        // Set when the work throws, so the user is told instead of being shown an empty result.
        boolean failed = false;
        Classes classes;
        String attendanceDate;
        // Filled off the main thread, then put into items in onPostExecute, so the list the
        // adapter reads changes only on the main thread, right before the notify.
        ArrayList<Test> loaded = new ArrayList<>();
        protected void onPreExecute() {
            AppUtils.showProgress(MarkStudentsTest.this,"Loading","Students List is loading...");
            // Reloading discards every unsaved mark. Spinner and date are read here on the UI
            // thread so the background work uses a fixed snapshot. items itself is replaced in
            // onPostExecute.
            markedTestList.clear();
            selectedItemsPosition.clear();
            classes=(Classes)class_spinner.getSelectedItem();
            attendanceDate=etTestDate.getText().toString();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // With no classes, the spinner has no selection, so no rows load.
            if(classesList.isEmpty())
                return null;
            try {
                AttendanceModel model = new AttendanceModel(MarkStudentsTest.this);
                // Only students with attendance marked for this class and date become rows. Each
                // new Test carries the student and the test date.
                ArrayList<Attendance> lists = new ArrayList<Attendance>(model.getMarkedStudents(AppUtils.stringToDate(attendanceDate), classes.getId()));
                for (Attendance attendance : lists) {
                    Test test = new Test(attendance.getStudent());
                    // Only absent and leave are copied onto the test. Any other status leaves the
                    // Test's own default attendance.
                    if(attendance.getStatus()==Attendance.ABSENT_FLAG)
                        test.setAttendance(Attendance.ABSENT_FLAG);
                    else if(attendance.getStatus()==Attendance.LEAVE_FLAG)
                        test.setAttendance(Attendance.LEAVE_FLAG);
                    test.setDateFromString(attendanceDate);
                    loaded.add(test);
                }
            }catch (Exception e){
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            AppUtils.hideProgress();
            // Rows are replaced only here on the main thread, just before the notify below.
            items.clear();
            items.addAll(loaded);
            if(failed)
                AppUtils.showToast(MarkStudentsTest.this,"Loading Failed...");
            else if(items.isEmpty())
                AppUtils.showToast(MarkStudentsTest.this,"No Attendance marked of this class on this date...");
            adapter.notifyDataSetChanged();
            // The total shows the row count, which is zero after a failure or an empty result.
            tv_total.setText(items.size()+"");
        }
    }
}
