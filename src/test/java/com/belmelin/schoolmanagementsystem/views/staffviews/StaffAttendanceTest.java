/*
 * Covers staff attendance from marking through SMS to per-member history, per-day lists and counts
 * over a range. setUp stores one designation with four members and marks the fourth as not
 * working, so three appear for marking. mark() taps row 0, long-presses row 1, saves and confirms.
 * The checked statuses then show the tap gives 3, the hold gives 2 and an untouched row stays at
 * 1. Attendances are read back through StaffAttendanceModel with its default query builder.
 */
package com.belmelin.schoolmanagementsystem.views.staffviews;

import static com.belmelin.schoolmanagementsystem.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.telephony.SmsManager;

import androidx.appcompat.app.AlertDialog;

import com.belmelin.schoolmanagementsystem.BOs.staffbos.Designations;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.Staff;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.StaffAttendances;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.commons.StaffAttendanceSmsService;
import com.belmelin.schoolmanagementsystem.models.staffmodels.StaffAttendanceModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Staff attendance: marked for the working staff of a designation, texted, then seen per member,
 * per day and counted over a range.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffAttendanceTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Today's date in the app's own string form, used for the extra row in the designation test.
     */
    private final String today = AppUtils.dateToString(Calendar.getInstance().getTime());
    private Designations teacher;
    private Staff absent, leave, present;

    @Before
    public void setUp() {
        runTasksInPlace();
        teacher = addDesignation("Teacher");
        absent = addStaff(teacher, "Asif", "0311");
        leave = addStaff(teacher, "Laila", "0312");
        present = addStaff(teacher, "Parveen", "0313");
        Staff relieved = addStaff(teacher, "Rafiq", "0314");
        // This member is flagged not working and saved, so it is left out of marking and three
        // rows remain.
        relieved.setIsWorking(Staff.IS_NOT_WORKING);
        new com.belmelin.schoolmanagementsystem.models.staffmodels.StaffModel(context).update(relieved);
    }

    private List<StaffAttendances> attendances() {
        StaffAttendanceModel model = new StaffAttendanceModel(context);
        return model.gets(model.getQueryBuilder());
    }

    private int statusOf(Staff staff) {
        // It throws when the member has no row, so a missing mark fails the test instead of
        // reading as some status.
        for (StaffAttendances a : attendances()) if (a.getStaff().getId() == staff.getId()) return a.getStatus();
        throw new AssertionError("not marked");
    }

    private MarkStaffAttendances mark() {
        MarkStaffAttendances screen = open(MarkStaffAttendances.class);
        assertEquals(3, list(screen).getAdapter().getItemCount());
        tapRow(screen, 0);
        holdRow(screen, 1);
        screen.findViewById(R.id.fab_save).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        return screen;
    }

    @Test
    public void marksTheWorkingStaffAndOffersTheSmsApp() {
        MarkStaffAttendances screen = mark();
        assertEquals(3, attendances().size());
        assertEquals(3, statusOf(absent));
        assertEquals(2, statusOf(leave));
        assertEquals(1, statusOf(present));
        // Entry 1 of the choice list uses the SMS app. One SENDTO intent carries the absent and
        // on-leave numbers and leaves out the present one.
        pickFromList(1);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getDataString(), sms.getDataString().contains("0311") && sms.getDataString().contains("0312"));
        assertFalse(sms.getDataString().contains("0313"));
    }

    @Test
    public void smsServiceTextsEachMemberAndCompletes() {
        // With SEND_SMS granted and the SMS preference on, entry 0 starts
        // StaffAttendanceSmsService. The service is then built from that same intent and run with
        // start id 1.
        shadowOf(context).grantPermissions(Manifest.permission.SEND_SMS);
        new MySharedPreferences(context).setPrefs(AppConstants.PREFS_SMS_NOTIFICATION, true);
        mark();
        pickFromList(0);
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(StaffAttendanceSmsService.class.getName(), started.getComponent().getClassName());
        ServiceController<StaffAttendanceSmsService> service = Robolectric.buildService(StaffAttendanceSmsService.class, started).create().startCommand(0, 1);
        // The last text sent names the third member. Three pairs of sent and delivered broadcasts,
        // one per member, must lead the service to stop itself.
        assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().contains("Parveen"));
        for (int i = 0; i < 3; i++) {
            context.sendBroadcast(new Intent("SMS_SENT"));
            context.sendBroadcast(new Intent("SMS_DELIVERED"));
            idle();
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void smsServiceStartedWithNoDateTextsNobody() {
        // The last sent params are cleared first, so a null afterwards proves this run sent
        // nothing. An intent without a date texts no one even with a member in the list, and the
        // service still stops itself.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        MyApplication.getInstance().setItemsArrayList(new ArrayList<>(List.of(present)));
        ServiceController<StaffAttendanceSmsService> service = Robolectric.buildService(StaffAttendanceSmsService.class, new Intent()).create().startCommand(0, 1);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    private void markDays(Staff staff, int... statuses) {
        ArrayList<StaffAttendances> days = new ArrayList<>();
        for (int i = 0; i < statuses.length; i++) {
            // Day i is dated "1" + i, so three statuses give 10, 11 and 12 June, and five give 10
            // to 14 June.
            StaffAttendances day = new StaffAttendances(staff, "1" + i + "-Jun-2026", "9:00 AM");
            day.setStatus(statuses[i]);
            days.add(day);
        }
        new StaffAttendanceModel(context).adds(days);
    }

    @Test
    public void historyOfOneMemberCyclesDeletesAndCalls() {
        markDays(present, 1, 1, 1);
        SelectStaffActivity select = open(SelectStaffActivity.class, new Intent().putExtra("attendanceHistory", true));
        // Suggestion 2 is the present member, as the final call to 0313 confirms.
        chooseSuggestion(select, R.id.aet_name, 2);
        select.findViewById(R.id.btn_ok).performClick();
        // shown, then recreated as on a rotation
        AttendanceDetailStaff detail = Robolectric.buildActivity(AttendanceDetailStaff.class, shadowOf(select).getNextStartedActivity()).setup().recreate().get();
        idle();
        // All three stored days are still shown after the recreate.
        assertEquals(3, list(detail).getAdapter().getItemCount());

        tapRow(detail, 0);
        // Row 0 is the 12 June day. Each confirmed shuffle moves its status along the cycle 1 to 2
        // to 3 and back to 1.
        for (int status : new int[]{2, 3, 1}) {
            menu(detail, R.id.action_shuffle);
            answer(AlertDialog.BUTTON_POSITIVE);
            int found = -1;
            for (StaffAttendances a : attendances()) if (a.getDateString().equals("12-Jun-2026")) found = a.getStatus();
            assertEquals(status, found);
        }
        menu(detail, R.id.action_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Delete removes the selected day, leaving two of the three.
        assertEquals(2, attendances().size());
        menu(detail, R.id.action_call);
        assertEquals("tel:0313", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void numbersPerMemberInARange() throws Exception {
        // The statuses 1, 3, 1, 1, 2 fall on 10 to 14 June. The range 10 to 13 covers 1, 3, 1, 1,
        // giving present 3, absent 1, leave 0 and 3 of 4 = 75 percent, while 14 June's leave falls
        // outside.
        markDays(absent, 1, 3, 1, 1, 2);
        AttendanceNumbersStaff screen = open(AttendanceNumbersStaff.class);
        type(screen, R.id.et_from_date, "10-Jun-2026");
        type(screen, R.id.et_to_date, "13-Jun-2026");
        menu(screen, R.id.action_refresh);
        int row = -1;
        // Rows are found by name, since this test does not rely on the order of the list.
        for (int i = 0; i < list(screen).getAdapter().getItemCount(); i++)
            if (rowText(screen, i, R.id.tv_name).startsWith("Asif")) row = i;
        assertEquals("3", rowText(screen, row, R.id.tv_present));
        assertEquals("1", rowText(screen, row, R.id.tv_absent));
        assertEquals("0", rowText(screen, row, R.id.tv_leave));
        assertEquals("75", rowText(screen, row, R.id.tv_percentage));

        // a one-day range: From picked equal to To
        screen.findViewById(R.id.et_from_date).performClick();
        idle();
        // pickDate takes a zero-based month, so 5 is June. From becomes 13-Jun-2026, the same as
        // To, and that single day counts one present.
        pickDate(screen, 2026, 5, 13);
        assertEquals("13-Jun-2026", ((android.widget.TextView) screen.findViewById(R.id.et_from_date)).getText().toString());
        menu(screen, R.id.action_refresh);
        assertEquals("1", rowText(screen, row, R.id.tv_present));
        assertEquals("0", rowText(screen, row, R.id.tv_absent));
    }

    @Test
    public void daysAttendanceByDesignationShufflesAndDeletes() {
        mark();
        Designations clerk = addDesignation("Clerk");
        ArrayList<StaffAttendances> other = new ArrayList<>();
        // One other-designation attendance today makes four rows unfiltered. Spinner position 2
        // shows only that row and position 1 shows the three teachers.
        other.add(new StaffAttendances(addStaff(clerk, "Kamran", ""), today, "9:00 AM"));
        new StaffAttendanceModel(context).adds(other);

        ViewUpdateAttendances screen = open(ViewUpdateAttendances.class);
        assertEquals(4, list(screen).getAdapter().getItemCount());
        screen.<android.widget.Spinner>findViewById(R.id.sp_designations).setSelection(2);
        idle();
        assertEquals(1, list(screen).getAdapter().getItemCount());
        screen.<android.widget.Spinner>findViewById(R.id.sp_designations).setSelection(1);
        idle();
        assertEquals(3, list(screen).getAdapter().getItemCount());

        holdRow(screen, 0);
        StaffAttendances first = (StaffAttendances) ((com.belmelin.schoolmanagementsystem.commons.CustomRecyclerViewAdapterStaff) list(screen).getAdapter()).getItem(0);
        int before = first.getStatus();
        menu(screen, R.id.action_shuffle);
        // The expected status follows the same 1 to 2 to 3 to 1 cycle, and here the shuffle
        // applies without a dialog. The delete does ask, and it leaves three of the four stored
        // rows.
        assertEquals(before == 1 ? 2 : before == 2 ? 3 : 1, statusOf(first.getStaff()));
        menu(screen, R.id.action_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, attendances().size());
    }
}
