package com.belmelin.schoolmanagementsystem.views.staffviews;

import static com.belmelin.schoolmanagementsystem.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.belmelin.schoolmanagementsystem.BOs.staffbos.Designations;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.Staff;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.models.staffmodels.DesignationsModel;
import com.belmelin.schoolmanagementsystem.models.staffmodels.StaffModel;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Designations and staff: added, edited and deleted as a user does it.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        runTasksInPlace();
    }

    private List<Staff> staff() {
        return new StaffModel(context).gets();
    }

    @Test
    public void designationsAddEditAndDeleteWithTheirStaff() throws Exception {
        DesignationsView screen = open(DesignationsView.class);
        screen.findViewById(R.id.fab).performClick();
        dialogField(0).setText("Teacher");
        answer(AlertDialog.BUTTON_POSITIVE);
        Designations teacher = new DesignationsModel(context).getDesignations().get(0);
        assertEquals("Teacher", teacher.getDesignationName());

        swipeRow(screen, 0, ItemTouchHelper.LEFT);
        dialogField(0).setText("Senior Teacher");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Senior Teacher", new DesignationsModel(context).getDesignations().get(0).getDesignationName());

        addStaff(teacher, "Imran", "");
        swipeRow(screen, 0, ItemTouchHelper.RIGHT);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(new DesignationsModel(context).getDesignations().isEmpty());
        assertTrue(staff().isEmpty());
    }

    @Test
    public void designationsMultiDelete() {
        for (String name : new String[]{"Clerk", "Guard", "Driver"}) addDesignation(name);
        DesignationsView screen = open(DesignationsView.class);
        holdRow(screen, 0);
        tapRow(screen, 2);
        menu(screen, R.id.action_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, new DesignationsModel(context).getDesignations().size());
        assertEquals("Guard", new DesignationsModel(context).getDesignations().get(0).getDesignationName());
    }

    @Test
    public void addStaffThenShowEditAndRelieveFromTheList() {
        addDesignation("Teacher");
        StaffList list = open(StaffList.class);
        list.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        AddViewStaff screen = open(AddViewStaff.class, add);
        screen.findViewById(R.id.fab_save).performClick();
        assertTrue(staff().isEmpty());
        type(screen, R.id.et_staff_name, "Hamid");
        type(screen, R.id.et_father_name, "Rashid");
        type(screen, R.id.et_qualification, "MSc");
        type(screen, R.id.et_joining_date, "01-Aug-2026");
        type(screen, R.id.et_cell_no, "0312");
        screen.findViewById(R.id.fab_save).performClick();
        idle();
        assertEquals(1, staff().size());
        assertEquals("Teacher", staff().get(0).getDesignation().getDesignationName());
        answer(AlertDialog.BUTTON_POSITIVE);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("smsto:0312", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Dear Hamid your registration has been done."));

        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        idle();
        tapRow(list, 0);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertTrue(view.getBooleanExtra("view", false));
        AddViewStaff shown = open(AddViewStaff.class, view);
        menu(shown, R.id.action_call);
        assertEquals("tel:0312", shadowOf(shown).getNextStartedActivity().getDataString());
        shown.findViewById(R.id.fab_edit).performClick();
        shown.findViewById(R.id.isWorking).performClick();
        type(shown, R.id.et_rel_date, "30-Nov-2026");
        shown.findViewById(R.id.fab_save).performClick();
        idle();
        assertEquals(Staff.IS_NOT_WORKING, staff().get(0).getIsWorking());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(shown).getNextStartedActivity().getStringExtra("sms_body").startsWith("Dear Hamid you are no more working with us."));
        assertTrue(shown.isFinishing());

        holdRow(list, 0);
        menu(list, R.id.action_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(staff().isEmpty());
    }

    @Test
    public void staffIdCardsAreProInThisBuild() {
        addStaff(addDesignation("Teacher"), "Hamid", "");
        StaffList list = open(StaffList.class);
        menu(list, R.id.action_id_cards);
        assertTrue(shadowOf(list).getNextStartedActivity().getDataString().endsWith(".pro"));
        assertFalse(list.isFinishing());
    }
}
