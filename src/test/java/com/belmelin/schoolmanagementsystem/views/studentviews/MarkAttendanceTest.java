/*
 * Drives the attendance-marking screen under Robolectric for one class of four students, then
 * checks the stored statuses and the two ways the results are offered for texting. mark() types
 * two times, taps, long-presses and double-taps rows, saves and confirms, and leaves the activity
 * in screen for the tests to inspect. Without SEND_SMS the result goes to the messages app as an
 * intent; with the permission and the SMS preference on, a service is started and the test runs it
 * by hand.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

import static com.belmelin.schoolmanagementsystem.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import androidx.appcompat.app.AlertDialog;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Attendance;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.commons.StudentsAttendanceSmsService;
import com.belmelin.schoolmanagementsystem.models.studentmodels.AttendanceModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * Marking a class: a tap marks absent, a second tap ignores, a long tap marks leave, the rest are
 * present, late when marked after the class time; then the SMS offer.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkAttendanceTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private MarkAttendanceActivity screen;

    /**
     * Runs before each test. Each name begins with the outcome mark() gives that row, which the
     * first test matches by prefix. The last argument is the number that gets texted, as 0301 in
     * the SMS intent shows.
     */
    @Before
    public void markFourStudents() {
        runTasksInPlace();
        Classes classes = addClass("Five");
        addStudent(classes, "1", "Absent Ali", "0301");
        addStudent(classes, "2", "Leave Sara", "0302");
        addStudent(classes, "3", "Ignored Omar", "0303");
        addStudent(classes, "4", "Present Zara", "0304");
    }

    /**
     * Row indexes follow the order used in setUp: Ali is tapped, Sara long-pressed and Omar tapped
     * twice. Zara is left alone, so she is saved as present.
     */
    private void mark() {
        screen = open(MarkAttendanceActivity.class);
        assertEquals(4, list(screen).getAdapter().getItemCount());
        type(screen, R.id.et_ints_time, "9:00 AM");
        // 9:30 AM is after the 9:00 AM typed above, which is why Zara is expected to be late.
        type(screen, R.id.et_time, "9:30 AM");
        tapRow(screen, 0);
        holdRow(screen, 1);
        tapRow(screen, 2);
        tapRow(screen, 2);
        screen.findViewById(R.id.fab_save).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void marksStatusesAndLateAndOffersTheSmsApp() {
        mark();
        // Null for both arguments reads every stored record; three are expected, because Omar has
        // none.
        List<Attendance> marked = new AttendanceModel(context).gets(null, null);
        assertEquals(3, marked.size());
        for (Attendance attendance : marked) {
            String name = attendance.getStudent().getStdName();
            // Stored codes: 3 for absent, 2 for leave, 1 for present.
            if (name.startsWith("Absent")) assertEquals(3, attendance.getStatus());
            else if (name.startsWith("Leave")) assertEquals(2, attendance.getStatus());
            else {
                assertEquals("Present Zara", name);
                assertEquals(1, attendance.getStatus());
                assertTrue(attendance.isLate());
            }
        }
        // no SEND_SMS: the messages app, to the absent students
        pickFromList(0);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Each number is followed by a comma. Only Ali is absent, so Sara on leave and Zara
        // present are left out.
        assertEquals("smsto:0301,", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Student is Absent in Five on "));
        // the marked students leave the list; the ignored one stays to be marked
        assertEquals(1, list(screen).getAdapter().getItemCount());
        assertEquals("Ignored Omar", rowText(screen, 0, R.id.tvMain));
    }

    @Test
    public void smsServiceTextsAllButTheIgnoredAndCompletes() {
        shadowOf(context).grantPermissions(Manifest.permission.SEND_SMS);
        new MySharedPreferences(context).setPrefs(AppConstants.PREFS_SMS_NOTIFICATION, true);
        mark();
        pickFromList(0);
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(StudentsAttendanceSmsService.class.getName(), started.getComponent().getClassName());

        // Robolectric only records a started service without running it, so the service is built
        // from the same intent and given onCreate and onStartCommand by hand.
        ServiceController<StudentsAttendanceSmsService> service = Robolectric.buildService(StudentsAttendanceSmsService.class, started).create().startCommand(0, 1);
        // The last text is Zara's, so this route texts present students too.
        String last = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        assertTrue(last, last.contains("Present Zara") && last.contains("PRESENT") && last.contains("9:30 AM"));
        // One round per stored record. Each round sends the sent and delivered broadcasts and
        // idles so the receivers run. The service must keep running through two rounds and stop
        // itself after the third.
        for (int i = 0; i < 3; i++) {
            context.sendBroadcast(new Intent("SMS_SENT"));
            context.sendBroadcast(new Intent("SMS_DELIVERED"));
            idle();
            if (i < 2) assertFalse(shadowOf(service.get()).isStoppedBySelf());
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification progress = shadowOf(notifications).getNotification(AppConstants.NOTIFICATION_STUDENT_ATTENDANCE_ID);
        assertEquals("Sending Complete", progress.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
