/*
 * Drives the home activity under Robolectric and checks what its institution card and drawer items
 * store or start. Before each test, setUp switches task running to in place and then opens a fresh
 * MainActivity. The drawer helper feeds a menu item to onNavigationItemSelected and idles the main
 * looper, so each assertion after it sees finished work. Results are read back through the real
 * models and shared preferences, or from the next intent Robolectric recorded on the activity.
 */
package com.belmelin.schoolmanagementsystem.views;

import static com.belmelin.schoolmanagementsystem.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.models.InstitutionModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.ClassesModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.google.android.material.navigation.NavigationView;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The home screen: the institution's card and the drawer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * Both fields point at the same Robolectric application, so preferences written by the screen
     * are the ones read here.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private final MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
    private MainActivity main;

    @Before
    public void setUp() {
        // This comes before open() so the helper's setting already applies while the activity is
        // being created.
        runTasksInPlace();
        main = open(MainActivity.class);
    }

    private void drawer(int itemId) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The item comes from the drawer's own menu and goes straight to the listener, so the
        // drawer never has to be opened or clicked.
        main.onNavigationItemSelected(drawer.getMenu().findItem(itemId));
        idle();
    }

    @Test
    public void institutionNameOwnerAndImage() throws Exception {
        main.findViewById(R.id.tvInstName).performClick();
        // Field 0 takes the name and field 1 the owner text. The name ends up in the institution
        // row, while the owner text goes to the PREFS_OWNER_INFO preference.
        dialogField(0).setText("Green Valley School");
        dialogField(1).setText("Main Road");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Green Valley School", ((TextView) main.findViewById(R.id.tvInstName)).getText().toString());
        // The name is checked both on the card and in storage, so a change that only updated the
        // label would fail here.
        assertEquals("Green Valley School", new InstitutionModel(context).get().getInstName());
        assertEquals("Main Road", prefs.checkStringPrefs(AppConstants.PREFS_OWNER_INFO, ""));

        main.findViewById(R.id.ivInstImage).performClick();
        // The first click on the image picks a picture. The second click offers a list whose entry
        // 1 removes the picture, leaving the stored image null.
        answerImagePick(main);
        assertNotNull(new InstitutionModel(context).get().getImage());

        main.findViewById(R.id.ivInstImage).performClick();
        pickFromList(1);
        assertNull(new InstitutionModel(context).get().getImage());
    }

    @Test
    public void drawerLinksLeaveTheApp() {
        // Each item's check reads one intent, because getNextStartedActivity hands back started
        // intents in order and consumes each one.
        assertTrue(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.action_get_pro).isVisible());
        drawer(R.id.action_get_pro);
        assertEquals(AppConstants.GOOGLE_MARKET_LINK + AppConstants.PRO_APP_ID, shadowOf(main).getNextStartedActivity().getDataString());
        drawer(R.id.action_rate_app);
        assertEquals(AppConstants.GOOGLE_MARKET_LINK + AppConstants.APP_ID, shadowOf(main).getNextStartedActivity().getDataString());
        drawer(R.id.action_more_apps);
        assertEquals(AppConstants.GOOGLE_MARKET_STORE_LINK, shadowOf(main).getNextStartedActivity().getDataString());
        drawer(R.id.action_share_app);
        // Sharing goes through a chooser, so the real share intent is the one wrapped in
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppConstants.APP_ID));
        drawer(R.id.action_user_guide);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        drawer(R.id.action_privacy_policy);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://"));
        drawer(R.id.action_feedback);
        assertEquals("mailto:", shadowOf(main).getNextStartedActivity().getDataString());
        drawer(R.id.action_explore_data);
        assertEquals("resource/folder", shadowOf(main).getNextStartedActivity().getType());
        // The change-password item reopens LoginActivity with the PREFS_CHANGE_PASSWORD extra set
        // to true.
        drawer(R.id.action_change_password);
        Intent change = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), change.getComponent().getClassName());
        assertTrue(change.getBooleanExtra(AppConstants.PREFS_CHANGE_PASSWORD, false));
    }

    @Test
    public void smsNotificationSwitchShowsOnceSmsIsAllowed() {
        // The test reopens the activity after granting SEND_SMS, so the menu is rebuilt with the
        // permission in place before visibility is checked again.
        assertFalse(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.action_enable_sms_notification).isVisible());
        shadowOf(context).grantPermissions(android.Manifest.permission.SEND_SMS);
        main = open(MainActivity.class);
        assertTrue(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.action_enable_sms_notification).isVisible());
        // The same item toggles the preference: the first selection turns it on and the second
        // turns it off.
        drawer(R.id.action_enable_sms_notification);
        assertTrue(prefs.checkPrefs(AppConstants.PREFS_SMS_NOTIFICATION, false));
        drawer(R.id.action_enable_sms_notification);
        assertFalse(prefs.checkPrefs(AppConstants.PREFS_SMS_NOTIFICATION, false));
    }

    @Test
    public void backupThenRestoreBringsTheDataBack() {
        // One class exists at backup time. The dialog names the file, which lands under
        // DB_BACKUP/. The second positive answer accepts the follow-up offer, which starts a
        // chooser around an ACTION_SEND.
        new ClassesModel(context).addClass(new Classes("Before Backup"));
        drawer(R.id.action_db_backup);
        dialogField(0).setText("my backup");
        answer(AlertDialog.BUTTON_POSITIVE);
        File backup = AppUtils.getFile("DB_BACKUP/", "my backup");
        assertTrue(backup.exists());
        answer(AlertDialog.BUTTON_POSITIVE);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        // A class added after the backup must be gone once the restore is done. The restore starts
        // a picker, and its result hands back the backup's file Uri, after which only the earlier
        // class remains.
        new ClassesModel(context).addClass(new Classes("After Backup"));
        drawer(R.id.action_db_restore);
        Intent pick = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        idle();
        assertEquals(1, new ClassesModel(context).getClasses().size());
        assertEquals("Before Backup", new ClassesModel(context).getClasses().get(0).getClassName());
    }

    @Test
    public void institutionTimeOpensAtTheStoredHourOfDay() throws Exception {
        // "3:30 PM" is stored, so the picker must open at hour 15. That hour is read by reflection
        // from the library's private initial time.
        prefs.setStringPrefs(AppConstants.PREFS_INSTITUTION_TIME, "3:30 PM");
        drawer(R.id.action_set_ins_time);
        TimePickerDialog picker = (TimePickerDialog) main.getFragmentManager().findFragmentByTag("TimePicker");
        Field initial = TimePickerDialog.class.getDeclaredField("mInitialTime");
        initial.setAccessible(true);
        assertEquals(15, ((com.wdullaer.materialdatetimepicker.time.Timepoint) initial.get(picker)).getHour());
        // Calling the dialog's stored callback with 16:45 checks the reverse conversion: the value
        // is saved back as "4:45 PM".
        Field callback = TimePickerDialog.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((TimePickerDialog.OnTimeSetListener) callback.get(picker)).onTimeSet(null, 16, 45, 0);
        assertEquals("4:45 PM", prefs.checkStringPrefs(AppConstants.PREFS_INSTITUTION_TIME, ""));
    }

    @Test
    public void biometricLoginIsSwitchedOnAndLogsIn() {
        // With no fingerprint hardware the item leaves the switch off. Once the shadow reports
        // hardware and one enrolled fingerprint, the same item turns it on.
        drawer(R.id.action_enable_biometric_login);
        assertFalse(prefs.checkPrefs(AppConstants.PREFS_BIOMETRIC_LOGIN, false));

        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        drawer(R.id.action_enable_biometric_login);
        assertTrue(prefs.checkPrefs(AppConstants.PREFS_BIOMETRIC_LOGIN, false));

        // First-run is cleared so the login screen is not treated as a first run, and a successful
        // fingerprint then starts MainActivity.
        prefs.setPrefs(AppConstants.PREFS_APP_FIRST_RUN, false);
        LoginActivity login = open(LoginActivity.class);
        fingerprints.authenticationSucceeds();
        idle();
        assertEquals(MainActivity.class.getName(), nextScreen(login));
    }
}
