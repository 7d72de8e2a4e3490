/*
 * Checks the class-wide marks screen. Students with attendance today are listed; the test types
 * subject, total and passing marks and gives each row its marks. Saving with confirmation stores
 * one test per student and empties the list. With SEND_SMS granted and the SMS preference on, the
 * second option in the choice list then starts the test SMS service, which the test runs by hand.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

import static com.belmelin.schoolmanagementsystem.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Attendance;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Test;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.commons.StudentsTestSmsService;
import com.belmelin.schoolmanagementsystem.models.studentmodels.AttendanceModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.TestModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Marks typed per row for the students present that day are saved as one test each, and the
 * failing ones can be texted.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkStudentsTestTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Sets a row's marks the way leaving the field would: after setText, the row's focus listener
     * is called with hasFocus false. The test relies on the marks being taken at that point.
     */
    private void marks(MarkStudentsTest screen, int row, String marks) {
        EditText field = row(screen, row).findViewById(R.id.etRow);
        field.setText(marks);
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    @org.junit.Test
    public void marksTheClassAndTextsTheFailing() {
        runTasksInPlace();
        shadowOf(context).grantPermissions(Manifest.permission.SEND_SMS);
        new MySharedPreferences(context).setPrefs(AppConstants.PREFS_SMS_NOTIFICATION, true);
        Classes classes = addClass("Eight");
        ArrayList<Attendance> present = new ArrayList<>();
        // Attendance is filed under today's date in the app's own format, since only students with
        // a record that day are listed.
        String today = AppUtils.dateToString(Calendar.getInstance().getTime());
        present.add(new Attendance(addStudent(classes, "1", "Adil", "0321"), today, "8:00 AM"));
        present.add(new Attendance(addStudent(classes, "2", "Bina", "0322"), today, "8:00 AM"));
        new AttendanceModel(context).adds(present);

        MarkStudentsTest screen = open(MarkStudentsTest.class);
        assertEquals(2, list(screen).getAdapter().getItemCount());
        type(screen, R.id.et_test_subject, "Science");
        type(screen, R.id.et_total_marks, "100");
        type(screen, R.id.et_passing_marks, "40");
        // 70 of 100 passes against 40; 25 is below 40, so Bina fails.
        marks(screen, 0, "70");
        marks(screen, 1, "25");
        screen.findViewById(R.id.fab_save).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);

        ArrayList<Test> stored = new TestModel(context).gets(new TestModel(context).getQueryBuilder());
        assertEquals(2, stored.size());
        // Saved rows leave the list.
        assertEquals(0, list(screen).getAdapter().getItemCount());

        pickFromList(1);
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(StudentsTestSmsService.class.getName(), started.getComponent().getClassName());
        ServiceController<StudentsTestSmsService> service = Robolectric.buildService(StudentsTestSmsService.class, started).create().startCommand(0, 1);
        String text = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        // The marks appear as floats in the message, 25.0/100.0.
        assertTrue(text, text.startsWith("Bina got 25.0/100.0 and is FAIL in Test of Science"));
        context.sendBroadcast(new Intent("SMS_SENT"));
        idle();
        // A single SMS_SENT is enough for the service to stop itself, which fits one message for
        // the one failing student.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
