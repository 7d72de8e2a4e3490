/*
 * A single screen both adds a new staff record and shows an existing one that can be switched into
 * editing, chosen by the boolean "view" extra. In view mode the record comes from the
 * MyApplication holder, its fields are filled and locked until the edit button is tapped. In add
 * mode a fresh Staff is filled from the form. Designations load off the main thread into the
 * spinner. Picked photos go through a crop and then a background compression, whose result lands
 * in whichever of three image slots has its flag set. Saving copies the form into the Staff,
 * writes it through StaffModel and may offer an SMS before finishing (edit) or clearing the form
 * (add).
 */
package com.belmelin.schoolmanagementsystem.views.staffviews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.Designations;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.Staff;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.models.staffmodels.DesignationsModel;
import com.belmelin.schoolmanagementsystem.models.staffmodels.StaffModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;
import com.belmelin.schoolmanagementsystem.utility.Validate;
import com.belmelin.schoolmanagementsystem.views.ImageViewActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

/**
 * One onClick implementation serves every view registered in initListeners, telling them apart by
 * view id.
 */
public class AddViewStaff extends AppCompatActivity implements View.OnClickListener {

    /**
     * True when the screen was opened with the "view" extra set. It picks update over add in
     * submit, fills the form from the stored record, and selects the record's designation once the
     * spinner loads.
     */
    private boolean isEdit;

    private Toolbar toolbar;

    private Validate validate;

    private TextInputLayout inputLayoutName, inputLayoutFName, inputLayoutQualification, inputLayoutJoining;

    private TextInputEditText etName, etId, etFName, etFId, etAge, etDOB, etQualification, etExp, etCell, etEmail, etAcc,
            etAddress, etJoining, etRel;

    private FloatingActionButton fabEdit, fabSave;

    private Spinner desSpinner;

    private MaterialCheckBox cbIsWorking;

    /**
     * Filled by DesignationsLoadAsyncTask on a background thread. While it is empty, the save
     * button does nothing.
     */
    private ArrayList<Designations> designationsArrayList;
    /**
     * The record being shown or built. In view mode it is the object taken from the shared holder.
     * After each successful add, resetViews replaces it with a new Staff so the next entry starts
     * clean.
     */
    private Staff staff;
    private ImageView ivStaff, ivSecondImage, ivThirdImage, ivContact;

    /**
     * Slot tag meaning "a bitmap was picked on this screen". submit re-encodes only slots carrying
     * this tag, so stored images shown in view mode keep their original bytes.
     */
    private final String TAG_NEW_IMAGE = "new";
    private final String TAG_NO_IMAGE = "no";

    /**
     * Only one of the three slot flags is set at a time, by onClick. changeImage and CompressImage
     * read it to decide which slot a removal or a new bitmap applies to. Each flag is cleared when
     * used or when an activity result is not OK.
     */
    private boolean staffImg = false;

    private boolean secondImageClick = false;
    private boolean thirdImageClick = false;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_view_staff);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        validate = new Validate(this);

        // The same extra is read again in onCreateOptionsMenu to show the call and message items.
        isEdit = getIntent().getBooleanExtra("view", false);

        // initViews must run first, because initListeners attaches to the view fields it assigns.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_student, menu);

        // The call and message items appear only in view mode, where a stored record with a cell
        // number exists.
        if (getIntent().getBooleanExtra("view", false)) {
            menu.findItem(R.id.action_call).setVisible(true);
            menu.findItem(R.id.action_message).setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                this.finish();
                break;
            case R.id.action_call:
                // This uses the cell number held in staff, which changes only in submit. Unsaved
                // edits in the cell field do not affect the call.
                if (!staff.getStaffCellNo().isEmpty()) {
                    AppUtils.startCallActivity(this, staff.getStaffCellNo());
                } else {
                    AppUtils.showToast(this, "Staff Phone Number not found...");
                }
                break;
            case R.id.action_message:
                if (!staff.getStaffCellNo().equals("")) {
                    MySharedPreferences mySharedPreferences = new MySharedPreferences(this);
                    // The saved "instName" preference is passed as the message text.
                    AppUtils.startMessagesActivity(this, mySharedPreferences.checkStringPrefs("instName", ""),
                            staff.getStaffCellNo());
                } else {
                    AppUtils.showToast(this, "Staff Phone Number not found...");
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mAdView is assigned only for non-pro users in initViews, so it is null otherwise and
        // each lifecycle hook checks for that.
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
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any cancelled or failed result clears all three slot flags, so a later image result
        // cannot fill a slot from an abandoned choice.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == AppConstants.TAKE_GALLERY_PIC_REQUEST) {

                // The picked gallery content is copied into the cache file "tempFile", so the crop
                // starts from a local file Uri. A failed copy ends here without a message.
                File copiedFile = AppUtils.copyUriStreamToFile(data.getData(),
                        new File(getCacheDir(), "tempFile"));

                if (copiedFile == null) return;

                Uri myUri = AppUtils.getUriFromFile(copiedFile);

                beginCropU(myUri);

            } else if (requestCode == AppConstants.TAKE_CAMERA_PIC_REQUEST) {

                // The camera result's data is not read; the crop starts from the cache file named
                // "tempFile".
                Uri myUri = AppUtils.getUriFromFile(new File(getCacheDir(),
                        "tempFile"));

                beginCropU(myUri);

            } else if (requestCode == UCrop.REQUEST_CROP) {
                // The crop output is the cache file "cropped" set in beginCropU. Its path is
                // compressed off the main thread, and the slot flag still set decides where the
                // bitmap goes.
                Uri resultUri = UCrop.getOutput(data);

                new CompressImage().execute(resultUri.getPath());

            } else if (requestCode == AppConstants.PICK_CONTACT_REQUEST) {

                // Only the cell field is filled; staff takes the number when the form is saved.
                String contact = AppUtils.getContactFromIntent(this, data);

                etCell.setText(contact);
            }
        } else {
            // The chained assignment sets all three flags to false in one statement.
            thirdImageClick = staffImg = secondImageClick = false;
        }
    }

    @Override
    public void onClick(View v) {

        // Switches a viewed record into editing. isEdit stays true, so a later save updates the
        // record rather than adding one.
        if (v.getId() == R.id.fab_edit) {
            enableEdits();
            getSupportActionBar().setTitle("Edit Staff");
            fabSave.show();
            fabEdit.hide();
        } else if (v.getId() == R.id.fab_save) {

            // Without loaded designations the spinner has no item to store, so saving is ignored.
            if (designationsArrayList.isEmpty()) {
                return;
            }
            // The || chain stops at the first field that fails. For example, with the name empty
            // only the name layout gets the error, and the later three fields are not checked
            // until it is filled.
            if (!validate.validateEmptyEditText(etName, inputLayoutName, "Should not be empty")
                    || !validate.validateEmptyEditText(etFName, inputLayoutFName, "Should not be empty") || !
                    validate.validateEmptyEditText(etQualification, inputLayoutQualification, "Should not be empty") ||
                    !validate.validateEmptyEditText(etJoining, inputLayoutJoining, "Should not be empty")) {
                return;
            }

            submit();
        } else if (v.getId() == R.id.et_staff_dob) {

            datePicker(etDOB);

        } else if (v.getId() == R.id.et_joining_date) {

            datePicker(etJoining);

        } else if (v.getId() == R.id.et_rel_date) {

            // The release-date field toggles: tapping a filled field clears it, tapping an empty
            // one opens the picker. This is the only way to remove a release date.
            if (!etRel.getText().toString().isEmpty()) {
                etRel.setText("");
            } else {
                datePicker(etRel);
            }

        } else if (v.getId() == R.id.ivStaff) {
            // Only the tapped slot's flag is set: one left from a dismissed choice would win.
            thirdImageClick = secondImageClick = false;
            staffImg = true;
            changeImage();
        } else if (v.getId() == R.id.ivSecondImg) {

            // In view mode (save button hidden), tapping the slot opens the full image viewer
            // instead of picking. An empty slot does nothing, and disableEdits has also disabled
            // it.
            if (isEdit && !fabSave.isShown()) {

                if (staff.getStaffSecondImage() != null) {

                    Intent intent = new Intent(AddViewStaff.this, ImageViewActivity.class);
                    // The viewer receives the record's toString text alongside the raw image
                    // bytes.
                    intent.putExtra("extraData", staff.toString());
                    intent.putExtra("imageData", staff.getStaffSecondImage());
                    startActivity(intent);
                }

            } else {
                thirdImageClick = staffImg = false;
                secondImageClick = true;
                changeImage();
            }
        } else if (v.getId() == R.id.ivThirdImage) {

            if (isEdit && !fabSave.isShown()) {

                if (staff.getStaffThirdImage() != null) {
                    Intent intent = new Intent(AddViewStaff.this, ImageViewActivity.class);
                    intent.putExtra("extraData", staff.toString());
                    intent.putExtra("imageData", staff.getStaffThirdImage());
                    startActivity(intent);
                }

            } else {
                staffImg = secondImageClick = false;
                thirdImageClick = true;
                changeImage();
            }
        } else if (v.getId() == R.id.iv_contact) {
            AppUtils.pickContact(this);
        }
    }

    /**
     * Shows the image menu, whose handler receives the chosen index in msg.what: 0 opens the file
     * picker for image MIME types, 1 starts the camera, and 2 empties the flagged slot. For 0 and
     * 1 the flag stays set until CompressImage or a non-OK result clears it.
     */
    private void changeImage() {

        AppUtils.showListAlertDialog(this, AppConstants.ADD_IMAGE_VIEWS_MENU_LIST, "Take Photo", new Handler(getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {

                if (msg.what == 0) {

                    AppUtils.pickFile(AddViewStaff.this, AppConstants.IMAGES_MIME_TYPES,
                            AppConstants.TAKE_GALLERY_PIC_REQUEST);

                } else if (msg.what == 1) {


                    AppUtils.startCamera(AddViewStaff.this);

                } else if (msg.what == 2) {

                    // Removal resets the tag to "no" and nulls the bytes on staff, so submit
                    // leaves the null in place and the saved record loses that image.
                    if (staffImg) {
                        staffImg = false;
                        ivStaff.setTag(TAG_NO_IMAGE);
                        ivStaff.setImageResource(R.drawable.camera);
                        if (staff != null) {
                            staff.setStaffImage(null);
                        }
                    } else if (secondImageClick) {
                        secondImageClick = false;
                        ivSecondImage.setTag(TAG_NO_IMAGE);
                        if (staff != null) {
                            staff.setStaffSecondImage(null);
                        }
                        ivSecondImage.setImageResource(R.drawable.ic_add_a_photo_white_24dp);
                    } else if (thirdImageClick) {
                        thirdImageClick = false;
                        ivThirdImage.setTag(TAG_NO_IMAGE);
                        if (staff != null) {
                            staff.setStaffThirdImage(null);
                        }
                        ivThirdImage.setImageResource(R.drawable.ic_add_a_photo_white_24dp);
                    }
                }
                // Returning false lets the Handler fall through to its own handleMessage, which
                // does nothing for a plain Handler.
                return false;
            }
        }));

    }

    /**
     * Starts a crop into the cache file "cropped". The result comes back through onActivityResult
     * with UCrop.REQUEST_CROP.
     */
    private void beginCropU(Uri source) {

        try {
            UCrop.Options options = new UCrop.Options();

            // The crop starts at a 1:1 frame, but freestyle cropping lets the user resize it to
            // other shapes.
            options.setFreeStyleCropEnabled(true);

            UCrop.of(source, Uri.fromFile(new File(getCacheDir(), "cropped")))
                    .withOptions(options)
                    .withAspectRatio(1, 1)
                    .start(this);
        } catch (Exception e) {
            // Any failure to start the crop is shown as a toast with the exception message.
            AppUtils.showToast(this, e.getMessage());
        }
    }

    // methods

    private void initViews() {

        fabSave = findViewById(R.id.fab_save);
        fabEdit = findViewById(R.id.fab_edit);
        inputLayoutName = findViewById(R.id.input_layout_name);
        inputLayoutFName = findViewById(R.id.input_layout_father_name);
        inputLayoutQualification = findViewById(R.id.input_layout_qualification);
        inputLayoutJoining = findViewById(R.id.input_layout_joining_date);
        ivContact = findViewById(R.id.iv_contact);
        etName = findViewById(R.id.et_staff_name);
        etId = findViewById(R.id.et_staff_id);
        etFName = findViewById(R.id.et_father_name);
        etFId = findViewById(R.id.et_father_id);
        etDOB = findViewById(R.id.et_staff_dob);
        etAge = findViewById(R.id.tv_age);
        etQualification = findViewById(R.id.et_qualification);
        etExp = findViewById(R.id.et_exp);
        etCell = findViewById(R.id.et_cell_no);
        etEmail = findViewById(R.id.et_email_id);
        etAcc = findViewById(R.id.et_account_no);
        etAddress = findViewById(R.id.et_address);
        etJoining = findViewById(R.id.et_joining_date);
        etRel = findViewById(R.id.et_rel_date);
        ivStaff = findViewById(R.id.ivStaff);
        ivSecondImage = findViewById(R.id.ivSecondImg);
        ivThirdImage = findViewById(R.id.ivThirdImage);

        // Every slot starts tagged "no". Stored bitmaps shown later in view mode keep that tag, so
        // submit does not re-encode them.
        ivStaff.setTag(TAG_NO_IMAGE);
        ivSecondImage.setTag(TAG_NO_IMAGE);
        ivThirdImage.setTag(TAG_NO_IMAGE);

        desSpinner = findViewById(R.id.des_Spinner);
        cbIsWorking = findViewById(R.id.isWorking);

        designationsArrayList = new ArrayList<>();
        // This default Staff serves add mode. The edit branch below replaces it.
        staff = new Staff();

        if (isEdit) {
            getSupportActionBar().setTitle("View Staff");
            // The holder is emptied right after reading, so this screen owns the object. It must
            // be non-null here because every line below reads from it.
            staff = MyApplication.getInstance().getStaff();
            MyApplication.getInstance().setStaff(null);
            fabEdit.show();
            fabSave.hide();
            disableEdits();
            etName.setText(staff.getStaffName());
            etId.setText(staff.getStaffPersonalId());
            etFName.setText(staff.getStaffFatherName());
            etFId.setText(staff.getStaffFatherId());
            etDOB.setText(staff.getDOBString());
            etQualification.setText(staff.getStaffQualification());
            etExp.setText(staff.getStaffExperience());
            etCell.setText(staff.getStaffCellNo());
            etEmail.setText(staff.getEmailId());
            etAcc.setText(staff.getAccountNo());
            etAddress.setText(staff.getStaffAddress());
            etJoining.setText(staff.getJoiningDateString());
            etRel.setText(staff.getRelDateString());
            // The age field shows the stored age followed by " Years".
            etAge.setText(staff.getAge() + " Years");
            // The checkbox is checked only when the stored flag equals Staff.IS_WORKING.
            if (staff.getIsWorking() == Staff.IS_WORKING) {
                cbIsWorking.setChecked(true);
            } else {
                cbIsWorking.setChecked(false);
            }
            if (staff.getStaffImage() != null) {
                ivStaff.setImageBitmap(AppUtils.byteArrayToBitmap(staff.getStaffImage()));
            }
            if (staff.getStaffSecondImage() != null) {
                ivSecondImage.setImageBitmap(AppUtils.byteArrayToBitmap(staff.getStaffSecondImage()));
            }
            if (staff.getStaffThirdImage() != null) {
                ivThirdImage.setImageBitmap(AppUtils.byteArrayToBitmap(staff.getStaffThirdImage()));
            }
        }
        // The load starts after staff is set, because onPostExecute selects the staff's
        // designation in edit mode.
        DesignationsLoadAsyncTask designationsLoadAsyncTask = new DesignationsLoadAsyncTask();
        designationsLoadAsyncTask.execute();

        // Ads load only for non-pro users, leaving mAdView null otherwise.
        if (!AppUtils.isPro()) {
            mAdView = findViewById(R.id.adView);
            new LoadBannerAds(this, mAdView);
        }
    }

    /**
     * The spinner and checkbox are not registered here; their values are read directly in submit.
     */
    private void initListeners() {
        ivContact.setOnClickListener(this);
        etJoining.setOnClickListener(this);
        etRel.setOnClickListener(this);
        fabEdit.setOnClickListener(this);
        fabSave.setOnClickListener(this);
        ivThirdImage.setOnClickListener(this);
        ivSecondImage.setOnClickListener(this);
        ivStaff.setOnClickListener(this);
        etDOB.setOnClickListener(this);
    }

    /**
     * Text fields lose touch focus so they cannot be typed into, while date fields, the checkbox,
     * the contact picker and the staff photo are disabled outright. The second and third slots
     * stay enabled only when they hold an image, so a tap can open the viewer.
     */
    private void disableEdits() {
        desSpinner.setEnabled(false);
        etName.setFocusableInTouchMode(false);
        etId.setFocusableInTouchMode(false);
        etFName.setFocusableInTouchMode(false);
        etFId.setFocusableInTouchMode(false);
        etDOB.setEnabled(false);
        etQualification.setFocusableInTouchMode(false);
        etExp.setFocusableInTouchMode(false);
        etCell.setFocusableInTouchMode(false);
        etAddress.setFocusableInTouchMode(false);
        etAcc.setFocusableInTouchMode(false);
        etEmail.setFocusableInTouchMode(false);
        etJoining.setEnabled(false);
        etRel.setEnabled(false);
        cbIsWorking.setEnabled(false);
        ivContact.setEnabled(false);
        ivStaff.setEnabled(false);
        if (staff.getStaffSecondImage() == null) {
            ivSecondImage.setEnabled(false);
        }
        if (staff.getStaffThirdImage() == null) {
            ivThirdImage.setEnabled(false);
        }
    }

    /**
     * Undoes disableEdits and enables all three image slots, so taps now lead to picking rather
     * than viewing.
     */
    private void enableEdits() {
        desSpinner.setEnabled(true);
        ivContact.setEnabled(true);
        etName.setFocusableInTouchMode(true);
        etId.setFocusableInTouchMode(true);
        etFName.setFocusableInTouchMode(true);
        etFId.setFocusableInTouchMode(true);
        etDOB.setEnabled(true);
        etQualification.setFocusableInTouchMode(true);
        etExp.setFocusableInTouchMode(true);
        etCell.setFocusableInTouchMode(true);
        etAcc.setFocusableInTouchMode(true);
        etEmail.setFocusableInTouchMode(true);
        etAddress.setFocusableInTouchMode(true);
        etJoining.setEnabled(true);
        etRel.setEnabled(true);
        ivStaff.setEnabled(true);
        ivSecondImage.setEnabled(true);
        ivThirdImage.setEnabled(true);
        cbIsWorking.setEnabled(true);
    }

    /**
     * Runs after each successful add to prepare the next entry. The spinner selection and the
     * checkbox keep their last values.
     */
    private void resetViews() {
        etName.setText("");
        etId.setText("");
        etFName.setText("");
        etFId.setText("");
        etDOB.setText("");
        etQualification.setText("");
        etExp.setText("");
        etCell.setText("");
        etAddress.setText("");
        etJoining.setText("");
        etRel.setText("");
        etAge.setText("");
        etEmail.setText("");
        etAcc.setText("");
        ivStaff.setImageResource(R.drawable.camera);
        ivStaff.setTag(TAG_NO_IMAGE);
        ivSecondImage.setImageResource(R.drawable.ic_add_a_photo_white_24dp);
        ivSecondImage.setTag(TAG_NO_IMAGE);
        ivThirdImage.setImageResource(R.drawable.ic_add_a_photo_white_24dp);
        ivThirdImage.setTag(TAG_NO_IMAGE);


        staff = new Staff();
    }

    /**
     * Copies the form into staff and writes it with StaffModel. A return value above zero counts
     * as success; otherwise no message is shown and the screen stays as it is.
     */
    private void submit() {

        // The casts rely on "new" slots holding the BitmapDrawable set by CompressImage. The staff
        // photo is stored as PNG, where the quality hint of 0 is ignored because PNG is lossless.
        // The other two slots use JPEG at quality 100.
        if (ivStaff.getTag().equals(TAG_NEW_IMAGE)) {
            staff.setStaffImage(AppUtils.bitmapToByteArray(((BitmapDrawable) ivStaff.getDrawable()).getBitmap(),
                    Bitmap.CompressFormat.PNG, 0));
        }
        if (ivSecondImage.getTag().equals(TAG_NEW_IMAGE)) {
            staff.setStaffSecondImage(AppUtils.bitmapToByteArray(((BitmapDrawable) ivSecondImage.getDrawable()).getBitmap(),
                    Bitmap.CompressFormat.JPEG, 100));
        }
        if (ivThirdImage.getTag().equals(TAG_NEW_IMAGE)) {
            staff.setStaffThirdImage(AppUtils.bitmapToByteArray(((BitmapDrawable) ivThirdImage.getDrawable()).getBitmap(),
                    Bitmap.CompressFormat.JPEG, 100));
        }
        staff.setStaffName(etName.getText().toString().trim());
        staff.setStaffPersonalId(etId.getText().toString().trim());
        staff.setStaffFatherName(etFName.getText().toString().trim());
        staff.setStaffFatherId(etFId.getText().toString().trim());
        // Date texts are passed untrimmed; Staff parses them.
        staff.setDOBFromString(etDOB.getText().toString());
        staff.setStaffQualification(etQualification.getText().toString().trim());
        staff.setStaffExperience(etExp.getText().toString().trim());
        staff.setStaffCellNo(etCell.getText().toString().trim());
        staff.setEmailId(etEmail.getText().toString().trim());
        staff.setAccountNo(etAcc.getText().toString().trim());
        staff.setStaffAddress(etAddress.getText().toString().trim());
        staff.setJoiningDateFromString(etJoining.getText().toString());
        staff.setRelDateFromString(etRel.getText().toString());

        // The spinner's adapter holds Designations objects, so the selected item is stored on the
        // record as it is.
        Designations designations = (Designations) desSpinner.getSelectedItem();
        staff.setDesignation(designations);

        if (cbIsWorking.isChecked()) {
            staff.setIsWorking(Staff.IS_WORKING);
        } else {
            staff.setIsWorking(Staff.IS_NOT_WORKING);
        }

        StaffModel model = new StaffModel(AddViewStaff.this);

        // On a successful update every branch ends in finish, except that a non-working staff
        // member with a cell number is first asked about a leaving message.
        if (isEdit) {

            if (model.update(staff) > 0) {
                AppUtils.showToast(AddViewStaff.this, "Record updated...");
                setResult(Activity.RESULT_OK);

                if (!staff.getStaffCellNo().isEmpty()) {
                    if (!cbIsWorking.isChecked()) {
                        AppUtils.showConfirmAlertDialog(this, "Do you want send no work with us message?", new Handler(getMainLooper(), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(@NonNull Message msg) {
                                if (msg.what == AppConstants.ALERT_OK) {
                                    // The text is "Dear " + name + " you are no more working with
                                    // us.\nDated:" + release date + "\n" + the "instName"
                                    // preference.
                                    AppUtils.startMessagesActivity(AddViewStaff.this, "Dear "
                                                    + staff.getStaffName() + " you are no more working with us.\nDated:"
                                                    + staff.getRelDateString() + "\n" + new MySharedPreferences(AddViewStaff.this).
                                                    checkStringPrefs("instName", ""),
                                            staff.getStaffCellNo());
                                    finish();
                                } else {
                                    finish();
                                }
                                return false;
                            }
                        }), Color.BLUE, Color.RED);

                    } else {
                    finish();
                    }
                } else {
                    finish();
                }
            }
        } else {
            // On a successful add the screen stays open. Every branch then calls resetViews so
            // another record can be entered.
            if (model.add(staff) > 0) {
                setResult(Activity.RESULT_OK);
                AppUtils.showToast(AddViewStaff.this, "Record added...");

                if (!staff.getStaffCellNo().isEmpty()) {
                    AppUtils.showConfirmAlertDialog(this, "Do you want send message?", new Handler(getMainLooper(), new Handler.Callback() {
                        @Override
                        public boolean handleMessage(@NonNull Message msg) {
                            if (msg.what == AppConstants.ALERT_OK) {
                                // The message text is built from staff before resetViews replaces
                                // it. Reversing the two calls would send an empty name and date.
                                AppUtils.startMessagesActivity(AddViewStaff.this, "Dear "
                                                + staff.getStaffName() + " your registration has been done.\nDated:"
                                                + staff.getJoiningDateString() + "\n" + new MySharedPreferences(AddViewStaff.this)
                                                .checkStringPrefs("instName", ""),
                                        staff.getStaffCellNo());
                                resetViews();
                            } else {
                                resetViews();
                            }
                            return false;
                        }
                    }), Color.BLUE, Color.RED);
                } else {
                    resetViews();
                }
            }
        }
    }

    /**
     * Opens the picker at the date already in the field, or at today if it is empty, and writes
     * the chosen date back as text.
     */
    private void datePicker(final TextInputEditText editText) {
        Calendar calendar = Calendar.getInstance();
        final Calendar selected = Calendar.getInstance();

        // requireNonNull throws a NullPointerException if the field text cannot be turned into a
        // date by stringToDate.
        if (!Objects.requireNonNull(editText.getText()).toString().isEmpty()) {
            calendar.setTime(Objects.requireNonNull(AppUtils.stringToDate(editText.getText().toString())));
        }

        DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // The month goes straight between Calendar and the picker in both directions, so
                // both use the same numbering.
                selected.set(year, monthOfYear, dayOfMonth);

                editText.setText(AppUtils.dateToString(selected.getTime()));

                // Only a date of birth recomputes the age, as whole years between it and now.
                if (editText.getId() == R.id.et_staff_dob) {

                    Calendar currentDate = Calendar.getInstance();

                    etAge.setText(AppUtils.getDiffYears(selected.getTime(), currentDate.getTime()) + " Years");
                }

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).
                show(getFragmentManager(), "DatePicker");

    }

    // Inner Classes

    private class DesignationsLoadAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * The progress dialog is shown on the main thread before the background load starts.
         */
        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(AddViewStaff.this, "Loading", "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The list is filled off the main thread. The UI reads it only in onPostExecute and
            // the save check.
            DesignationsModel designationsModel = new DesignationsModel(AddViewStaff.this);
            designationsArrayList.addAll(designationsModel.getDesignations());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();
            // With no designations the spinner gets no adapter, and saving stays blocked by the
            // check in onClick.
            if (designationsArrayList.isEmpty()) {
                AppUtils.showToast(AddViewStaff.this, "There is no designation added...");
            } else {
                ArrayAdapter<Designations> designationsArrayAdapter = new ArrayAdapter<Designations>(
                        AddViewStaff.this, R.layout.support_simple_spinner_dropdown_item,
                        designationsArrayList);

                desSpinner.setAdapter(designationsArrayAdapter);

                if (isEdit) {
                    // getPosition finds the record's designation through equals on Designations,
                    // and returns -1 if no item matches.
                    desSpinner.setSelection(designationsArrayAdapter.getPosition(staff.getDesignation()));
                }
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Turns the cropped file's path into a bitmap off the main thread, then places it into the
     * flagged slot.
     */
    private class CompressImage extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgress(AddViewStaff.this, "Please wait", "Image is under processing...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // A missing or null path gives a null bitmap, which onPostExecute reports as not
            // found.
            if (params.length == 0 || params[0] == null) {
                return null;
            } else {
                return AppUtils.compressImage(params[0]);
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            AppUtils.hideProgress();
            if (bitmap != null) {
                // Only the set flag is consumed. The slot is tagged "new" so submit encodes it.
                // The staff photo is rounded before display, while the other two slots show the
                // bitmap as returned.
                if (staffImg) {
                    staffImg = false;
                    ivStaff.setTag(TAG_NEW_IMAGE);
                    bitmap = AppUtils.makeRoundedImage(bitmap);
                    ivStaff.setImageBitmap(bitmap);
                } else if (secondImageClick) {
                    secondImageClick = false;
                    ivSecondImage.setTag(TAG_NEW_IMAGE);
                    ivSecondImage.setImageBitmap(bitmap);
                } else if (thirdImageClick) {
                    thirdImageClick = false;
                    ivThirdImage.setTag(TAG_NEW_IMAGE);
                    ivThirdImage.setImageBitmap(bitmap);
                }
            } else {
                // On a null bitmap the slot flag is left set.
                AppUtils.showToast(AddViewStaff.this, "Image Not Found!!!");
            }
        }
    }
}
