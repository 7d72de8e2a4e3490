/*
 * Exercises the screens that list stored records for a class of two students, Ali and Sara,
 * created before each test. Records are written straight through the models, the screens are
 * opened, and row counts and row text are checked. Selection is done by long-press, actions
 * through the menu, and deletes through the confirm dialog. SelectStudentActivity is checked only
 * for where its OK button leads, which depends on the flag its intent carries.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

import static com.belmelin.schoolmanagementsystem.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Attendance;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Fee;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.models.studentmodels.AttendanceModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.FeeModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.TestModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The screens that show a student's or a class's records: tests, a day's attendance, and the
 * students with and without a fee for a month.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentRecordsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final String today = AppUtils.dateToString(Calendar.getInstance().getTime());
    private Classes classes;
    private Students ali, sara;

    @Before
    public void setUp() {
        runTasksInPlace();
        classes = addClass("Six");
        ali = addStudent(classes, "1", "Ali", "0301");
        sara = addStudent(classes, "2", "Sara", "0302");
    }

    /**
     * Total 50 and passing 20 are fixed, so obtained marks of 40, 45 and 25 pass and 10 fails in
     * the tests below.
     */
    private void addTest(Students student, String date, String subject, float obtained) {
        new TestModel(context).add(new com.belmelin.schoolmanagementsystem.BOs.studentbos.Test(date, subject, 50, obtained, 20, "", student));
    }

    @Test
    public void selectStudentOpensTheTestHistory() {
        addTest(ali, "01-May-2026", "Maths", 40);
        addTest(ali, "02-May-2026", "Urdu", 10);
        addTest(sara, "02-May-2026", "Urdu", 30);
        SelectStudentActivity select = open(SelectStudentActivity.class, new Intent().putExtra(AppConstants.TEST_HISTORY_FLAG_NAME, true));
        // Suggestion 0 is Ali and suggestion 1 is Sara, as the next test confirms.
        chooseSuggestion(select, R.id.aet_std_rollno_name, 0);
        select.findViewById(R.id.btn_ok).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(TestHistoryActivity.class.getName(), next.getComponent().getClassName());

        TestHistoryActivity history = open(TestHistoryActivity.class, next);
        // These are Ali's two tests; Sara's is not listed.
        assertEquals(2, list(history).getAdapter().getItemCount());
        // Lowercase urdu matches Urdu, so the filter ignores case; the count drops from 2 to 1.
        history.onQueryTextChange("urdu");
        idle();
        assertEquals(1, list(history).getAdapter().getItemCount());
    }

    @Test
    public void selectStudentOpensAttendanceAndFeeHistory() {
        SelectStudentActivity select = open(SelectStudentActivity.class, new Intent().putExtra(AppConstants.ATTENDANCE_HISTORY_FLAG_NAME, true));
        chooseSuggestion(select, R.id.aet_std_rollno_name, 1);
        select.findViewById(R.id.btn_ok).performClick();
        assertEquals(AttendanceDetailActivity.class.getName(), nextScreen(select));
        // The chosen student is handed on through MyApplication, not through the intent.
        assertEquals("Sara", MyApplication.getInstance().getStudent().getStdName());

        select = open(SelectStudentActivity.class, new Intent().putExtra(AppConstants.FEE_DETAIL_FLAG_NAME, true));
        chooseSuggestion(select, R.id.aet_std_rollno_name, 0);
        select.findViewById(R.id.btn_ok).performClick();
        assertEquals(FeeHistoryActivity.class.getName(), nextScreen(select));
    }

    @Test
    public void classTestsShowPassOrFailAndReloadAfterAnUpdate() {
        addTest(ali, today, "Maths", 40);
        addTest(sara, today, "Maths", 10);
        addTest(sara, "01-Jan-2026", "Maths", 45);
        TestDetailsClassWise screen = open(TestDetailsClassWise.class);
        // Only today's two tests are listed; Sara's January test is left out.
        assertEquals(2, list(screen).getAdapter().getItemCount());
        assertTrue(rowText(screen, 0, R.id.tvEnd).startsWith("Pass"));
        assertTrue(rowText(screen, 1, R.id.tvEnd).startsWith("Fail"));

        tapRow(screen, 1);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(MarkTestActivity.class.getName(), view.getComponent().getClassName());
        assertTrue(view.getBooleanExtra("view", false));
        com.belmelin.schoolmanagementsystem.BOs.studentbos.Test handed = MyApplication.getInstance().getTest();
        // Instead of driving MarkTestActivity, the test edits the handed test to 25 and updates
        // it, then returns RESULT_OK with the same intent. The row must reload as Pass, since 25
        // is at least 20.
        handed.setObtainedMarks(25);
        new TestModel(context).update(handed);
        shadowOf(screen).receiveResult(view, Activity.RESULT_OK, null);
        idle();
        assertTrue(rowText(screen, 1, R.id.tvEnd).startsWith("Pass"));

        holdRow(screen, 0);
        menu(screen, R.id.action_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Holding row 0 selects Ali's test; after it is deleted, Sara's two of the three remain.
        assertEquals(2, new TestModel(context).gets(new TestModel(context).getQueryBuilder()).size());
    }

    @Test
    public void daysAttendanceIsShuffledAndDeleted() {
        ArrayList<Attendance> marked = new ArrayList<>();
        marked.add(new Attendance(ali, today, "8:00 AM"));
        marked.add(new Attendance(sara, today, "8:00 AM"));
        marked.add(new Attendance(sara, "01-Jan-2026", "8:00 AM"));
        new AttendanceModel(context).adds(marked);
        ViewUpdateAttendanceActivity screen = open(ViewUpdateAttendanceActivity.class);
        // Only today's two records are listed.
        assertEquals(2, list(screen).getAdapter().getItemCount());

        holdRow(screen, 1);
        // Shuffle changes only the held row: Sara's record for today goes from 1 to 2, the code
        // for leave in MarkAttendanceTest. Her January record and Ali's stay at 1.
        menu(screen, R.id.action_shuffle);
        for (Attendance a : new AttendanceModel(context).gets(null, null))
            assertEquals(a.getStudent().getId() == sara.getId() && a.getDateString().equals(today) ? 2 : 1, a.getStatus());

        menu(screen, R.id.action_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Delete acts on the same selection: three records become two and the list drops to one
        // row.
        assertEquals(2, new AttendanceModel(context).gets(null, null).size());
        assertEquals(1, list(screen).getAdapter().getItemCount());
    }

    @Test
    public void studentsWithAndWithoutFeeForAMonth() {
        // The same month string goes into the fee and into the screen's extra, so the two match.
        String month = AppConstants.MONTHS[14];
        new FeeModel(context).add(new Fee(ali, month, "03-Mar-2026", 500));
        // Built with a controller rather than opened, so a later intent can reach the same running
        // activity; setup() takes it through create, start and resume.
        ActivityController<FeeStudentsActivity> controller = Robolectric.buildActivity(FeeStudentsActivity.class, new Intent()
                .putExtra(AppConstants.STUDENT_WITH_FEE_FLAG_NAME, true).putExtra(AppConstants.PREFS_FEE_REMINDER_MONTH, month)).setup();
        idle();
        FeeStudentsActivity screen = controller.get();
        assertEquals(1, list(screen).getAdapter().getItemCount());
        assertEquals("Ali", rowText(screen, 0, R.id.tvMain));

        // the reminder's notification brings the other list to the open screen
        controller.newIntent(new Intent().putExtra(AppConstants.STUDENT_WITH_NO_FEE_FLAG_NAME, true)
                .putExtra(AppConstants.PREFS_FEE_REMINDER_MONTH, month));
        idle();
        assertEquals(1, list(screen).getAdapter().getItemCount());
        assertEquals("Sara", rowText(screen, 0, R.id.tvMain));
    }
}
