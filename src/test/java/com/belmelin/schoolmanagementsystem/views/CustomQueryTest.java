/*
 * Each test stores an encrypted app password and a class "Three" with two students, of whom roll 1
 * has image bytes, then opens the screen. run() taps a query button and answers the password
 * dialog. In the tests that expect an action, one more positive answer follows before the result
 * is read back from the database.
 */
package com.belmelin.schoolmanagementsystem.views;

import static com.belmelin.schoolmanagementsystem.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.appcompat.app.AlertDialog;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.models.studentmodels.ClassesModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.StudentsModel;
import com.belmelin.schoolmanagementsystem.utility.AESEncryption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The custom queries ask for the app password first; with it they delete a student, a class's
 * images or the class, or run the typed SQL.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomQueryTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private CustomQueryActivity screen;
    private Classes classes;

    @Before
    public void setUp() {
        runTasksInPlace();
        // The password is kept encrypted under AppConstants.EN_KEY, while the tests type it in
        // plain form.
        new MySharedPreferences(context).setStringPrefs(AppConstants.PREFS_APP_PASSWORD, AESEncryption.encrypt("secret1", AppConstants.EN_KEY));
        classes = addClass("Three");
        Students pictured = addStudent(classes, "1", "Dua", "");
        // addStudent saves no image, so the bytes are set and written with a separate update.
        pictured.setStdImage(new byte[]{1, 2, 3});
        new StudentsModel(context).update(pictured);
        addStudent(classes, "2", "Ehsan", "");
        screen = open(CustomQueryActivity.class);
    }

    private void run(int button, String password) {
        screen.findViewById(button).performClick();
        // The password goes into the first text field of the dialog that the button opened.
        dialogField(0).setText(password);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    private List<Students> students() {
        // Sorted by roll number, so index 0 is roll "1".
        return new StudentsModel(context).gets(new StudentsModel(context).getQueryBuilder().orderBy("rollNo", true));
    }

    @Test
    public void aWrongPasswordChangesNothing() {
        run(R.id.btn_delete_class, "wrong");
        assertEquals("Invalid Password!!!", ShadowToast.getTextOfLatestToast());
        // The class and its students are left untouched.
        assertEquals(1, new ClassesModel(context).getClasses().size());
    }

    @Test
    public void deletesAStudentImagesAndTheClass() {
        type(screen, R.id.et_roll_no, "2");
        run(R.id.btn_delete_student, "secret1");
        // This second answer confirms the deletion that the password unlocked.
        answer(AlertDialog.BUTTON_POSITIVE);
        // Roll "2" was typed, so only roll "1" is left.
        assertEquals(1, students().size());

        run(R.id.btn_delete_display_image, "secret1");
        answer(AlertDialog.BUTTON_POSITIVE);
        // The image bytes set in setUp are cleared.
        assertNull(students().get(0).getStdImage());

        run(R.id.btn_delete_class, "secret1");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, new ClassesModel(context).getClasses().size());
        // Removing the class also removes its remaining student.
        assertEquals(0, students().size());
    }

    @Test
    public void runsTheTypedQuery() {
        // Raw SQL against the students table that renames roll "1".
        type(screen, R.id.et_custom_query, "UPDATE students SET stdName = 'Renamed' WHERE rollNo = '1'");
        run(R.id.btn_run_query, "secret1");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Renamed", students().get(0).getStdName());
    }
}
