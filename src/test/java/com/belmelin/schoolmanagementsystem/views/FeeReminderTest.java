/*
 * Exercises the fee reminder from four entry points. The drawer item in MainActivity switches the
 * preference and the repeating alarm. The boot receiver arms the alarm only when the preference is
 * on. The alarm receiver starts FeeReminderNotifyService. The service posts a notification, or
 * with SMS notification on, sends a text to the student's cell. Each test sets up its own
 * preferences and rows. The 700-hour interval checks that the alarm interval in milliseconds is
 * computed without int overflow.
 */
package com.belmelin.schoolmanagementsystem.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Fee;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AlarmReceiver;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.BootCompleteReceiver;
import com.belmelin.schoolmanagementsystem.commons.FeeReminderNotifyService;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.models.studentmodels.ClassesModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.FeeModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.StudentsModel;
import com.belmelin.schoolmanagementsystem.views.studentviews.FeeStudentsActivity;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

/**
 * The fee reminder: switched on in the drawer it arms a repeating alarm, switched off it cancels
 * it; the alarm reaches the service, which posts the students that paid no fee for the month.
 */
@RunWith(RobolectricTestRunner.class)
public class FeeReminderTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void reminderOnArmsTheAlarmAndOffCancelsIt() {
        // setup() runs the full lifecycle so that the drawer and its menu exist.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The handler is called directly with the menu item, without opening the drawer; with the
        // reminder off, this is expected to show the interval dialog read below.
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.action_enable_fee_reminder));
        // past 596 hours the interval in milliseconds no longer fits an int
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seek_bar)).setProgress(700);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets any work the positive button posted run before the alarms are checked.
        ShadowLooper.idleMainLooper();

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // 700 hours is 700 × 3,600,000 = 2,520,000,000 ms, above the int maximum of 2,147,483,647;
        // INTERVAL_HOUR is a long, so the expected value itself does not overflow.
        assertEquals(700 * AlarmManager.INTERVAL_HOUR, shadowOf(alarms).getNextScheduledAlarm().interval);
        // checkPrefs is given false as the default, so this passes only if the preference was
        // written as true.
        assertTrue(new MySharedPreferences(context).checkPrefs(AppConstants.PREFS_FEE_REMINDER, false));

        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.action_enable_fee_reminder));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void bootRearmsTheReminderWhenItIsOn() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // With the preference never set, boot arms nothing.
        new BootCompleteReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        MySharedPreferences prefs = new MySharedPreferences(context);
        prefs.setPrefs(AppConstants.PREFS_FEE_REMINDER, true);
        // The stored interval is in hours; 700 again leaves the int range once turned into
        // milliseconds.
        prefs.setIntPrefs(AppConstants.PREFS_FEE_NOTIFY_INTERVAL, 700);
        new BootCompleteReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(700 * AlarmManager.INTERVAL_HOUR, alarm.interval);
        // The alarm's pending intent carries FEE_ALARM_ACTION, the action the alarm receiver is
        // handed in the next test.
        assertEquals(AppConstants.FEE_ALARM_ACTION, shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    @Test
    public void alarmReachesTheServiceWhichPostsStudentsWithoutFee() {
        Classes classes = new Classes("Four");
        new ClassesModel(context).addClass(classes);
        Students paid = new Students("1", "", "Sara", new Date(), null, "", "Khan", null, null, "0300", "", classes, new Date());
        Students unpaid = new Students("2", "", "Omar", new Date(), null, "", "Ali", null, null, "0301", "", classes, new Date());
        new StudentsModel(context).add(paid);
        new StudentsModel(context).add(unpaid);
        // Only Sara has a fee row, for the month at MONTHS[13]; Omar has none.
        new FeeModel(context).add(new Fee(paid, AppConstants.MONTHS[13], "01-Feb-2026", 300));
        // The reminder month is set to the same month as the fee, so Sara counts as paid.
        new MySharedPreferences(context).setStringPrefs(AppConstants.PREFS_FEE_REMINDER_MONTH, AppConstants.MONTHS[13]);

        new AlarmReceiver().onReceive(context, new Intent(AppConstants.FEE_ALARM_ACTION));
        // The receiver is expected to start the service; the started intent is taken from the
        // shadow's queue and reused to build it below.
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(FeeReminderNotifyService.class.getName(), started.getComponent().getClassName());

        // Flags 0 and start id 1; create and startCommand run at once on this thread, so the
        // notification can be checked right after.
        Robolectric.buildService(FeeReminderNotifyService.class, started).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification(AppConstants.STUDENT_NO_FEE_NOTIFICATION_ID);
        // Of the two students only Omar lacks a fee, which gives the count 1.
        assertEquals("1 Student(s) with no Fee of " + AppConstants.MONTHS[13],
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification is expected to open the fee students screen with the no-fee
        // flag set to true.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(FeeStudentsActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra(AppConstants.STUDENT_WITH_NO_FEE_FLAG_NAME, false));
    }

    @Test
    public void withSmsNotificationTheServiceTextsThemAndStops() {
        shadowOf(context).grantPermissions(Manifest.permission.SEND_SMS);
        new MySharedPreferences(context).setPrefs(AppConstants.PREFS_SMS_NOTIFICATION, true);
        Classes classes = new Classes("Four");
        new ClassesModel(context).addClass(classes);
        // A single student with no fee row at all, whose cell 0301 is the expected SMS
        // destination.
        new StudentsModel(context).add(new Students("2", "", "Omar", new Date(), null, "", "Ali", null, null, "0301", "", classes, new Date()));
        new MySharedPreferences(context).setStringPrefs(AppConstants.PREFS_FEE_REMINDER_MONTH, AppConstants.MONTHS[13]);

        ServiceController<FeeReminderNotifyService> service = Robolectric.buildService(FeeReminderNotifyService.class).create().startCommand(0, 1);
        SmsManager sms = SmsManager.getDefault();
        // The shadow records the last text sent, and its destination is the student's cell number.
        assertEquals("0301", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        // Broadcasts with the actions SMS_SENT and then SMS_DELIVERED reach the receivers
        // registered on the context; the service is expected to stop only after both.
        context.sendBroadcast(new Intent("SMS_SENT"));
        context.sendBroadcast(new Intent("SMS_DELIVERED"));
        // Idling delivers the queued broadcasts to their receivers on the main looper.
        ShadowLooper.idleMainLooper();
        // isStoppedBySelf is true only once the service has called stopSelf.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
