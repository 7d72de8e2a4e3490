/*
 * Runs one password screen in several modes: first-run registration, password change (opened with
 * the "changePass" extra), plain login, and a recovery reset entered from the forgot button. The
 * password and recovery keyword are stored encrypted in MySharedPreferences under "pAssWorD" and
 * "pAssRec", and are decrypted again for comparison. onCreate reads isChange, then initViews picks
 * the layout from "isAppFirstRun" and isChange and may start a biometric prompt. submit() either
 * stores new secrets or checks the typed password. A correct password or biometric success opens
 * MainActivity and finishes this activity.
 */
package com.belmelin.schoolmanagementsystem.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.an.biometric.BiometricCallback;
import com.an.biometric.BiometricManager;
import com.an.biometric.BiometricUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.utility.AESEncryption;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.Validate;

/**
 * Acts as its own click listener and biometric callback, so the button presses and every biometric
 * result come back into this instance.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, BiometricCallback{

    /**
     * Stays null when AppUtils.isPro() is true, which is why each lifecycle method checks it
     * before forwarding resume, pause or destroy.
     */
    private AdView mAdView;

    private Button btn_login, btn_recovery = null;
    private ImageView ivFingerprint;
    private TextInputEditText et_password, et_re_password, et_keyword = null;
    private TextInputLayout input_et_password, input_et_re_password, input_et_keyword = null;
    private MySharedPreferences preferences = null;
    private Validate validate = null;
    /**
     * isRecovery is set only by the forgot button and cleared by resetFields. isChange is fixed
     * once in onCreate from the intent extra.
     */
    private boolean isRecovery = false, isChange = false;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        preferences = new MySharedPreferences(this);
        validate = new Validate(LoginActivity.this);
        // Must be read before initViews, because both the layout choice and initFingerprintScan
        // branch on isChange.
        isChange = getIntent().getBooleanExtra("changePass", false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initViews();
        setListeners();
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
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_recovery = (Button) findViewById(R.id.btn_forgot_pass);

        et_password = (TextInputEditText) findViewById(R.id.et_password);
        input_et_password = (TextInputLayout) findViewById(R.id.input_layout_password);
        ivFingerprint = (ImageView) findViewById(R.id.iv_fingerprint);

        et_re_password = (TextInputEditText) findViewById(R.id.et_re_password);
        input_et_re_password = (TextInputLayout) findViewById(R.id.input_layout_re_password);

        et_keyword = (TextInputEditText) findViewById(R.id.et_keyword);
        input_et_keyword = (TextInputLayout) findViewById(R.id.input_layout_keyword);

        // Turns the stored biometric flag off when AppUtils.isFingerprint reports false.
        // initFingerprintScan and resetFields then treat biometrics as disabled.
        if (preferences.checkPrefs("biometricLogin", false)) {
            if (!AppUtils.isFingerprint(this)) {
                preferences.setPrefs("biometricLogin", false);
            }
        }

        // A missing "isAppFirstRun" defaults to true, so a fresh install lands here. The screen
        // shows the second password and keyword fields and hides recovery and fingerprint.
        // Otherwise the layout's own login defaults stay.
        if (preferences.checkPrefs("isAppFirstRun", true) || isChange) {
            input_et_re_password.setVisibility(View.VISIBLE);
            btn_recovery.setVisibility(View.GONE);
            input_et_keyword.setVisibility(View.VISIBLE);
            ivFingerprint.setVisibility(View.GONE);
            input_et_password.setHint("New Password*");
            if (isChange) {
                btn_login.setText("CHANGE");
            }
            else {
                btn_login.setText("REGISTER");
            }
        }
        // Runs after the layout is chosen and may open the biometric prompt at once, before the
        // user touches anything.
        initFingerprintScan();

        // Only non-pro builds look up the banner, initialise MobileAds and load the ad. Otherwise
        // mAdView stays null.
        if (!AppUtils.isPro()) {
            mAdView = (AdView) findViewById(R.id.adView);
            MobileAds.initialize(this, AppConstants.AD_APP_ID);
            new LoadBannerAds(this, mAdView);
        }
    }

    private void setListeners() {
        btn_login.setOnClickListener(this);
        btn_recovery.setOnClickListener(this);

        et_re_password.addTextChangedListener(new MyTextWatcher(et_re_password));
        et_password.addTextChangedListener(new MyTextWatcher(et_password));
        et_keyword.addTextChangedListener(new MyTextWatcher(et_keyword));
        ivFingerprint.setOnClickListener(this);
    }

    /**
     * Each validator returns the Validate helper's boolean, and submit uses it as a gate. The same
     * calls run from MyTextWatcher as the user types.
     */
    private boolean validatePassword() {
        return validate.validateEmptyEditText(et_password, input_et_password,
                "Password should not be empty");
    }
    private boolean validateKeyword() {
        return validate.validateEmptyEditText(et_keyword, input_et_keyword,
                "Keyword should not be empty");
    }
    private boolean validateRePassword() {
        return validate.validateEmptyEditText(et_re_password, input_et_re_password,
                "Password should not be empty");
    }
    private boolean matchPasswords() {
        return validate.matchPasswords(et_password, et_re_password,
                input_et_password, input_et_re_password, "Password not matched");
    }

    /**
     * Checks run in a fixed order and stop at the first failure: password not empty, then (in
     * setup, change or recovery) re-entry not empty, passwords matching, keyword not empty.
     */
    private void submit() {
        if (!validatePassword()) {
            return;
        }
        // Registration, change and recovery all need the confirm and keyword checks. Only a plain
        // login skips them and goes to the else branch.
        if (preferences.checkPrefs("isAppFirstRun", true)
                || isRecovery || isChange) {
            if (!validateRePassword()) {
                return;
            }
            if (!matchPasswords()) {
                return;
            }
            if (!validateKeyword()) {
                return;
            }
            // In recovery the typed keyword must equal the decrypted stored keyword. On a match
            // only "pAssWorD" is rewritten and the keyword is kept. On a mismatch the early return
            // skips resetFields, so the form stays in reset mode for another try.
            if (isRecovery) {
                if (AESEncryption.decrypt(preferences.checkStringPrefs("pAssRec",
                        ""), AppConstants.EN_KEY).equals(et_keyword.getText().toString().trim())) {
                    preferences.setStringPrefs("pAssWorD",
                            AESEncryption.encrypt(et_password.getText().toString().trim(),
                                    AppConstants.EN_KEY));

                    AppUtils.showToast(this, "Password Reset!!!");
                }
                else {
                    AppUtils.showToast(this, "Recovery Text Invalid!!!");
                    return;
                }
            }
            // Registration and change write both the password and the keyword, then set
            // "isAppFirstRun" to false so later submits take the login branch. In change mode the
            // activity finishes, though resetFields below still runs first.
            if (!isRecovery) {
                preferences.setStringPrefs("pAssWorD",
                        AESEncryption.encrypt(et_password.getText().toString().trim(),
                                AppConstants.EN_KEY));

                preferences.setStringPrefs("pAssRec",
                        AESEncryption.encrypt(et_keyword.getText().toString().trim(),
                                AppConstants.EN_KEY));

                preferences.setPrefs("isAppFirstRun", false);
                AppUtils.showToast(this, "Password Set!!!");
                if (isChange) {
                    finish();
                }

            }
            // Puts the screen back into login layout and clears isRecovery, so the next submit
            // checks the password instead of storing one.
            resetFields();
        }
        else {
            // Login compares the trimmed input with the decrypted "pAssWorD". Only an exact match
            // opens MainActivity, and finish() removes this screen from the back stack.
            if (et_password.getText().toString().trim().equals(AESEncryption.decrypt(preferences.checkStringPrefs("pAssWorD", ""), AppConstants.EN_KEY))) {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
            else {
                AppUtils.showToast(this, "Invalid Password!!!");
            }
        }
    }

    private void resetFields() {
        input_et_password.setHint("Password*");
        btn_login.setText("LOGIN");
        btn_recovery.setVisibility(View.VISIBLE);
        input_et_keyword.setVisibility(View.GONE);
        // The fingerprint icon comes back only while the biometric flag is still on, after
        // initViews may have turned it off.
        if (preferences.checkPrefs("biometricLogin", false))
            ivFingerprint.setVisibility(View.VISIBLE);

        input_et_re_password.setVisibility(View.GONE);
        et_re_password.setText("");
        et_keyword.setText("");
        et_password.setText("");

        isRecovery = false;
    }

    /**
     * Hides the icon if any check fails: change mode, flag off, SDK, hardware or no enrolled
     * fingerprint. Only when all pass does it build the prompt, whose results arrive through the
     * BiometricCallback methods below.
     */
    private void initFingerprintScan() {
        if (!isChange) {
            if (preferences.checkPrefs("biometricLogin", false)) {
                if (BiometricUtils.isSdkVersionSupported()) {
                    if (BiometricUtils.isHardwareSupported(this)) {
                        if (BiometricUtils.isFingerprintAvailable(this)) {
                            new BiometricManager.BiometricBuilder(this)
                                    .setTitle(getString(R.string.biometric_title))
                                    .setSubtitle(getString(R.string.biometric_subtitle))
                                    .setDescription(getString(R.string.biometric_description))
                                    .setNegativeButtonText(getString(R.string.biometric_negative_button_text))
                                    .build()
                                    .authenticate(this);
                        } else {
                            ivFingerprint.setVisibility(View.GONE);
                        }
                    } else {
                        ivFingerprint.setVisibility(View.GONE);
                    }
                } else {
                    ivFingerprint.setVisibility(View.GONE);
                }
            } else {
                ivFingerprint.setVisibility(View.GONE);
            }
        }
        else {
            ivFingerprint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Switches to reset mode and sets isRecovery so submit takes the recovery branch.
            // Clearing the three fields fires their text watchers, which run the validators on the
            // now-empty text.
            case R.id.btn_forgot_pass:{
                btn_recovery.setVisibility(View.GONE);
                btn_login.setText("RESET");
                input_et_re_password.setVisibility(View.VISIBLE);
                ivFingerprint.setVisibility(View.GONE);
                input_et_keyword.setVisibility(View.VISIBLE);
                input_et_password.setHint("New Password*");
                input_et_keyword.setHint("Enter Recovery*");
                isRecovery = true;

                et_re_password.setText("");
                et_keyword.setText("");
                et_password.setText("");
                break;
            }
            // All validation, storage and navigation for the main button goes through submit().
            case R.id.btn_login: {
                submit();
                break;
            }
            // Tapping the icon runs the same checks again, so a cancelled prompt can be reopened.
            case R.id.iv_fingerprint: {
                initFingerprintScan();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSdkVersionNotSupported() {
        AppUtils.showToast(this,
                getString(R.string.biometric_error_sdk_not_supported));
    }

    @Override
    public void onBiometricAuthenticationNotSupported() {
        AppUtils.showToast(this,
                getString(R.string.biometric_error_hardware_not_supported));
    }

    @Override
    public void onBiometricAuthenticationNotAvailable() {
        AppUtils.showToast(this,
                getString(R.string.biometric_error_fingerprint_not_available));
    }

    @Override
    public void onBiometricAuthenticationPermissionNotGranted() {
        AppUtils.showToast(this,
                getString(R.string.biometric_error_permission_not_granted));
    }

    /**
     * Shows the library's error text as it is, with no local string resource.
     */
    @Override
    public void onBiometricAuthenticationInternalError(String error) {
        AppUtils.showToast(this, error);
    }

    @Override
    public void onAuthenticationFailed() {
        AppUtils.showToast(this, getString(R.string.biometric_failure));
    }

    @Override
    public void onAuthenticationCancelled() {
        AppUtils.showToast(this, getString(R.string.biometric_cancelled));
    }

    /**
     * Success skips the password check and takes the same route as a correct password: open
     * MainActivity and finish.
     */
    @Override
    public void onAuthenticationSuccessful() {
        AppUtils.showToast(this, getString(R.string.biometric_success));
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        AppUtils.showToast(this, helpString.toString());
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        AppUtils.showToast(this, errString.toString());
    }

    /**
     * One watcher per field, told apart by the view passed in, so each field re-validates after
     * every edit.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.et_keyword: {
                    validateKeyword();
                    break;
                }
                case R.id.et_password: {
                    validatePassword();
                    break;
                }
                // The confirm field runs the match check and then the empty check, so both
                // messages refresh on each keystroke in that field.
                case R.id.et_re_password: {
                    matchPasswords();
                    validateRePassword();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
