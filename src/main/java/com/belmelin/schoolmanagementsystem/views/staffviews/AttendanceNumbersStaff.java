/*
 * Shows each working staff member's count of present, leave and absent attendance records between
 * two chosen dates, with a present percentage, and can export that list to a PDF. On creation the
 * designations load in the background into a spinner. A swipe or the refresh item then runs
 * LoadStaffAsyncTask, which chains to FillListAsyncTask, or runs FillListAsyncTask alone when the
 * staff cache already holds people. FillListAsyncTask counts records per person and hands the rows
 * to `items`, the list the adapter displays. ExportAsyncTask writes the adapter's rows into a
 * six-column table, and a change of designation empties the cache so the next refresh queries
 * staff again.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.Designations;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.Staff;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.StaffAttendances;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.CustomRecyclerViewAdapterStaff;
import com.belmelin.schoolmanagementsystem.commons.DividerItemDecoration;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.models.staffmodels.DesignationsModel;
import com.belmelin.schoolmanagementsystem.models.staffmodels.StaffAttendanceModel;
import com.belmelin.schoolmanagementsystem.models.staffmodels.StaffModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.PDFReport;
import com.itextpdf.text.PageSize;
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
 * The activity is its own click listener for both date fields and the export button, and its own
 * query listener for the toolbar search.
 */
public class AttendanceNumbersStaff extends AppCompatActivity implements View.OnClickListener, SearchView.OnQueryTextListener {
	private AdView mAdView;
	private MenuItem actionRefresh;
	private MySharedPreferences prefs;
	private SwipeRefreshLayout swipeRefreshLayout;
	private TextView tv_total;
	private Spinner spDes = null;
	private TextInputEditText editTextToDate = null, editTextFromDate = null;
	private RecyclerView recyclerView = null;
	private CustomRecyclerViewAdapterStaff adapter = null;
	/**
	 * The list backing the adapter; only FillListAsyncTask refills it, always on the main thread,
	 * followed by a notify or a search reset.
	 */
	private List<RecyclerViewItems> items = null;
	private SearchView searchView = null;
	/**
	 * Index 0 is the "All" entry added during loading, so spinner positions line up with list
	 * indexes.
	 */
	private List<Designations> designationsList = null;
	private StaffAttendances attendance;
	/**
	 * Cached staff for the current designation; empty means the next refresh must query staff
	 * before counting, and the designation listener replaces it with a new list rather than
	 * clearing it.
	 */
	private ArrayList<Staff> staff = null;
	private FloatingActionButton btn_export = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_numbers_staff);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// initViews assigns every view and field that initListeners attaches to, so it has to run
		// first.
		initViews();
		initListeners();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// mAdView is only assigned for non-pro users, so pro users reach these lifecycle hooks
		// with it still null.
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
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_search_delete, menu);
		// Kept so the loading tasks can disable refresh while they run and enable it again when
		// the list is filled.
		actionRefresh = menu.findItem(R.id.action_refresh).setVisible(true);
		
		searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
		
		// Get the SearchView and set the searchable configuration
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setOnQueryTextListener(this);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		if (item.getItemId() == R.id.action_refresh) {
			// An empty cache means no staff are loaded for this designation yet, so load them
			// first; otherwise only the attendance is recounted with the current dates.
			if (staff.isEmpty()) {
				new LoadStaffAsyncTask().execute();
			}
			else {
				new FillListAsyncTask().execute();
			}
			// The menu path shows the spinner itself because, unlike a swipe, nothing else starts
			// it.
			swipeRefreshLayout.setRefreshing(true);
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onQueryTextChange(String s) {
		// Filtering works on the adapter, and the export reads the adapter's count and items
		// rather than `items`.
		adapter.getFilter().filter(s);
		return false;
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored while a refresh runs, so the activity stays open until its tasks finish.
		if (swipeRefreshLayout.isRefreshing()) return;
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.et_from_date:
				fromDatePicker();
				break;
			case R.id.et_to_date:
				toDatePicker();
				break;
			case R.id.fab_export_attendance_numbers:
				// Export is for pro users only; others are sent to the pro-version prompt.
				if (!AppUtils.isPro()) {
					AppUtils.getProVer(this);
				}
				else {
					// With no rows shown, no confirmation appears and nothing is exported.
					if (adapter.getItemCount() == 0) return;
					AppUtils.showConfirmAlertDialog(this, "This will generate Number of Presents/Leaves/Absents and Percentage Report", new Handler(getMainLooper(), new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							// Only a message with ALERT_OK starts the export. Any other value
							// does nothing.
							if (msg.what == AppConstants.ALERT_OK) {
								new ExportAsyncTask().execute();
							}
							return false;
						}
					}), Color.BLUE, Color.RED);
				}
				break;
		}
	}
	
	private void initViews() {
		prefs = new MySharedPreferences(this);
		tv_total = findViewById(R.id.tv_total);
		btn_export = findViewById(R.id.fab_export_attendance_numbers);
		spDes = findViewById(R.id.sp_designations);
		editTextToDate = findViewById(R.id.et_to_date);
		editTextFromDate = findViewById(R.id.et_from_date);
		// Both dates start as today, so the first load covers a single day.
		editTextFromDate.setText(AppUtils.dateToString(Calendar.getInstance().getTime()));
		editTextToDate.setText(AppUtils.dateToString(Calendar.getInstance().getTime()));
		swipeRefreshLayout = findViewById(R.id.swipe_refresh);
		items = new ArrayList<>();
		// The adapter holds this same list object, which is why later code mutates `items` and
		// notifies instead of creating a new list.
		adapter = new CustomRecyclerViewAdapterStaff(this, (ArrayList) items);
		adapter.setViewType(CustomRecyclerViewAdapterStaff.ATTENDANCE_NUMBERS_VIEW_TYPE);
		recyclerView = findViewById(R.id.recycler_view);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		recyclerView.setAdapter(adapter);
		designationsList = new ArrayList<>();
		// The spinner stays empty until this task finishes; staff loading checks designationsList
		// before it queries anything.
		new DesignationsLoadAsyncTask().execute();
		AppUtils.showMessageAlertDialog(this, "Set criteria then Swipe Down or Tap on Refresh to load.");
		staff = new ArrayList<>();
		// Banner ads load only for non-pro users, which is the only case where mAdView is set.
		if (!AppUtils.isPro()) {
			mAdView = findViewById(R.id.adView);
			new LoadBannerAds(this, mAdView);
		}
	}
	
	private void initListeners() {
		editTextFromDate.setOnClickListener(this);
		editTextToDate.setOnClickListener(this);
		spDes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Changing the designation starts a new, empty staff cache, so the next refresh
				// reloads staff for the new designation instead of recounting the old list. A
				// running task keeps the list it was started with.
				staff = new ArrayList<>();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
			}
		});
		btn_export.setOnClickListener(this);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (staff.isEmpty()) {
					new LoadStaffAsyncTask().execute();
				}
				else {
					new FillListAsyncTask().execute();
				}
			}
		});
	}
	/**
	 * Opens at the current To date, or at today if the field is empty, and rejects any pick
	 * earlier than From.
	 */
	private void toDatePicker() {
		Calendar calendar = Calendar.getInstance();
		if (!editTextToDate.getText().toString().isEmpty()) {
			calendar.setTime(AppUtils.stringToDate(editTextToDate.getText().toString()));
		}
		final Calendar selected = Calendar.getInstance();
		DatePickerDialog mDatePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePickerDialog datePicker, int year, int selectedMonth, int selectedDay) {
				selected.set(year, selectedMonth, selectedDay);
				// `selected` is not cleared, so it keeps the current time of day along with the
				// chosen date.
				if (selected.getTime().before(AppUtils.stringToDate(editTextFromDate.getText().toString()))) {
					AppUtils.showMessageAlertDialog(AttendanceNumbersStaff.this, "To Date must be after From Date...");
				}
				else {
					editTextToDate.setText(AppUtils.dateToString(selected.getTime()));
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// Future dates cannot be picked in either picker.
		mDatePicker.setMaxDate(Calendar.getInstance());
		mDatePicker.show(getFragmentManager(), "DatePicker");
	}
	/**
	 * Opens at the current From date and rejects any pick after To.
	 */
	private void fromDatePicker() {
		Calendar calendar = Calendar.getInstance();
		if (!editTextFromDate.getText().toString().isEmpty()) {
			calendar.setTime(AppUtils.stringToDate(editTextFromDate.getText().toString()));
		}
		final Calendar selected = Calendar.getInstance();
		DatePickerDialog mDatePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePickerDialog datePicker, int year, int selectedMonth, int selectedDay) {
				// Clearing first zeroes the time fields, so the chosen From date is compared at
				// the start of its day.
				selected.clear();
				selected.set(year, selectedMonth, selectedDay);
				if (selected.getTime().after(AppUtils.stringToDate(editTextToDate.getText().toString()))) {
					AppUtils.showMessageAlertDialog(AttendanceNumbersStaff.this, "From Date must be before To Date...");
				}
				else {
					editTextFromDate.setText(AppUtils.dateToString(selected.getTime()));
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		mDatePicker.setMaxDate(Calendar.getInstance());
		mDatePicker.show(getFragmentManager(), "DatePicker");
	}
	
	@Override
	public boolean onQueryTextSubmit(String s) {
		return false;
	}
	private class ExportAsyncTask extends AsyncTask<String, Void, Void> {
		/**
		 * Read from the views in onPreExecute on the main thread, so doInBackground never touches
		 * a view.
		 */
		String desName, fromDate, toDate;
		// Set when the work throws, so the user is told instead of getting nothing.
		boolean failed = false;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			desName = spDes.getSelectedItem().toString();
			fromDate = editTextFromDate.getText().toString();
			toDate = editTextToDate.getText().toString();
			AppUtils.showProgress(AttendanceNumbersStaff.this, "Exporting", "Please wait...");
		}
		
		@Override
		protected Void doInBackground(String... strings) {
			try {
				// No rows means no file is made; failed stays false, so no toast appears either.
				if (items.isEmpty()) {
					return null;
				}
				// The millisecond timestamp gives each export its own file name.
				String title = "Attendance Numbers " + desName + " " + Calendar.getInstance().getTimeInMillis() + ".pdf";
				PDFReport pdfReport = new PDFReport(AttendanceNumbersStaff.this, "Staff Attendance", title);
				Paragraph para = new Paragraph("Number of Presents/Leaves/Absents " + desName + " - Duration: " + fromDate + " to " + toDate, AppConstants.mBoldItalic);
				Paragraph preface = new Paragraph();
				pdfReport.addEmptyLine(preface, 1);
				pdfReport.addPageTitle(preface);
				pdfReport.addEmptyLine(preface, 1);
				para.setAlignment(Paragraph.ALIGN_CENTER);
				preface.add(para);
				pdfReport.addEmptyLine(preface, 1);
				preface.add(new Paragraph(Calendar.getInstance().getTime() + "\nTotal Records: " + adapter.getItemCount(), AppConstants.smallBold));
				pdfReport.addEmptyLine(preface, 1);
				pdfReport.addPreface(preface);
				// Six columns sized 4:2:1:1:1:1, locked to the A4 width minus 24 points.
				PdfPTable table = new PdfPTable(6);
				table.setTotalWidth(PageSize.A4.getWidth() - 24);
				table.setWidths(new float[] {4, 2, 1, 1, 1, 1});
				table.setLockedWidth(true);
				pdfReport.addTableHeadings(table, new String[] {"Name", "Cell No.", "Presents", "Leaves", "Absents", "%age"});
				// One array is reused for every row; each row is handed to addTableCells before
				// the next one overwrites it.
				Phrase[] phrases = new Phrase[6];
				for (int i = 0; i < adapter.getItemCount(); i++) {
					// This local shadows the activity's staff field and holds only the row being
					// written.
					Staff staff = (Staff) adapter.getItem(i);
					phrases[0] = new Phrase(staff.getStaffName());
					phrases[1] = new Phrase(staff.getStaffCellNo());
					phrases[2] = new Phrase(staff.getPresentNumbers() + "");
					phrases[3] = new Phrase(staff.getLeaveNumbers() + "");
					phrases[4] = new Phrase(staff.getAbsentNumbers() + "");
					phrases[5] = new Phrase(staff.getPer() + "");
					pdfReport.addTableCells(table, phrases);
				}
				pdfReport.addTable(table);
				Paragraph paragraph = new Paragraph();
				pdfReport.addEmptyLine(paragraph, 1);
				pdfReport.addPreface(paragraph);
				pdfReport.closeDocument();
				pdfReport.openFile("Staff Attendance", title);
				
			} catch (Exception ex) {
				ex.printStackTrace();
				failed = true;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			AppUtils.hideProgress();
			// Only failure is reported here; on success the report has already been opened.
			if (failed) AppUtils.showToast(AttendanceNumbersStaff.this, "Report Generation Failed...");
			super.onPostExecute(result);
		}
	}
	private class LoadStaffAsyncTask extends AsyncTask<String, Void, Void> {
		/**
		 * Copied from the spinner in onPreExecute so the background query uses the selection made
		 * on the main thread.
		 */
		int desPosition;
		// Taken on the main thread when the task is made; see the designation listener.
		ArrayList<Staff> staff = AttendanceNumbersStaff.this.staff;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionRefresh.setEnabled(false);
			swipeRefreshLayout.setRefreshing(true);
			// Clears the list captured when the task was created, so a repeated load does not
			// append duplicates.
			staff.clear();
			desPosition = spDes.getSelectedItemPosition();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// With no designations, nothing is queried; the chained FillListAsyncTask then finds
			// no staff and shows the empty toast.
			if (designationsList.isEmpty()) {
				return null;
			}
			try {
				StaffModel staffModel = new StaffModel(AttendanceNumbersStaff.this);
				// Staff are ordered by joining date, and that order carries into the list and the
				// export.
				QueryBuilder<Staff, Integer> queryBuilder = staffModel.getQueryBuilder().orderBy("staffJoiningDate", true);
				Where<Staff, Integer> where = queryBuilder.where();
				where.eq("isWorking", Staff.IS_WORKING);
				// Position 0 is "All", so no designation condition is added and all working staff
				// are loaded.
				if (desPosition > 0) {
					where.and().eq("staffDesignationId", designationsList.get(desPosition));
				}
				queryBuilder.setWhere(where);
				// A failing query is only logged, leaving the list as far as it got, possibly
				// empty.
				staff.addAll(staffModel.gets(queryBuilder));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Counting starts only after staff are loaded; the new task reads both dates and the
			// staff list on the main thread as it is created.
			new FillListAsyncTask().execute(); 
		}
	}
	
	private class FillListAsyncTask extends AsyncTask<String, Void, Void> {
		Date fromDate, toDate;
		// Taken on the main thread when the task is made; see the designation listener.
		ArrayList<Staff> staff = AttendanceNumbersStaff.this.staff;
		// Filled off the main thread, then put into items in onPostExecute, so the list the
		// adapter reads changes only on the main thread, right before the notify.
		ArrayList<Staff> loaded = new ArrayList<>();
		/**
		 * Runs on the main thread where the task is created, so the date texts are parsed before
		 * any background work.
		 */
		public FillListAsyncTask() {
			fromDate = AppUtils.stringToDate(editTextFromDate.getText().toString());
			toDate = AppUtils.stringToDate(editTextToDate.getText().toString());
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionRefresh.setEnabled(false);
			// The old rows are cleared and shown as gone before counting starts.
			items.clear();
			adapter.notifyDataSetChanged();
		}
		@Override
		protected Void doInBackground(String... strings) {
			// No staff leaves `loaded` empty, so onPostExecute shows the no-attendance toast and a
			// total of 0.
			if (staff == null || staff.isEmpty()) {
				return null;
			}
			try {
				StaffAttendanceModel staffAttendanceModel = new StaffAttendanceModel(AttendanceNumbersStaff.this);
				QueryBuilder<StaffAttendances, Integer> queryBuilder = staffAttendanceModel.getQueryBuilder();
				Staff oneStaff;
				for (int i = 0; i < staff.size(); i++) {
					oneStaff = staff.get(i);
					
					// Each count builds a new condition from the same builder: the date range,
					// inclusive at both ends, plus this person and one status.
					Where<StaffAttendances, Integer> where = queryBuilder.where();
					where.ge("date", fromDate).and().le("date", toDate);
					long p = staffAttendanceModel.getCount(where.and().eq("staffId", oneStaff.getId()).and().eq("status", StaffAttendances.PRESENT_FLAG));
					
					where = queryBuilder.where();
					where.ge("date", fromDate).and().le("date", toDate);
					long a = staffAttendanceModel.getCount(where.and().eq("staffId", oneStaff.getId()).and().eq("status", StaffAttendances.ABSENT_FLAG));
					
					where = queryBuilder.where();
					where.ge("date", fromDate).and().le("date", toDate);
					long l = staffAttendanceModel.getCount(where.and().eq("staffId", oneStaff.getId()).and().eq("status", StaffAttendances.LEAVE_FLAG));
					
					oneStaff.setPresentNumbers(p);
					oneStaff.setAbsentNumbers(a);
					oneStaff.setLeaveNumbers(l);
					
					// Leaves are left out: for 18 presents and 2 absents this gives 90, and for 2
					// presents and 1 absent it gives 66.67, rounded to 67. With no presents and no
					// absents it is 0/0, NaN, which Math.round turns into 0.
					float per = ((float) p / ((float) p + (float) a)) * 100;
					int finalPer = Math.round(per);
					oneStaff.setPer(finalPer);
					staff.set(i, oneStaff);
				}
				// Rows are handed over only after every person is counted, so an exception shows
				// none of them.
				loaded.addAll(staff);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			items.addAll(loaded);
			if (items.isEmpty()) {
				AppUtils.showToast(AttendanceNumbersStaff.this, "There is no Attendance of this Designation...");
			}
			// The total is the full row count, whatever search filter is active.
			tv_total.setText(items.size() + "");
			// Resetting a non-empty query refilters with an empty string to show the new rows;
			// otherwise a plain notify is enough.
			if (searchView != null && !searchView.getQuery().toString().isEmpty()) {
				searchView.setQuery("", true);
			}
			else {
				adapter.notifyDataSetChanged();
			}
			swipeRefreshLayout.setRefreshing(false);
			actionRefresh.setEnabled(true);
		}
	}
	
	private class DesignationsLoadAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			AppUtils.showProgress(AttendanceNumbersStaff.this, "Loading", "Please wait...");
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... voids) {
			DesignationsModel designationsModel = new DesignationsModel(AttendanceNumbersStaff.this);
			// "All" goes in at index 0, ahead of the stored designations.
			designationsList.add(new Designations("All"));
			designationsList.addAll(designationsModel.getDesignations());
			return null;
		}
		@Override
		protected void onPostExecute(Void aVoid) {
			AppUtils.hideProgress();
			// More than one entry means at least one real designation. Selecting index 1 starts on
			// the first real one, not "All", and fires the listener that empties the staff cache.
			if (designationsList.size() > 1) {
				ArrayAdapter adapter = new ArrayAdapter<>(AttendanceNumbersStaff.this, R.layout.support_simple_spinner_dropdown_item, designationsList);
				spDes.setAdapter(adapter);
				spDes.setSelection(1);
			}
			else {
				// Clearing the list makes later staff loads return at once instead of querying.
				designationsList.clear();
				AppUtils.showToast(AttendanceNumbersStaff.this, "There is no designation added...");
			}
			super.onPostExecute(aVoid);
		}
	}
}
