/*
 * Maintenance screen for student data, reached from the toolbar with an Up arrow. A background
 * task loads every class into a spinner. Five buttons then delete students, delete a class, clear
 * display images, clear other images, or run a typed SQL statement. Every button click first opens
 * an input dialog whose text must equal the stored app password, and only then shows a
 * confirmation dialog. Both dialogs report back through Messages to Handlers on the main looper.
 * The handlers share stdModel and classId, and a class delete or a successful query reloads the
 * spinner.
 */
package com.belmelin.schoolmanagementsystem.views;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.models.DatabaseHelper;
import com.belmelin.schoolmanagementsystem.models.studentmodels.ClassesModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.StudentsModel;
import com.belmelin.schoolmanagementsystem.utility.AESEncryption;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

public class CustomQueryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the Classes objects loaded by LoadClassesAsyncTask. Its selection is the target of
     * every action except running a query.
     */
    private Spinner spClass = null;
    private TextView tvClassId;
    private Button btnDeleteStudent, btnDeleteClass, btnDeleteImage, btnDeleteOtherImages, btnRunQuery;
    /**
     * Written inside the confirmation handlers just before each builder uses it, so it always
     * reflects the selection at confirm time.
     */
    private int classId;
    private TextInputEditText etRollNo, etQuery;
    /**
     * Created once in initViews. It supplies the ORMLite delete and update builders for the
     * student table.
     */
    private StudentsModel stdModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_query);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is not null here, because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        initListeners();

        // Started after the listeners are attached, so setting the adapter fires onItemSelected
        // and fills the class id label.
        new LoadClassesAsyncTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow closes this screen rather than navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) finish();

        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        stdModel = new StudentsModel(this);
        spClass = findViewById(R.id.class_spinner);
        tvClassId = findViewById(R.id.tv_class_id);
        btnDeleteStudent = findViewById(R.id.btn_delete_student);
        btnDeleteClass = findViewById(R.id.btn_delete_class);
        btnDeleteImage = findViewById(R.id.btn_delete_display_image);
        btnDeleteOtherImages = findViewById(R.id.btn_delete_other_images);
        btnRunQuery = findViewById(R.id.btn_run_query);
        etRollNo = findViewById(R.id.et_roll_no);
        etQuery = findViewById(R.id.et_custom_query);
    }

    private void initListeners() {

        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This fires for each new selection, including the first one after an adapter is
                // set, so an item exists. A class with id 3 shows "Class ID: 3".
                Classes classes = (Classes) spClass.getSelectedItem();
                tvClassId.setText("Class ID: " + classes.getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnDeleteStudent.setOnClickListener(this);
        btnDeleteClass.setOnClickListener(this);
        btnDeleteImage.setOnClickListener(this);
        btnDeleteOtherImages.setOnClickListener(this);
        btnRunQuery.setOnClickListener(this);
    }

    /**
     * One listener serves all five buttons. The clicked view is captured as final so the nested
     * handlers can switch on its id later.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(final View view) {

        // Only ALERT_OK is acted on. The text the user entered arrives in message.obj.
        AppUtils.showInputDialog(this, "Are you sure you want to perform this operation? This will may revert all related transactions and reset data.", "Enter App Password", "", "", InputType.TYPE_TEXT_VARIATION_PASSWORD, new Handler(getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

                // Any other result, such as a cancel, falls through to return false with nothing
                // done.
                if (message.what == AppConstants.ALERT_OK) {

                    // The entered text is trimmed and compared with the password stored encrypted
                    // in shared preferences, decrypted with AppConstants.EN_KEY. On a mismatch
                    // only a toast is shown and no action runs.
                    if (!message.obj.toString().trim().equals(AESEncryption.decrypt(new MySharedPreferences(getApplicationContext()).checkStringPrefs("pAssWorD", ""), AppConstants.EN_KEY))) {
                        AppUtils.showToast(getApplicationContext(), "Invalid Password!!!");
                        return false;
                    }

                    switch(view.getId()){

                        case R.id.btn_delete_student:

                            // With no classes loaded, no dialog opens and nothing is reported. The
                            // later getSelectedItem cast relies on at least one item existing.
                            if (spClass.getCount() > 0) {

                                AppUtils.showConfirmAlertDialog(CustomQueryActivity.this, "Do you want to delete?", new Handler(getMainLooper(), new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message message) {

                                        if (message.what == AppConstants.ALERT_OK) {

                                            try {
                                                // The roll number is read when the second dialog is
                                                // confirmed, not when the button was clicked.
                                                String rollNo = etRollNo.getText().toString();
                                                classId = ((Classes) spClass.getSelectedItem()).getId();
                                                DeleteBuilder deleteBuilder = stdModel.getDeleteBuilder();

                                                // A non-empty roll number narrows the delete to one
                                                // student in the selected class; an empty one
                                                // deletes every student of that class. For roll "12"
                                                // in class 3, only rows with rollNo 12 and classId 3
                                                // go.
                                                if (!rollNo.isEmpty())
                                                    deleteBuilder.where().eq("rollNo", rollNo).and().eq("classId", classId);
                                                else
                                                    deleteBuilder.where().eq("classId", classId);

                                                // delete returns the number of rows removed. Zero,
                                                // for example a roll number not in that class, is
                                                // reported as a failure, and the field is cleared
                                                // only on success.
                                                if (deleteBuilder.delete() > 0) {
                                                    AppUtils.showToast(CustomQueryActivity.this, "Delete Success...");
                                                    etRollNo.setText("");
                                                } else
                                                    AppUtils.showToast(CustomQueryActivity.this, "Failed...");

                                            } catch (SQLException e) {
                                                // A database error is shown as its message, and the
                                                // roll number field is left unchanged.
                                                AppUtils.showToast(CustomQueryActivity.this, e.getMessage());
                                            }
                                        }
                                        // Returning false lets the plain Handler's own
                                        // handleMessage run as well.
                                        return false;
                                    }
                                }), Color.RED, Color.BLUE);
                            }
                            break;

                        case R.id.btn_delete_class:

                            if (spClass.getCount() > 0) {

                                AppUtils.showConfirmAlertDialog(CustomQueryActivity.this, "Are you sure you want to delete class? All students will also deleted.", new Handler(getMainLooper(), new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message message) {

                                        if (message.what == AppConstants.ALERT_OK) {
                                            ClassesModel classesModel = new ClassesModel(CustomQueryActivity.this);
                                            // The Classes object currently selected is passed
                                            // straight to ClassesModel.delete. A positive count
                                            // means a row was removed.
                                            if(classesModel.delete((Classes) spClass.getSelectedItem()) > 0){
                                                AppUtils.showToast(CustomQueryActivity.this, "Delete Success");
                                                // Reloading replaces the spinner's adapter, so the
                                                // deleted class can no longer be chosen.
                                                new LoadClassesAsyncTask().execute();
                                            }
                                            else
                                                AppUtils.showToast(CustomQueryActivity.this, "Failed");
                                        }
                                        return false;
                                    }
                                }), Color.RED, Color.BLUE);
                            }
                            break;

                        case R.id.btn_delete_display_image:

                            if (spClass.getCount() > 0) {

                                AppUtils.showConfirmAlertDialog(CustomQueryActivity.this, "Are you sure you want to delete display image(s)?", new Handler(getMainLooper(), new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message message) {

                                        if (message.what == AppConstants.ALERT_OK) {

                                            String rollNo = etRollNo.getText().toString();
                                            classId = ((Classes) spClass.getSelectedItem()).getId();
                                            try {
                                                UpdateBuilder updateBuilder = stdModel.getUpdateBuilder();

                                                // Rows are kept; only stdImage is set to null, for
                                                // one student or for the whole class.
                                                if (!rollNo.isEmpty())
                                                    updateBuilder.updateColumnValue("stdImage", null).where().eq("rollNo", rollNo).and().eq("classId", classId);
                                                else
                                                    updateBuilder.updateColumnValue("stdImage", null).where().eq("classId", classId);

                                                // update returns the count of rows changed. A class
                                                // with no students, or a roll number not in it,
                                                // gives 0 and shows "Failed".
                                                if (updateBuilder.update() > 0) {
                                                    AppUtils.showToast(CustomQueryActivity.this, "Update Success");
                                                    etRollNo.setText("");
                                                } else
                                                    AppUtils.showToast(CustomQueryActivity.this, "Failed");

                                            } catch (SQLException e) {
                                                AppUtils.showToast(CustomQueryActivity.this, e.getMessage());
                                            }
                                        }
                                        return false;
                                    }
                                }), Color.RED, Color.BLUE);
                            }
                            break;

                        case R.id.btn_delete_other_images:

                            if (spClass.getCount() > 0) {

                                AppUtils.showConfirmAlertDialog(CustomQueryActivity.this, "Are you sure you want to delete other images?", new Handler(getMainLooper(), new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message message) {

                                        if (message.what == AppConstants.ALERT_OK) {

                                            String rollNo = etRollNo.getText().toString();
                                            classId = ((Classes) spClass.getSelectedItem()).getId();
                                            try {
                                                UpdateBuilder updateBuilder = stdModel.getUpdateBuilder();

                                                // stdSecondImage and stdThirdImage are cleared
                                                // together, and stdImage is left untouched.
                                                if (!rollNo.isEmpty())
                                                    updateBuilder.updateColumnValue("stdThirdImage", null).updateColumnValue("stdSecondImage", null).where().eq("rollNo", rollNo).and().eq("classId", classId);
                                                else
                                                    updateBuilder.updateColumnValue("stdThirdImage", null).updateColumnValue("stdSecondImage", null).where().eq("classId", classId);

                                                if (updateBuilder.update() > 0) {
                                                    AppUtils.showToast(CustomQueryActivity.this, "Update Success");
                                                    etRollNo.setText("");
                                                } else
                                                    AppUtils.showToast(CustomQueryActivity.this, "Failed");

                                            } catch (SQLException e) {
                                                AppUtils.showToast(CustomQueryActivity.this, e.getMessage());
                                            }
                                        }
                                        return false;
                                    }
                                }), Color.RED, Color.BLUE);
                            }
                            break;

                        case R.id.btn_run_query:

                            // Unlike the roll number, the query is read at click time and captured
                            // as final. Edits made while the dialogs are open do not change what
                            // runs.
                            final String query = etQuery.getText().toString();
                            // An empty query only moves focus to the field; no confirmation dialog
                            // appears.
                            if (query.isEmpty()) {
                                etQuery.requestFocus();
                                return false;
                            }

                            // This case has no getCount guard because the query does not use the
                            // selected class.
                            AppUtils.showConfirmAlertDialog(CustomQueryActivity.this, "Read query carefully. It will effect your data as you describe in query.", new Handler(getMainLooper(), new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message message) {

                                    if (message.what == AppConstants.ALERT_OK) {
                                        // A fresh helper is opened for each run and closed in the
                                        // finally block.
                                        DatabaseHelper dbHelper = new DatabaseHelper(CustomQueryActivity.this);
                                        SQLiteDatabase database = dbHelper.getWritableDatabase();
                                        if (database != null) {
                                            try {
                                                // setTransactionSuccessful is reached only if
                                                // execSQL does not throw. endTransaction then
                                                // commits on success and rolls back on failure.
                                                // execSQL runs a single statement.
                                                database.beginTransaction();
                                                database.execSQL(query);
                                                database.setTransactionSuccessful();

                                                AppUtils.showToast(CustomQueryActivity.this, "Success");
                                                etQuery.setText("");
                                                // The spinner is reloaded because the query may have
                                                // changed the classes table.
                                                new LoadClassesAsyncTask().execute();

                                            } catch (Exception e) {
                                                AppUtils.showToast(CustomQueryActivity.this, e.getMessage());
                                            }
                                            finally {
                                                // The transaction must be ended before the helper
                                                // closes the database.
                                                database.endTransaction();
                                                dbHelper.close();
                                            }
                                        }
                                    }
                                    return false;
                                }
                            }), Color.RED, Color.BLUE);
                            break;
                    }
                }
                return false;
            }
        }));
    }

    /**
     * The list is created fresh in onPreExecute, filled on the worker thread and handed to the
     * spinner in onPostExecute on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadClassesAsyncTask extends AsyncTask<Void, Void,Void>{

        ArrayList<Classes> classes;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute hides it.
            AppUtils.showProgress(CustomQueryActivity.this, "Loading", "Please wait...");
            classes = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            ClassesModel classesModel = new ClassesModel(CustomQueryActivity.this);
            // All classes are read off the main thread.
            classes.addAll(classesModel.getClasses());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            AppUtils.hideProgress();

            // ArrayAdapter labels each row with the Classes object's toString.
            ArrayAdapter<Classes> adapter = new ArrayAdapter<>(CustomQueryActivity.this, R.layout.support_simple_spinner_dropdown_item, classes);

            // The spinner takes the new adapter even when no class exists, so a deleted class is
            // not left selectable. With no classes getCount() is 0, and the class actions remain
            // inert.
            spClass.setAdapter(adapter);
        }
    }
}
