/*
 * Drives the staff screens under Robolectric as a user would, then reads the results back through
 * fresh model instances, so each assertion checks what was stored rather than what a screen shows.
 * The tests cover several paths. Designations are added, renamed and deleted together with their
 * staff, or deleted as a multi-selection. A staff member is added from the list, shown, recreated,
 * relieved and deleted. The ID card menu starts an intent whose data ends in ".pro". Photos come
 * from a file pick and the camera, and the cell number comes from a contacts provider the test
 * registers. The Screens helpers hold the steps shared across these test classes.
 */
package com.belmelin.schoolmanagementsystem.views.staffviews;

import static com.belmelin.schoolmanagementsystem.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.TextView;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.belmelin.schoolmanagementsystem.BOs.staffbos.Designations;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.Staff;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.models.staffmodels.DesignationsModel;
import com.belmelin.schoolmanagementsystem.models.staffmodels.StaffModel;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

import java.util.List;

/**
 * Designations and staff: added, edited and deleted as a user does it.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {
    /**
     * The Robolectric application, passed to every model built here so that they read the same
     * store the screens write to.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Shared Screens setup that runs before every test, ahead of any screen being opened.
        runTasksInPlace();
    }

    /**
     * Builds a new StaffModel on each call, so every check sees the staff stored after the latest
     * step rather than an earlier list.
     */
    private List<Staff> staff() {
        return new StaffModel(context).gets();
    }

    @Test
    public void designationsAddEditAndDeleteWithTheirStaff() throws Exception {
        // Adds a designation through the floating button's dialog, renames it with a left swipe
        // and deletes it with a right swipe. Both the designation and the staff list must end up
        // empty.
        DesignationsView screen = open(DesignationsView.class);
        screen.findViewById(R.id.fab).performClick();
        dialogField(0).setText("Teacher");
        answer(AlertDialog.BUTTON_POSITIVE);
        // Read before the rename and later passed to addStaff as the staff member's designation.
        Designations teacher = new DesignationsModel(context).getDesignations().get(0);
        assertEquals("Teacher", teacher.getDesignationName());

        swipeRow(screen, 0, ItemTouchHelper.LEFT);
        dialogField(0).setText("Senior Teacher");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Senior Teacher", new DesignationsModel(context).getDesignations().get(0).getDesignationName());

        // A staff row is stored under the designation before it is deleted, so the final check
        // shows that deleting a designation removes its staff as well.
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
        // Holding row 0 starts the selection and tapping row 2 adds to it. Of Clerk, Guard and
        // Driver, only the middle one may remain, which shows the tap extends the selection rather
        // than moving it.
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
        // Saving with every field empty must store nothing.
        screen.findViewById(R.id.fab_save).performClick();
        assertTrue(staff().isEmpty());
        type(screen, R.id.et_staff_name, "Hamid");
        type(screen, R.id.et_father_name, "Rashid");
        type(screen, R.id.et_qualification, "MSc");
        // Dates are typed in the dd-MMM-yyyy form that the screens show.
        type(screen, R.id.et_joining_date, "01-Aug-2026");
        type(screen, R.id.et_cell_no, "0312");
        screen.findViewById(R.id.fab_save).performClick();
        idle();
        assertEquals(1, staff().size());
        // No designation was picked on the form, so the one stored designation is the one saved
        // with the staff member.
        assertEquals("Teacher", staff().get(0).getDesignation().getDesignationName());
        // Confirming the dialog after the save leads to an SMS intent to the typed number that
        // carries the registration text.
        answer(AlertDialog.BUTTON_POSITIVE);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("smsto:0312", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Dear Hamid your registration has been done."));

        // Gives the list the add screen's OK result, after which the list shows the new row that
        // is tapped next.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        idle();
        tapRow(list, 0);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertTrue(view.getBooleanExtra("view", false));
        // shown, then recreated as on a rotation
        AddViewStaff shown = Robolectric.buildActivity(AddViewStaff.class, view).setup().recreate().get();
        menu(shown, R.id.action_call);
        assertEquals("tel:0312", shadowOf(shown).getNextStartedActivity().getDataString());
        shown.findViewById(R.id.fab_edit).performClick();
        // In edit mode, toggling the working switch and typing a relieving date lets the save
        // store the member as not working.
        shown.findViewById(R.id.isWorking).performClick();
        type(shown, R.id.et_rel_date, "30-Nov-2026");
        shown.findViewById(R.id.fab_save).performClick();
        idle();
        assertEquals(Staff.IS_NOT_WORKING, staff().get(0).getIsWorking());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(shown).getNextStartedActivity().getStringExtra("sms_body").startsWith("Dear Hamid you are no more working with us."));
        // After the relieving message is offered, the screen closes itself.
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

    /**
     * The phone's contacts: one number for any picked contact.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One phone number column holding a single row: every query gets the same number
            // whatever URI, projection or selection it is given.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"0300 1234567"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations return null or 0 and change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Native graphics mode gives real Bitmap pixels, compression and decoding, which the camera
     * shot and the final size check depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void staffPhotosFromFileAndCameraAndTheNumberFromContacts() throws Exception {
        addDesignation("Teacher");
        AddViewStaff screen = open(AddViewStaff.class);
        screen.findViewById(R.id.iv_contact).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Registered under the contacts authority after the pick intent has started and before its
        // result is delivered, so the screen's lookup of the returned URI reaches the provider
        // above.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        idle();
        assertEquals("0300 1234567", ((TextView) screen.findViewById(R.id.et_cell_no)).getText().toString());

        screen.findViewById(R.id.ivStaff).performClick();
        // The first choice in the photo list is the file pick, answered by answerImagePick.
        pickFromList(0);
        answerImagePick(screen);

        // a photo choice left open does not take the next image; the camera writes into the
        // cache file that is then cropped
        screen.findViewById(R.id.ivStaff).performClick();
        dialog().cancel();
        screen.findViewById(R.id.ivSecondImg).performClick();
        pickFromList(1);
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 20 by 40 blue bitmap is saved as PNG under AppConstants.TEMP_FILE in the cache
        // directory. Because it is not square, the last assertion can show that the crop made the
        // second image square.
        Bitmap shot = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(screen.getCacheDir(), AppConstants.TEMP_FILE))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        answerCrop(screen);

        type(screen, R.id.et_staff_name, "Hamid");
        type(screen, R.id.et_father_name, "Rashid");
        type(screen, R.id.et_qualification, "MSc");
        type(screen, R.id.et_joining_date, "01-Aug-2026");
        screen.findViewById(R.id.fab_save).performClick();
        idle();
        Staff saved = staff().get(0);
        assertEquals("0300 1234567", saved.getStaffCellNo());
        // The first photo came from the file pick and must be stored.
        assertTrue(saved.getStaffImage() != null);
        Bitmap second = AppUtils.byteArrayToBitmap(saved.getStaffSecondImage());
        // The 20 by 40 shot must come back from the stored bytes with equal width and height.
        assertEquals(second.getWidth(), second.getHeight());
    }
}
