/*
 * Lets the user pick a working staff member by typing a name into an autocomplete field, then
 * continues to the staff attendance detail screen. A background task loads working staff, newest
 * joining date first, and gives them to the field's dropdown. Picking an entry sets staff and
 * isSelected and shows the member's image, and any later text edit clears both. OK therefore goes
 * ahead only for a pick the text has not changed since. On OK, when the starting intent has
 * attendanceHistory set to true, the chosen member is stored in the application object before the
 * detail screen starts.
 */
package com.belmelin.schoolmanagementsystem.views.staffviews;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputLayout;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.Staff;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.models.staffmodels.StaffModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;
import com.belmelin.schoolmanagementsystem.utility.Validate;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;

public class SelectStaffActivity extends AppCompatActivity {

    private Button btnOk;
    private TextInputLayout inputLayout;
    private Validate validate;
    private ImageView imageView = null;
    private AutoCompleteTextView aet = null;
    private Staff staff;
    private ArrayList<Staff> staffList = null;
    /**
     * True only from a dropdown pick until the next text change.
     */
    private boolean isSelected = false;

    /**
     * Stays null when the app is pro, so the lifecycle methods check it first.
     */
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_staff);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        initListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }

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

    private void initViews() {
        aet = (AutoCompleteTextView) findViewById(R.id.aet_name);
        imageView = (ImageView) findViewById(R.id.iv);
        btnOk = (Button) findViewById(R.id.btn_ok);
        validate = new Validate(this);
        staffList = new ArrayList<>();
        inputLayout = (TextInputLayout) findViewById(R.id.input_layout_name);

        // Started after staffList exists, because the task fills that list.
        new LoadStaffAsyncTask().execute();

        // Ads implementation
        if(!AppUtils.isPro()) {
            mAdView = (AdView) findViewById(R.id.adView);
            new LoadBannerAds(this, mAdView);
        } // Ads implementation ended
    }

    private void initListeners() {

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed text that matches a name is not enough; an entry must have been picked
                // from the dropdown.
                if(!isSelected || staff == null){
                    AppUtils.showToast(SelectStaffActivity.this, "Please select form list while typing");
                    return;
                }

                // Without the attendanceHistory extra set to true, OK does nothing further.
                if(getIntent().getBooleanExtra("attendanceHistory", false)){
                    Intent i = new Intent(SelectStaffActivity.this, AttendanceDetailStaff.class);
                    // The chosen staff reaches the next screen through the application object
                    // rather than the intent, so it is set before startActivity.
                    MyApplication.getInstance().setStaff(staff);
                    startActivity(i);
                }
            }
        });

        // Listen when user selects a item
        aet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                isSelected = true;
                // The adapter was built on staffList, so the clicked entry is found there with
                // indexOf.
                staff = staffList.get(staffList.indexOf(adapterView.getItemAtPosition(position)));
                // With no stored image bytes, the image view is left as it is.
                if (staff.getStaffImage() != null)
                    imageView.setImageBitmap(AppUtils.byteArrayToBitmap(staff.getStaffImage()));
            }
        });

        // Adding text change listener
        aet.addTextChangedListener(new MyTextWatcher(aet));

    }

    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View v) {
            view = v;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            // Clears the pick only when one is held, so typing after a pick resets the image to
            // the placeholder and forces a new pick.
            if (view.getId() == R.id.aet_name && staff != null) {
                isSelected = false;
                imageView.setImageResource(R.drawable.camera);
                staff = null;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.aet_name:
                    // Marks the field as invalid in its input layout whenever the text becomes
                    // empty.
                    validate.validateEmptyEditText(aet, inputLayout, "Field should not be empty");
                    break;
            }
        }
    }

    private class LoadStaffAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(SelectStaffActivity.this, "Loading", "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                StaffModel model = new StaffModel(SelectStaffActivity.this);
                // Passing false to orderBy sorts by joining date in descending order, newest
                // first.
                QueryBuilder<Staff, Integer> qb = model.getQueryBuilder().orderBy("staffJoiningDate", false);
                // Only rows whose isWorking column equals Staff.IS_WORKING are loaded.
                qb.where().eq("isWorking",Staff.IS_WORKING);
                staffList.addAll(model.gets(qb));
            } catch (Exception e) {
                // A failed query leaves staffList empty, so onPostExecute shows the "no staff"
                // message.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();

            if (staffList.isEmpty()) {
                AppUtils.showToast(SelectStaffActivity.this, "There is no staff");
            } else {
                // Set items for auto complete text view
                ArrayAdapter<Staff> adapter =
                        new ArrayAdapter<>(SelectStaffActivity.this, R.layout.support_simple_spinner_dropdown_item, staffList);
                // ArrayAdapter displays and filters entries by their toString text, so what the
                // user types is matched against Staff.toString().
                aet.setAdapter(adapter);
            }
            super.onPostExecute(aVoid);
        }
    }
}
