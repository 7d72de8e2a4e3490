/*
 * Covers the single-test marking screen for one student, Hina, who has an attendance record for
 * today from setUp. The first test picks her from the suggestions, types marks and watches the
 * status follow them, saves, and takes the offered result message to an SMS intent. The second
 * shows that marks above the total are not stored. The third opens a stored test in view mode,
 * edits it, and expects RESULT_OK and the screen finishing.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

import static com.belmelin.schoolmanagementsystem.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Attendance;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Test;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.models.studentmodels.AttendanceModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.TestModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A test is marked for a student present that day, its status follows the marks, and the view
 * mode updates a stored test.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkTestTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private Students student;
    /**
     * Made with the app's own formatter, so it can file today's attendance and be compared with
     * stored date strings.
     */
    private final String today = AppUtils.dateToString(Calendar.getInstance().getTime());

    @Before
    public void setUp() {
        runTasksInPlace();
        Classes classes = addClass("Seven");
        student = addStudent(classes, "1", "Hina", "0311");
        ArrayList<Attendance> present = new ArrayList<>();
        present.add(new Attendance(student, today, "8:00 AM"));
        new AttendanceModel(context).adds(present);
    }

    @org.junit.Test
    public void marksATestAndOffersTheResultMessage() {
        MarkTestActivity screen = open(MarkTestActivity.class);
        chooseSuggestion(screen, R.id.atv_std_name, 0);
        // Shows the record saved in setUp.
        assertEquals("Present", ((TextView) screen.findViewById(R.id.tvStdAttendance)).getText().toString());

        type(screen, R.id.et_test_subject, "Maths");
        type(screen, R.id.et_total_marks, "50");
        type(screen, R.id.et_passing_marks, "20");
        type(screen, R.id.et_obtained_marks, "15");
        // 15 is below the passing 20.
        assertEquals("Fail", ((TextView) screen.findViewById(R.id.et_status)).getText().toString());
        type(screen, R.id.et_obtained_marks, "20");
        // 20 equals the passing marks and already counts as a pass.
        assertEquals("Pass", ((TextView) screen.findViewById(R.id.et_status)).getText().toString());

        screen.findViewById(R.id.fab_save).performClick();
        idle();
        ArrayList<Test> stored = new TestModel(context).gets(new TestModel(context).getQueryBuilder());
        assertEquals(1, stored.size());
        assertEquals(20f, stored.get(0).getObtainedMarks(), 0);
        assertEquals(today, stored.get(0).getDateString());

        answer(AlertDialog.BUTTON_POSITIVE);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        // A single number with no trailing comma, unlike the attendance screen's list.
        assertEquals("smsto:0311", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Hina got 20.0 marks out of 50.0 marks in the test of Maths"));
    }

    @org.junit.Test
    public void marksAboveTheTotalAreRefused() {
        MarkTestActivity screen = open(MarkTestActivity.class);
        chooseSuggestion(screen, R.id.atv_std_name, 0);
        type(screen, R.id.et_test_subject, "Maths");
        type(screen, R.id.et_total_marks, "50");
        type(screen, R.id.et_passing_marks, "20");
        type(screen, R.id.et_obtained_marks, "55");
        screen.findViewById(R.id.fab_save).performClick();
        idle();
        // 55 is over the total of 50, so saving stores nothing.
        assertTrue(new TestModel(context).gets(new TestModel(context).getQueryBuilder()).isEmpty());
    }

    @org.junit.Test
    public void viewModeUpdatesTheTest() {
        // The arguments are date, subject, total 100, obtained 30, passing 40, an empty string and
        // the student, the same order addTest in StudentRecordsTest uses.
        Test test = new Test(today, "English", 100, 30, 40, "", student);
        new TestModel(context).add(test);
        // The screen takes the test from MyApplication, so it is set before the screen opens.
        MyApplication.getInstance().setTest(test);
        MarkTestActivity screen = openUndrawn(MarkTestActivity.class, new Intent().putExtra("view", true));
        assertEquals("English", ((TextView) screen.findViewById(R.id.et_test_subject)).getText().toString());

        screen.findViewById(R.id.fab_edit).performClick();
        // A lone dot is typed before 75, so a partial number goes through the field's handling
        // before the save that must still succeed.
        type(screen, R.id.et_obtained_marks, "."); // the start of ".5"
        type(screen, R.id.et_obtained_marks, "75");
        screen.findViewById(R.id.fab_save).performClick();
        idle();
        // The one stored record now holds 75 instead of 30.
        assertEquals(75f, new TestModel(context).gets(new TestModel(context).getQueryBuilder()).get(0).getObtainedMarks(), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The class-wise screen reloads its rows when it gets this RESULT_OK back.
        assertTrue(screen.isFinishing());
    }
}
