/*
 * Records a student's fee payment, or edits an existing one, and can then offer an SMS
 * confirmation and a PDF voucher. On start, classes and accounts load in the background into two
 * spinners. In add mode, picking a class loads that class's students into an autocomplete field,
 * and picking a student from its list arms submission. In update mode, the fee handed over through
 * MyApplication fills the form and the student, class and account controls are locked. Submission
 * writes through FeeModel, and a successful save leads to the voucher prompt and, for new fees, a
 * form reset.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

import android.graphics.Color;
import android.os.AsyncTask;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belmelin.schoolmanagementsystem.BOs.accountsbos.Accounts;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Fee;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.models.accountmodels.AccountsModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.ClassesModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.FeeModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.StudentsModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;
import com.belmelin.schoolmanagementsystem.utility.PDFReport;
import com.belmelin.schoolmanagementsystem.utility.Validate;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPTable;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Both add and update use the same screen; the "update" boolean intent extra selects the mode and
 * is read again at each point where behaviour differs.
 */
public class FeeSubmitActivity extends AppCompatActivity implements
		View.OnClickListener {

	private Toolbar toolbar;
	/**
	 * The class whose students are listed; in update mode it comes from the fee's student.
	 */
	private Classes classes;
	private List<Classes> classesList;
	private Spinner spClass = null, spAccount, sp_month;
	private TextInputLayout inputLayoutAmount, inputLayoutDate,
			inputLayoutStudent;
	private TextInputEditText et_amount, et_date;
	/**
	 * The student the fee is for; set only by picking from the autocomplete list or from the fee
	 * being updated, and cleared whenever the name text changes.
	 */
	private Students student;
	private List<Students> studentsList;
	private ImageView imageView;
	private Button btn_ok;
	private Validate validate;
	private MySharedPreferences prefs;
	private AutoCompleteTextView aetStd;
	/**
	 * Gate for submit(): true only after a list pick or in update mode, so free-typed text that
	 * happens to match a name is not accepted.
	 */
	private boolean isStudentSelected = false;
	/**
	 * In update mode the fee being edited; in add mode the last fee saved, which the SMS and
	 * voucher steps read afterwards.
	 */
	private Fee fee;
	/**
	 * Filled by LoadClassesAsyncTask; submit() refuses to save while it is empty.
	 */
	private ArrayList<Accounts> accountsArrayList;
	/**
	 * Only assigned when the app is not pro, so the lifecycle methods below skip the ad when it is
	 * null.
	 */
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee_layout);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		validate = new Validate(this);
		// initViews must run before initListeners so that the text set when pre-filling an update
		// is written before any text watcher exists and does not clear the student.
		initViews();
		initListeners();
		// Starts the class and account load after the views exist, because its onPostExecute fills
		// the spinners.
		new LoadClassesAsyncTask().execute();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdView!=null)
			mAdView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mAdView!=null)
			mAdView.pause();
	}

	/** Called before the activity is destroyed. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdView!=null)
			mAdView.destroy();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar up arrow closes this screen.
		if (item.getItemId()==android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:
			submit();
			break;
		case R.id.et_fee_date:
			// Clicking the date field opens the picker instead of relying on typed input.
			datePicker();

		}
	}

	private void initViews() {
		prefs = new MySharedPreferences(this);
		spClass = (Spinner) findViewById(R.id.class_spinner);
		spAccount = (Spinner) findViewById(R.id.sp_account);
		aetStd = (AutoCompleteTextView) findViewById(R.id.aet_std_rollno_name);
		inputLayoutStudent = (TextInputLayout) findViewById(R.id.input_layout_rollno_name);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		imageView = (ImageView) findViewById(R.id.stdImgFee);
		classesList = new ArrayList<>();
		studentsList = new ArrayList<>();
		sp_month = (Spinner) findViewById(R.id.sp_month);
		et_amount = (TextInputEditText) findViewById(R.id.et_fee_amount);
		et_date = (TextInputEditText) findViewById(R.id.et_fee_date);
		inputLayoutAmount = (TextInputLayout) findViewById(R.id.input_layout_fee_amount);
		inputLayoutDate = (TextInputLayout) findViewById(R.id.input_layout_date);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.support_simple_spinner_dropdown_item, AppConstants.MONTHS);
		sp_month.setAdapter(adapter);
		// Selects position Calendar.MONTH + 12 in AppConstants.MONTHS; for example, while
		// Calendar.MONTH is 2 the spinner starts at position 14.
		sp_month.setSelection(Calendar.getInstance().get(Calendar.MONTH)+12);
		if (getIntent().getBooleanExtra("update", false)) {
			getSupportActionBar().setTitle("Update");
			// The fee is taken from the application object and then cleared there, so it is read
			// once, and only when the update extra is set.
			fee = MyApplication.getInstance().getFee();
			MyApplication.getInstance().setFee(null);
			student = fee.getStd();
			if (student.getStdImage() != null)
				imageView.setImageBitmap(AppUtils.byteArrayToBitmap(student
						.getStdImage()));
			// Text is written here before MyTextWatcher is registered, so this does not reset
			// student or isStudentSelected.
			aetStd.setText(student.toString());
			classes = student.getClasses();
			aetStd.setFocusable(false);
			isStudentSelected = true;
			et_date.setText(fee.getDateString());
			et_amount.setText(""+fee.getFeeAmount());
			// Finds the stored month by matching its text against the adapter's strings.
			sp_month.setSelection(adapter.getPosition(fee.getFeeMonth().toString()));
			// Student, class and account stay fixed during an update; only date, month and amount
			// can change.
			aetStd.setEnabled(false);
			spClass.setEnabled(false);
			spAccount.setEnabled(false);
		}
		if (!AppUtils.isPro()) {
			mAdView = (AdView) findViewById(R.id.adView);

			new LoadBannerAds(this, mAdView);
		}
	}

	private void initListeners() {
        // Class and student pick listeners are added in add mode only, since those controls are
        // disabled in update mode.
        if (!getIntent().getBooleanExtra("update", false)) {
            spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // A class change reloads that class's students and discards any earlier pick,
                    // because the earlier student may not belong to the new class.
                    classes = (Classes) spClass.getSelectedItem();
                    new LoadStudentsAsyncTask().execute();
                    imageView.setImageResource(R.drawable.camera);
                    student = null;
                    isStudentSelected = false;
                    aetStd.setText("");

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            aetStd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    isStudentSelected = true;
                    // Maps the clicked adapter item back to the entry in studentsList via indexOf,
                    // which depends on the Students equals method.
                    student = studentsList.get(studentsList.indexOf(adapterView.getItemAtPosition(i)));
                    // The second and third images are cleared on the selected object; only the
                    // first image is shown here.
                    student.setStdSecondImg(null);
                    student.setStdThirdImage(null);
                    if (student != null) {
                        if (student.getStdImage() != null) {
                            imageView.setImageBitmap(AppUtils.byteArrayToBitmap(student.getStdImage()));
                        }
                    }
                }


            });
        }
		// The same watcher class serves all three fields and chooses its action by view id.
		aetStd.addTextChangedListener(new MyTextWatcher(aetStd));
		btn_ok.setOnClickListener(this);
		et_amount.addTextChangedListener(new MyTextWatcher(et_amount));
		et_date.addTextChangedListener(new MyTextWatcher(et_date));
		et_date.setOnClickListener(this);

	}

	/**
	 * Loads both classes and accounts in one background pass, behind one progress dialog.
	 */
	private class LoadClassesAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Fresh lists are made before the background work starts, so doInBackground only
			// appends.
			classesList = new ArrayList<>();
			accountsArrayList = new ArrayList<>();
			AppUtils.showProgress(FeeSubmitActivity.this, "Loading",
					"Please Wait...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			ClassesModel classesModel = new ClassesModel(FeeSubmitActivity.this);
			classesList.addAll(classesModel.getClasses());
            AccountsModel accountsModel=new AccountsModel(FeeSubmitActivity.this);
            accountsArrayList.addAll(accountsModel.gets());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			AppUtils.hideProgress();
			ArrayAdapter<Classes> adapter = new ArrayAdapter<Classes>(
					FeeSubmitActivity.this,
					R.layout.support_simple_spinner_dropdown_item, classesList);
            // With no classes the spinner gets no adapter, so no class is selected and no student
            // list is loaded.
            if (!classesList.isEmpty()) {
                spClass.setAdapter(adapter);
            }
			if (getIntent().getBooleanExtra("update", false)) {
				// In update mode, shows the fee's class by matching it within the adapter.
				spClass.setSelection(adapter.getPosition(classes));
			}
			if(accountsArrayList.isEmpty()) {
			    AppUtils.showToast(FeeSubmitActivity.this,"There is no account added...");
            }else{
                ArrayAdapter<Accounts> arrayAdapter=new ArrayAdapter<Accounts>(FeeSubmitActivity.this,R.layout.support_simple_spinner_dropdown_item,accountsArrayList);
                spAccount.setAdapter(arrayAdapter);
                if(getIntent().getBooleanExtra("update",false))
                    spAccount.setSelection(accountsArrayList.indexOf(fee.getAccount()));

            }
		}
	}

	/**
	 * Refills studentsList with the students whose classId column equals the current class's id.
	 */
	private class LoadStudentsAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing happens on the main thread before the query, so a reload never keeps
			// students from the previous class.
			studentsList.clear();
			AppUtils.showProgress(FeeSubmitActivity.this, "Loading",
					"Please wait...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			StudentsModel studentsModel = new StudentsModel(
					FeeSubmitActivity.this);
			try {
				QueryBuilder<Students, Integer> queryBuilder = studentsModel
						.getQueryBuilder();
				Where<Students, Integer> where = queryBuilder.where();
				where.eq("classId", classes.getId());
				queryBuilder.setWhere(where);
                studentsList.addAll(studentsModel.gets(queryBuilder));
			} catch (SQLException e) {
				e.printStackTrace();
			}
            
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			AppUtils.hideProgress();
            ArrayAdapter adapter = new ArrayAdapter<Students>(FeeSubmitActivity.this,
                    R.layout.support_simple_spinner_dropdown_item, studentsList);
            // A new adapter is built from studentsList on each load, so suggestions match the
            // class last loaded.
            aetStd.setAdapter(adapter);
		}
	}

	private class MyTextWatcher implements TextWatcher {

		private View view;

		private MyTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any edit to the student field drops the current pick, so submit() needs a fresh list
			// selection after typing.
			if (view.getId() == R.id.aet_std_rollno_name){
				if (student != null){
					imageView.setImageResource(R.drawable.camera);
					student = null;
					isStudentSelected = false;
				}
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
			// After each change the matching field is checked for emptiness, so its error shows or
			// clears as the user types.
			switch (view.getId()) {

			case R.id.et_fee_date:
				validate.validateEmptyEditText(et_date, inputLayoutDate,
						"Date should not be empty");
				break;
			case R.id.et_fee_amount:
				validate.validateEmptyEditText(et_amount, inputLayoutAmount,
						"Amount should not be empty");
				break;
			case R.id.aet_std_rollno_name:
				validate.validateEmptyEditText(aetStd, inputLayoutStudent,
						"Student should not be empty");
				break;

			}
		}

	}

	private void submit() {
		// Checks run in order: a picked student, then at least one account, then non-empty amount
		// and date; the first failure stops the save.
		if (!isStudentSelected) {
			AppUtils.showToast(FeeSubmitActivity.this,
					"Please select Student from list only when typing..");
			return;
		}else
            if(accountsArrayList.size()==0){
                AppUtils.showToast(FeeSubmitActivity.this,"Please select Account..");
                return;
            }
		// The && means the date is validated only when the amount passes, so at most one of these
		// errors is raised per tap.
		if (validate.validateEmptyEditText(et_amount, inputLayoutAmount,
				"Amount should not be empty")
				&& validate.validateEmptyEditText(et_date, inputLayoutDate,
						"Date should not be empty")) {
			FeeModel feeModel = new FeeModel(FeeSubmitActivity.this);
			// Update path: the existing record keeps its student and account and gets new date,
			// month and amount.
			if(getIntent().getBooleanExtra("update",false)){

                fee.setDateFromString(et_date.getText().toString());
                // The month is read by spinner position from AppConstants.MONTHS, which is the
                // same array backing the spinner adapter.
                fee.setFeeMonth(AppConstants.MONTHS[sp_month.getSelectedItemPosition()]);
                // The amount text is parsed as a long; the field only passed the emptiness check
                // above.
                fee.setFeeAmount(Long.parseLong(et_amount.getText().toString()));
                int val=feeModel.update(fee);
                if (val > 0) {
                    AppUtils.showToast(FeeSubmitActivity.this, "Fee Updated...");
                    // RESULT_OK tells the calling screen the fee changed, before the voucher
                    // prompt appears.
                    setResult(RESULT_OK);
                    generateVoucher();
                }else{
                    AppUtils.showToast(FeeSubmitActivity.this,"Failed!!!");
                }
            }else{
                // Add path: builds a new fee from the picked student, month, date text and amount,
                // and attaches the selected account.
                fee = new Fee(student,
                        AppConstants.MONTHS[sp_month.getSelectedItemPosition()],
                        et_date.getText().toString(), Long.parseLong(et_amount
                        .getText().toString()));
                fee.setAccount((Accounts) spAccount.getSelectedItem());
                int val=feeModel.add(fee);
                if (val > 0) {
                    AppUtils.showToast(FeeSubmitActivity.this, "Fee Submitted...");
                    // The SMS offer appears only when the student has a non-empty cell number.
                    if (!student.getStdCell().isEmpty()) {
                        AppUtils.showConfirmAlertDialog(
                                FeeSubmitActivity.this,
                                "Do you want to send Message?",
                                new Handler(getMainLooper(), new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        // Only a message with ALERT_OK goes on to open the
                                        // messaging screen.
                                        if (msg.what == AppConstants.ALERT_OK) {
                                            // Builds the SMS text from the saved fee; for example,
                                            // a 500 amount gives "Dear <name>\nYour dues 500 for
                                            // the month of <month> has been
                                            // submitted.\nDated:<date>\n" followed by the saved
                                            // instName preference, or nothing when that is absent.
                                            String msgBody ="Dear " + fee.getStd().getStdName()
                                                    + "\nYour dues "
                                                    + fee.getFeeAmount()
                                                    + " for the month of "
                                                    + fee.getFeeMonth()
                                                    + " has been submitted.\nDated:"
                                                    + fee.getDateString() + "\n"
                                                    + prefs.checkStringPrefs(
                                                    "instName", "");
                                            AppUtils
                                                    .startMessagesActivity(
                                                            FeeSubmitActivity.this,
                                                            msgBody, fee
                                                                    .getStd()
                                                                    .getStdCell());
                                        }
                                        return false;
                                    }
                                }), Color.BLUE, Color.RED);
                    }
                    // These run straight after the dialog is shown, not after it is answered, so
                    // the voucher prompt and form reset do not wait for the SMS choice.
                    generateVoucher();
                    resetViews();
                } else {
                    AppUtils.showToast(FeeSubmitActivity.this, "Failed!!!");
                }
            }


		}
	}

	private void generateVoucher() {
		// Non-pro users get the upgrade prompt instead of a voucher; pro users are asked first.
		if (!AppUtils.isPro())
			AppUtils.getProVer(this);
		else {
			AppUtils.showConfirmAlertDialog(FeeSubmitActivity.this,
					"Do you want to generate Voucher?", new Handler(
							getMainLooper(), new Handler.Callback() {
								@Override
								public boolean handleMessage(Message msg) {
									if (msg.what == AppConstants.ALERT_OK) {
										new VoucherAsyncTask().execute();
									}
									return false;
								}
							}), Color.BLUE, Color.RED);
		}
	}

	/**
	 * Writes a one-page PDF voucher for the current fee under "Fee Vouchers", then opens it.
	 */
	private class VoucherAsyncTask extends AsyncTask<Void, Void, Void> {
		// Set when the work throws, so the user is told instead of getting nothing.
		boolean failed = false;

		@Override
		protected void onPreExecute() {
			AppUtils.showProgress(FeeSubmitActivity.this, "Please wait...",
					"Voucher is generating...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The file name joins the student text, the fee month and the current time in
				// milliseconds with spaces, so repeated vouchers for the same student and month
				// get different names.
				String fileName = fee.getStd().toString() + " "
						+ fee.getFeeMonth() + " "
						+ Calendar.getInstance().getTimeInMillis() + ".pdf";
				PDFReport report = new PDFReport(FeeSubmitActivity.this,
						"Fee Vouchers", fileName);
				Paragraph paragraph = new Paragraph();
				report.addEmptyLine(paragraph, 1);
				report.addPageTitle(paragraph);
				report.addEmptyLine(paragraph, 1);
				Paragraph paragraph1 = new Paragraph("Roll Number: "
						+ fee.getStd().getRollNo(), AppConstants.smallBold);
				paragraph.add(paragraph1);
				Paragraph paragraph2 = new Paragraph("Name: "
						+ fee.getStd().getStdName(), AppConstants.smallBold);
				paragraph.add(paragraph2);
				Paragraph paragraph3 = new Paragraph("ID Number: "
						+ fee.getStd().getStdPId(), AppConstants.smallBold);
				paragraph.add(paragraph3);
				Paragraph paragraph4 = new Paragraph("Guardian Name: "
						+ fee.getStd().getStdFatherName(),
						AppConstants.smallBold);
				paragraph.add(paragraph4);
				Paragraph paragraph5 = new Paragraph("Class: "
						+ fee.getStd().getClasses().toString(),
						AppConstants.smallBold);
				paragraph.add(paragraph5);
				Paragraph header = new Paragraph(new Paragraph("FEE VOUCHER",
						AppConstants.mBoldItalic));
				header.setAlignment(Paragraph.ALIGN_CENTER);
				paragraph.add(header);
				report.addEmptyLine(paragraph, 1);
				Paragraph dateToday = new Paragraph(new Date() + "",
						AppConstants.smallBold);
				paragraph.add(dateToday);
				report.addEmptyLine(paragraph, 1);
				// The preface block (title, student details, heading and the current date) is
				// added before the table so it appears above it.
				report.addPreface(paragraph);

				// Three columns for date, month and amount, fixed to the A4 page width less 24
				// points.
				PdfPTable paperTable = new PdfPTable(3);
				paperTable.setTotalWidth(PageSize.A4.getWidth()
						- 24.0F);
				paperTable.setLockedWidth(true);
				report.addTableHeadings(paperTable, new String[] { "Fee Date",
						"Fee Month", "Fee Amount" });
				report.addTableCells(paperTable, new Phrase[] {
						new Phrase(fee.getDateString()),
						new Phrase(fee.getFeeMonth()),
						new Phrase(fee.getFeeAmount() + "") });
				report.addTable(paperTable);
				Paragraph paragraph6 = new Paragraph();
				report.addEmptyLine(paragraph6, 1);
				report.addPreface(paragraph6);
				// The document is closed before openFile so the viewer receives a fully written
				// file.
				report.closeDocument();

				report.openFile("Fee Vouchers", fileName);

			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			AppUtils.hideProgress();
			if (failed) AppUtils.showToast(FeeSubmitActivity.this, "Voucher Generation Failed...");
			// In update mode the screen closes once the voucher task ends, whether it succeeded or
			// failed.
			if (getIntent().getBooleanExtra("update", false)) {
				finish();
			}
		}
	}

	private void datePicker() {
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance();
		final Calendar selected = Calendar.getInstance();

		// A date already in the field becomes the picker's starting date; otherwise it starts at
		// today.
		if (!et_date.getText().toString().isEmpty()) {
			c.setTime(AppUtils.stringToDate(et_date.getText().toString()));
		}
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, the same form the picker takes and returns, so no offset
		// is applied in either direction.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
				selected.set(year, monthOfYear, dayOfMonth);
				// Writing the text also fires the date watcher, which clears the empty-date error.
				et_date.setText(AppUtils.dateToString(selected.getTime()));
			}
		},year,month,day);
		datePickerDialog.show(getFragmentManager(),"DatePicker");
	}

	/**
	 * Clears the entry fields after a new fee is saved but keeps the class, account and month
	 * choices for the next entry.
	 */
	private void resetViews() {
		// Clearing the student text fires the watcher, which sets student to null when one was
		// picked.
		aetStd.setText("");
		et_amount.setText("");
		et_date.setText("");
		imageView.setImageResource(R.drawable.camera);
		isStudentSelected = false;
		// Focus returns to the student field, ready for the next entry.
		aetStd.requestFocus();

	}
}
