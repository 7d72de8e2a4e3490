package com.belmelin.schoolmanagementsystem.views.studentviews;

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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.models.studentmodels.ClassesModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.StudentsModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;
import com.belmelin.schoolmanagementsystem.utility.Validate;
import com.belmelin.schoolmanagementsystem.views.ImageViewActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

/**
 * Adds a student, or with the extra "view" shows the student handed over through MyApplication,
 * with call and message, the second and third photo full screen, and edit. Photos come from a
 * picked file or the camera, cropped square. The caller gets RESULT_OK once a student is saved.
 */
public class AddViewStudent extends AppCompatActivity implements View.OnClickListener {
    private final String TAG_NEW_IMAGE = "new";
    private final String TAG_NO_IMAGE = "no";

    private Students student;
    private boolean isView;
    private final ArrayList<Classes> classesList = new ArrayList<>();
    private Spinner spClass;
    private TextInputEditText etRollNo, etName, etId, etFName, etFId, etDob, etCell, etAddress, etAdmission;
    private TextInputLayout inputLayoutRollNo, inputLayoutName, inputLayoutFName, inputLayoutAdmission;
    private ImageView ivStudent, ivSecondImage, ivThirdImage;
    /* the photo slot that a pick, the camera or the crop is filling */
    private ImageView pendingSlot;
    private FloatingActionButton fabSave, fabEdit;
    private Validate validate;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_view_student);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        validate = new Validate(this);
        isView = getIntent().getBooleanExtra(AppConstants.VIEW_FLAG_NAME, false);
        initViews();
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
        getMenuInflater().inflate(R.menu.menu_student, menu);
        menu.findItem(R.id.action_call).setVisible(isView);
        menu.findItem(R.id.action_message).setVisible(isView);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_call:
                if (!student.getStdCell().isEmpty())
                    AppUtils.startCallActivity(this, student.getStdCell());
                else
                    AppUtils.showToast(this, "Student Phone Number not found...");
                break;
            case R.id.action_message:
                if (!student.getStdCell().isEmpty())
                    AppUtils.startMessagesActivity(this, new MySharedPreferences(this).checkStringPrefs(AppConstants.PREFS_INSTITUTION_NAME, ""), student.getStdCell());
                else
                    AppUtils.showToast(this, "Student Phone Number not found...");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null)
            mAdView.destroy();
    }

    private void initViews() {
        spClass = findViewById(R.id.class_spinner);
        etRollNo = findViewById(R.id.et_roll_no);
        etName = findViewById(R.id.et_std_name);
        etId = findViewById(R.id.et_std_id);
        etFName = findViewById(R.id.et_father_name);
        etFId = findViewById(R.id.et_father_id);
        etDob = findViewById(R.id.et_std_dob);
        etCell = findViewById(R.id.et_cell_no);
        etAddress = findViewById(R.id.et_address);
        etAdmission = findViewById(R.id.et_admission_date);
        inputLayoutRollNo = findViewById(R.id.input_layout_roll_no);
        inputLayoutName = findViewById(R.id.input_layout_name);
        inputLayoutFName = findViewById(R.id.input_layout_father_name);
        inputLayoutAdmission = findViewById(R.id.input_layout_admission_date);
        ivStudent = findViewById(R.id.ivStudent);
        ivSecondImage = findViewById(R.id.ivSecondImg);
        ivThirdImage = findViewById(R.id.ivThirdImage);
        fabSave = findViewById(R.id.fab_save);
        fabEdit = findViewById(R.id.fab_edit);
        for (View view : new View[]{etDob, etAdmission, ivStudent, ivSecondImage, ivThirdImage, fabSave, fabEdit})
            view.setOnClickListener(this);
        for (ImageView slot : new ImageView[]{ivStudent, ivSecondImage, ivThirdImage})
            slot.setTag(TAG_NO_IMAGE);

        classesList.addAll(new ClassesModel(this).getClasses());
        ArrayAdapter<Classes> classesAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, classesList);
        spClass.setAdapter(classesAdapter);

        if (isView) {
            student = MyApplication.getInstance().getStudent();
            MyApplication.getInstance().setStudent(null);
            getSupportActionBar().setTitle("View Student");
            spClass.setSelection(classesAdapter.getPosition(student.getClasses()));
            etRollNo.setText(student.getRollNo());
            etName.setText(student.getStdName());
            etId.setText(student.getStdPId());
            etFName.setText(student.getStdFatherName());
            etFId.setText(student.getStdGuardianPId());
            etDob.setText(student.getDOBString());
            etCell.setText(student.getStdCell());
            etAddress.setText(student.getStdAddress());
            etAdmission.setText(student.getAdmissionDateString());
            showImage(ivStudent, student.getStdImage());
            showImage(ivSecondImage, student.getStdSecondImg());
            showImage(ivThirdImage, student.getStdThirdImage());
            setEditable(false);
            fabSave.hide();
            fabEdit.show();
        } else {
            getSupportActionBar().setTitle("Add Student");
            etAdmission.setText(AppUtils.dateToString(java.util.Calendar.getInstance().getTime()));
        }

        if (!AppUtils.isPro()) {
            mAdView = findViewById(R.id.adView);
            new LoadBannerAds(this, mAdView);
        }
    }

    private void showImage(ImageView slot, byte[] image) {
        if (image != null)
            slot.setImageBitmap(AppUtils.byteArrayToBitmap(image));
    }

    private void setEditable(boolean editable) {
        for (View view : new View[]{spClass, etRollNo, etName, etId, etFName, etFId, etDob, etCell, etAddress, etAdmission})
            view.setEnabled(editable);
    }

    /**
     * Shown, not being edited: the second and third photo open full screen.
     */
    private boolean isShowing() {
        return isView && !fabSave.isShown();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_edit) {
            setEditable(true);
            getSupportActionBar().setTitle("Edit Student");
            fabSave.show();
            fabEdit.hide();
        } else if (v.getId() == R.id.fab_save) {
            if (classesList.isEmpty()) {
                AppUtils.showToast(this, "Please add a Class first...");
                return;
            }
            if (!validate.validateEmptyEditText(etRollNo, inputLayoutRollNo, "Should not be empty")
                    || !validate.validateEmptyEditText(etName, inputLayoutName, "Should not be empty")
                    || !validate.validateEmptyEditText(etFName, inputLayoutFName, "Should not be empty")
                    || !validate.validateEmptyEditText(etAdmission, inputLayoutAdmission, "Should not be empty")) {
                return;
            }
            submit();
        } else if (v.getId() == R.id.et_std_dob || v.getId() == R.id.et_admission_date) {
            ClassListDatePicker.showDatePicker(this, (TextInputEditText) v, null);
        } else if (v == ivStudent) {
            if (!isShowing()) changeImage(ivStudent);
        } else if (isShowing()) {
            byte[] image = v == ivSecondImage ? student.getStdSecondImg() : student.getStdThirdImage();
            if (image != null) {
                Intent intent = new Intent(this, ImageViewActivity.class);
                intent.putExtra("extraData", student.getStdName());
                intent.putExtra("imageData", image);
                startActivity(intent);
            }
        } else {
            changeImage((ImageView) v);
        }
    }

    private void changeImage(final ImageView slot) {
        pendingSlot = slot;
        AppUtils.showListAlertDialog(this, AppConstants.ADD_IMAGE_VIEWS_MENU_LIST, "Take Photo", new Handler(getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0) {
                    AppUtils.pickFile(AddViewStudent.this, AppConstants.IMAGES_MIME_TYPES, AppConstants.TAKE_GALLERY_PIC_REQUEST);
                } else if (msg.what == 1) {
                    AppUtils.startCamera(AddViewStudent.this);
                } else if (msg.what == 2) {
                    slot.setTag(TAG_NO_IMAGE);
                    slot.setImageResource(slot == ivStudent ? R.drawable.camera : R.drawable.ic_add_a_photo_white_24dp);
                    if (student != null) {
                        if (slot == ivStudent) student.setStdImage(null);
                        else if (slot == ivSecondImage) student.setStdSecondImg(null);
                        else student.setStdThirdImage(null);
                    }
                }
                return false;
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || pendingSlot == null) return;
        if (requestCode == AppConstants.TAKE_GALLERY_PIC_REQUEST) {
            File copiedFile = AppUtils.copyUriStreamToFile(data.getData(), new File(getCacheDir(), AppConstants.TEMP_FILE));
            if (copiedFile != null) beginCrop(AppUtils.getUriFromFile(copiedFile));
        } else if (requestCode == AppConstants.TAKE_CAMERA_PIC_REQUEST) {
            beginCrop(AppUtils.getUriFromFile(new File(getCacheDir(), AppConstants.TEMP_FILE)));
        } else if (requestCode == UCrop.REQUEST_CROP) {
            new CompressImage().execute(UCrop.getOutput(data).getPath());
        }
    }

    private void beginCrop(Uri source) {
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(true);
        UCrop.of(source, Uri.fromFile(new File(getCacheDir(), "cropped")))
                .withOptions(options)
                .withAspectRatio(1, 1)
                .start(this);
    }

    private byte[] newImage(ImageView slot, Bitmap.CompressFormat format) {
        return AppUtils.bitmapToByteArray(((BitmapDrawable) slot.getDrawable()).getBitmap(), format, 100);
    }

    private void submit() {
        if (student == null) student = new Students();
        if (ivStudent.getTag().equals(TAG_NEW_IMAGE)) student.setStdImage(newImage(ivStudent, Bitmap.CompressFormat.PNG));
        if (ivSecondImage.getTag().equals(TAG_NEW_IMAGE)) student.setStdSecondImg(newImage(ivSecondImage, Bitmap.CompressFormat.JPEG));
        if (ivThirdImage.getTag().equals(TAG_NEW_IMAGE)) student.setStdThirdImage(newImage(ivThirdImage, Bitmap.CompressFormat.JPEG));
        student.setClasses(classesList.get(spClass.getSelectedItemPosition()));
        student.setRollNo(etRollNo.getText().toString().trim());
        student.setStdName(etName.getText().toString().trim());
        student.setStdPId(etId.getText().toString().trim());
        student.setStdFatherName(etFName.getText().toString().trim());
        student.setStdGuardianPId(etFId.getText().toString().trim());
        student.setStdDob(null);
        student.setDOBFromString(etDob.getText().toString());
        student.setStdCell(etCell.getText().toString().trim());
        student.setStdAddress(etAddress.getText().toString().trim());
        student.setAdmissionDateFromString(etAdmission.getText().toString());

        StudentsModel model = new StudentsModel(this);
        if (isView ? model.update(student) > 0 : model.add(student) > 0) {
            setResult(Activity.RESULT_OK);
            AppUtils.showToast(this, isView ? "Record updated..." : "Record added...");
            if (isView) {
                finish();
            } else {
                student = null;
                resetViews();
            }
        } else {
            AppUtils.showMessageAlertDialog(this, "Failed!!! The roll number may be taken in this class.");
        }
    }

    private void resetViews() {
        for (TextInputEditText field : new TextInputEditText[]{etRollNo, etName, etId, etFName, etFId, etDob, etCell, etAddress})
            field.setText("");
        ivStudent.setImageResource(R.drawable.camera);
        ivSecondImage.setImageResource(R.drawable.ic_add_a_photo_white_24dp);
        ivThirdImage.setImageResource(R.drawable.ic_add_a_photo_white_24dp);
        for (ImageView slot : new ImageView[]{ivStudent, ivSecondImage, ivThirdImage})
            slot.setTag(TAG_NO_IMAGE);
        etRollNo.requestFocus();
    }

    private class CompressImage extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(AddViewStudent.this, "Please wait", "Image is under processing...");
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return params[0] == null ? null : AppUtils.compressImage(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            AppUtils.hideProgress();
            if (bitmap == null) {
                AppUtils.showToast(AddViewStudent.this, "Image Not Found!!!");
                return;
            }
            pendingSlot.setTag(TAG_NEW_IMAGE);
            pendingSlot.setImageBitmap(pendingSlot == ivStudent ? AppUtils.makeRoundedImage(bitmap) : bitmap);
            pendingSlot = null;
        }
    }
}
