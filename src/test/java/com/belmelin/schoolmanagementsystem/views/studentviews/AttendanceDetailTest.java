/*
 * Checks one student's attendance detail screen against three days seeded in setUp, all created
 * with the default status. Tapping a row selects it; the shuffle menu cycles the selected day's
 * status and the delete menu removes the selected days. Date pickers and the search text narrow
 * the list, and the call and message menus build intents to the student's number. The screen takes
 * its student from MyApplication, so the student is set there before every launch, and each check
 * reads the stored attendance back through a new AttendanceModel.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

import static com.belmelin.schoolmanagementsystem.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Attendance;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.models.studentmodels.AttendanceModel;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A student's attendance history: the status of selected days moves present, leave, absent,
 * present again; selected days are deleted; call and message reach the student's number.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceDetailTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Created in setUp and set on MyApplication before each launch, since the screen reads its
     * student from there.
     */
    private Students student;

    @Before
    public void setUp() {
        runTasksInPlace();
        // Class "Ten", roll "3" and number "0344". The number is what the call and message checks
        // expect.
        student = addStudent(addClass("Ten"), "3", "Noor", "0344");
        ArrayList<Attendance> days = new ArrayList<>();
        for (String day : new String[]{"01-Mar-2026", "02-Mar-2026", "03-Mar-2026"})
            days.add(new Attendance(student, day, "8:00 AM"));
        // Three days stored in one batch at 8:00 AM, in default status 1.
        new AttendanceModel(context).adds(days);
    }

    private AttendanceDetailActivity open() {
        MyApplication.getInstance().setStudent(student);
        // Written in full because this class's own open() hides the statically imported helper
        // with the same name.
        return com.belmelin.schoolmanagementsystem.Screens.open(AttendanceDetailActivity.class);
    }

    /**
     * Scans every stored attendance row for the date, so a day that has been deleted fails with
     * its date in the message instead of a null.
     */
    private int statusOf(String day) {
        for (Attendance a : new AttendanceModel(context).gets(null, null))
            if (a.getDateString().equals(day)) return a.getStatus();
        throw new AssertionError(day + " gone");
    }

    @Test
    public void shuffleCyclesTheStatus() {
        AttendanceDetailActivity screen = open();
        assertEquals(3, list(screen).getAdapter().getItemCount());
        // Row 0 is the newest day, 03-Mar, which is the only one whose status changes.
        tapRow(screen, 0);
        // Starting from 1, each shuffle moves the status 1 to 2, 2 to 3, then 3 back to 1, which
        // is present, leave, absent and present again.
        for (int status : new int[]{2, 3, 1}) {
            menu(screen, R.id.action_shuffle);
            answer(AlertDialog.BUTTON_POSITIVE);
            assertEquals(status, statusOf("03-Mar-2026"));
        }
        // The unselected day keeps status 1.
        assertEquals(1, statusOf("02-Mar-2026"));
    }

    @Test
    public void deletesSelectedDaysAndReachesTheStudent() {
        // shown, then recreated as on a rotation
        MyApplication.getInstance().setStudent(student);
        AttendanceDetailActivity screen = Robolectric.buildActivity(AttendanceDetailActivity.class).setup().recreate().get();
        idle();
        // Selecting rows 0 and 1, which are 03-Mar and 02-Mar, leaves only 01-Mar after the
        // delete.
        tapRow(screen, 0);
        tapRow(screen, 1);
        menu(screen, R.id.action_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        List<Attendance> left = new AttendanceModel(context).gets(null, null);
        assertEquals(1, left.size());
        assertEquals("01-Mar-2026", left.get(0).getDateString());

        menu(screen, R.id.action_call);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0344", call.getDataString());
        menu(screen, R.id.action_message);
        assertEquals("smsto:0344", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void aDateRangeAndSearchNarrowTheList() throws Exception {
        AttendanceDetailActivity screen = open();
        screen.findViewById(R.id.tv_to_date).performClick();
        idle();
        // Months are zero-based, so 2026, 2, 2 sets the to-date to 02-Mar. With the from-date at
        // 01-Mar, two of the three days fall in the range.
        pickDate(screen, 2026, 2, 2);
        screen.findViewById(R.id.tv_from_date).performClick();
        idle();
        pickDate(screen, 2026, 2, 1);
        assertEquals(2, list(screen).getAdapter().getItemCount());

        // The search text narrows the date-filtered list further, to the single day that contains
        // "01-Mar".
        screen.onQueryTextChange("01-Mar");
        idle();
        assertEquals(1, list(screen).getAdapter().getItemCount());
    }

    @Test
    public void aSearchedOnTimeDayLosesTheLateRedOfTheRowItTakes() {
        // Every day except 01-Mar is marked late. Before the search, row 0 shows 03-Mar in red;
        // after it, row 0 shows the on-time 01-Mar, and the red must not carry over.
        for (Attendance a : new AttendanceModel(context).gets(null, null)) {
            a.setLate(!a.getDateString().equals("01-Mar-2026"));
            new AttendanceModel(context).update(a);
        }
        AttendanceDetailActivity screen = open();
        screen.onQueryTextChange("01-Mar");
        idle();
        assertNotEquals(Color.RED, row(screen, 0).<TextView>findViewById(R.id.tv_attendance_time).getCurrentTextColor());
    }
}
