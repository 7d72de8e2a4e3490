/*
 * Records a cash-in or cash-out transaction against an account the user picks from a spinner.
 * Accounts are loaded off the UI thread into a shared list that feeds the spinner, its selection
 * listener and the save step. Saving checks the form, changes the chosen account's balance in
 * memory, and then adds the transaction row. If the add fails, the balance change is undone. An
 * account handed over through the application object is preselected once the list arrives. For
 * non-pro users, a banner ad is shown and an interstitial ad is loaded.
 */
package com.belmelin.schoolmanagementsystem.views.accountviews;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belmelin.schoolmanagementsystem.BOs.accountsbos.Accounts;
import com.belmelin.schoolmanagementsystem.BOs.accountsbos.Transactions;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.models.accountmodels.AccountsModel;
import com.belmelin.schoolmanagementsystem.models.accountmodels.TransactionsModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;
import com.belmelin.schoolmanagementsystem.utility.MyInterstitialAd;
import com.belmelin.schoolmanagementsystem.utility.Validate;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Form screen that turns the amount, date, description and direction fields into one Transactions
 * row per save.
 */
public class MakeTransaction extends AppCompatActivity implements View.OnClickListener {
    private TextInputEditText etAmount, etDate, etDes;
    private FloatingActionButton fbSave;
    private Validate validate;
    private TextInputLayout inputLayoutAmount, inputLayoutDate, inputLayoutDesc;

    private RadioButton rbCashIn, rbCashOut;
    private Spinner spAccount;
    /**
     * The account the next transaction is for; it is reassigned on spinner selection and again on
     * each save, so it may briefly be null after a reset.
     */
    private Accounts account;
    private TextView tvBalance;

    /**
     * Stays null until the loader's pre-execute step replaces it with an empty list, which happens
     * on the UI thread inside the execute call in initViews.
     */
    private ArrayList<Accounts> accountsList = null;
    private AdView mAdView;

    /**
     * Only created for non-pro users, so any use of it must sit behind the same pro check.
     */
    private MyInterstitialAd ad = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_transaction);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The validator must exist before the first save, which is why it is built ahead of the
        // views and listeners.
        validate = new Validate(this);

        initViews();
        initListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button, and the item is still passed on to the
        // superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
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

        // Repeats the pro check used in initViews, because the interstitial exists only when that
        // check was false.
        if (!AppUtils.isPro()) {
            if (ad.isLoad()) {
                ad.showAd();
            }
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
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the date field opens a picker instead of relying on typed text.
            case R.id.et_trans_date:
                datePicker(etDate);
                break;
            case R.id.fab_save:
                submit();
                break;
        }
    }

    private void initViews() {
        fbSave = (FloatingActionButton) findViewById(R.id.fab_save);
        etAmount = (TextInputEditText) findViewById(R.id.et_trans_amount);
        etDate = (TextInputEditText) findViewById(R.id.et_trans_date);
        etDes = (TextInputEditText) findViewById(R.id.et_trans_des);
        spAccount = (Spinner) findViewById(R.id.sp_account);
        rbCashIn = (RadioButton) findViewById(R.id.rb_cash_in);
        rbCashOut = (RadioButton) findViewById(R.id.rb_cash_out);

        inputLayoutAmount = (TextInputLayout) findViewById(R.id.input_layout_trans_amount);
        inputLayoutDesc = (TextInputLayout) findViewById(R.id.input_layout_trans_desc);
        inputLayoutDate = (TextInputLayout) findViewById(R.id.input_layout_trans_date);
        tvBalance = (TextView) findViewById(R.id.tv_balance);

        // The shared account is read and then cleared, so a preselection passed in by another
        // screen applies to this screen only once.
        account = MyApplication.getInstance().getAccount();
        MyApplication.getInstance().setAccount(null);

        // A blank account stands in when none was passed, so the later list lookup in the loader
        // has something to compare.
        if (account == null) {
            account = new Accounts();
        }

        // Today's date is filled in up front, so the date check in submit passes unless the user
        // clears the field.
        etDate.setText(AppUtils.dateToString(Calendar.getInstance().getTime()));

        // Starts loading the account list; submit and the spinner listener both depend on the list
        // this fills.
        new AccountsLoadAsyncTask().execute();

        if (!AppUtils.isPro()) {
            mAdView = (AdView) findViewById(R.id.adView);
            new LoadBannerAds(this, mAdView);
            ad = new MyInterstitialAd(this);
            ad.loadAd();
        }
    }

    private void initListeners() {
        fbSave.setOnClickListener(this);
        etDate.setOnClickListener(this);

        spAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes accountsList directly, which holds because the adapter is
                // built from that same list.
                account = accountsList.get(i);
                tvBalance.setText("Bal. = " + account.getBalance());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void resetViews() {
        etDes.setText("");
        etAmount.setText("");
        // Clearing the account is harmless because submit reads it again from the spinner position
        // on every save. The date and the spinner choice are left as they were.
        account = null;
    }

    private void datePicker(final TextInputEditText editText) {
        Calendar currentDate = Calendar.getInstance();
        final Calendar selectedDate = Calendar.getInstance();

        // The picker opens on the date already in the field, or on today when the field is empty.
        if (!editText.getText().toString().isEmpty()) {
            currentDate.setTime(AppUtils.stringToDate(editText.getText().toString()));
        }

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is passed straight to Calendar.set, so both sides must use
                // the same month numbering as Calendar.MONTH.
                selectedDate.set(year, monthOfYear, dayOfMonth);
                editText.setText(AppUtils.dateToString(selectedDate.getTime()));
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show(getFragmentManager(), "DatePicker");
    }


    private void submit() {
        // With no accounts loaded there is nothing to post against, so saving does nothing.
        if (accountsList.isEmpty()) {
            return;
        }

        // Checks run in the order date, description, amount, and the first empty field stops the
        // save.
        if (!validate.validateEmptyEditText(etDate, inputLayoutDate, "Date should not be empty...")) {
            return;
        }

        if (!validate.validateEmptyEditText(etDes, inputLayoutDesc, "Description should not be empty...")) {
            return;
        }

        if (!validate.validateEmptyEditText(etAmount, inputLayoutAmount, "Amount should not be empty...")) {
            return;
        }
        // The validator above only checks for empty text, so text such as a lone "." is refused
        // here rather than left to make parseDouble throw.
        double amount;
        try {
            amount = Double.parseDouble(etAmount.getText().toString());
        } catch (NumberFormatException e) {
            inputLayoutAmount.setError("Amount should be a number...");
            return;
        }

        // The account is read from the spinner at save time rather than trusted from the field,
        // which may have been reset to null.
        account = accountsList.get(spAccount.getSelectedItemPosition());

        Transactions transactions = new Transactions();
        transactions.setAccount(account);
        transactions.setDetail(etDes.getText().toString().trim());
        transactions.setDateFromString(etDate.getText().toString());


        // Only one side is set: cash in adds to the balance, and anything else is treated as cash
        // out. For example, a balance of 100 with cash out of 12.75 becomes 87.25.
        if (rbCashIn.isChecked()) {
            transactions.setCredit(amount);
            // The balance keeps the fraction: a credit of 12.75 adds 12.75. It is changed here,
            // before the row is added.
            account.setBalance(account.getBalance() + transactions.getCredit());
        } else {
            transactions.setDebit(amount);
            account.setBalance(account.getBalance() - transactions.getDebit());
        }

        TransactionsModel model = new TransactionsModel(this);

        //if transaction is successfully added
        if (model.add(transactions) > 0) {
            AppUtils.showToast(this, "Transaction Success...");
            tvBalance.setText("Bal. = " + account.getBalance());
            resetViews();
            // Once any save succeeds, the result stays OK for the caller even if later saves fail.
            setResult(RESULT_OK);

        } else {
            // The row was not added, so the balance goes back to what is stored.
            account.setBalance(account.getBalance() - transactions.getCredit() + transactions.getDebit());
            // Runs after a failed add, with the same transaction object that was just built.
            model.delete(transactions);
            AppUtils.showToast(this, "Transaction Failed...");
        }
    }

    /**
     * Three-stage loader: it prepares the list and shows progress on the UI thread, fills the list
     * in the background, and then binds the spinner back on the UI thread.
     */
    private class AccountsLoadAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            accountsList = new ArrayList<>();
            AppUtils.showProgress(MakeTransaction.this, "Loading", "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AccountsModel model = new AccountsModel(MakeTransaction.this);
            // Adds to the list created in the pre-execute step rather than replacing it, so
            // references to it elsewhere stay valid.
            accountsList.addAll(model.gets());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();

            // When no account exists, the spinner gets no adapter, and submit returns early
            // because the list is empty.
            if (accountsList.isEmpty()) {
                AppUtils.showToast(MakeTransaction.this, "There is no account added...");
            } else {
                ArrayAdapter<Accounts> adapter = new ArrayAdapter<>(MakeTransaction.this, R.layout.support_simple_spinner_dropdown_item, accountsList);
                spAccount.setAdapter(adapter);

                // Preselects the account handed over in initViews when the list holds an equal
                // entry. Otherwise the spinner keeps its default first item.
                if (accountsList.contains(account)) {
                    spAccount.setSelection(adapter.getPosition(account));
                }
            }
            super.onPostExecute(aVoid);
        }
    }

}
