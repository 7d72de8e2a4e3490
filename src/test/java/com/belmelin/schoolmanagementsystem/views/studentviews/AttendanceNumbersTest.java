/*
 * Seeds one student with six April days, then checks the numbers screen's per-student counts for a
 * typed range and its percentage. It also checks the two-step strike-off from the list and the
 * from-date picker's acceptance of a date equal to the to-date. Statuses are 1 present, 2 leave
 * and 3 absent.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

import static com.belmelin.schoolmanagementsystem.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Attendance;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.models.studentmodels.AttendanceModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.StudentsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Counts per student in a date range (the range's ends included) with the percentage of presents
 * among presents and absents, and striking a student off from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceNumbersTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void countsPercentageAndStrikeOff() {
        runTasksInPlace();
        Students student = addStudent(addClass("Eleven"), "1", "Asad", "0355");
        ArrayList<Attendance> days = new ArrayList<>();
        // Statuses for 01 to 06 April, in that order.
        int[] statuses = {1, 1, 3, 2, 1, 1};
        for (int i = 0; i < statuses.length; i++) {
            // Prefixing "0" yields 01 to 06, which fits these six days only.
            Attendance day = new Attendance(student, "0" + (i + 1) + "-Apr-2026", "8:00 AM");
            day.setStatus(statuses[i]);
            days.add(day);
        }
        new AttendanceModel(context).adds(days);

        AttendeceNumbersActivity screen = open(AttendeceNumbersActivity.class);
        type(screen, R.id.et_from_date, "02-Apr-2026");
        type(screen, R.id.et_to_date, "05-Apr-2026");
        // The refresh action reloads the counts for the typed range, so it must follow the typing.
        menu(screen, R.id.action_refresh);
        // 2..5 April: present, absent, leave, present
        assertEquals("2", rowText(screen, 0, R.id.tv_present));
        assertEquals("1", rowText(screen, 0, R.id.tv_absent));
        assertEquals("1", rowText(screen, 0, R.id.tv_leave));
        // Leave is left out of the percentage: 2 presents out of 2 + 1 present and absent days is
        // 66.7, shown as "67".
        assertEquals("67", rowText(screen, 0, R.id.tv_percentage));

        // Tapping the row asks to strike the student off. The first confirmation stores the
        // strike-off and the second offers the SMS.
        tapRow(screen, 0);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(new StudentsModel(context).gets(new StudentsModel(context).getQueryBuilder()).get(0).isStruckOff());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("sms_body").startsWith("Dear Asad You are Struck Off from Eleven"));
    }

    @Test
    public void aFromDateEqualToTheToDateIsAccepted() throws Exception {
        runTasksInPlace();
        AttendeceNumbersActivity screen = open(AttendeceNumbersActivity.class);
        type(screen, R.id.et_to_date, "10-Apr-2026");
        screen.findViewById(R.id.et_from_date).performClick();
        idle();
        // Month 3 is April, zero-based. A from-date of 10 April, equal to the to-date, is taken;
        // 11 April, after the to-date, leaves the field at 10 April.
        pickDate(screen, 2026, 3, 10);
        assertEquals("10-Apr-2026", ((TextView) screen.findViewById(R.id.et_from_date)).getText().toString());
        pickDate(screen, 2026, 3, 11);
        assertEquals("10-Apr-2026", ((TextView) screen.findViewById(R.id.et_from_date)).getText().toString());
    }
}
