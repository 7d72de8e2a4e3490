/*
 * Exercises the students' list and the add/view screen for a class created before each test.
 * Native graphics mode makes picked photos real bitmaps whose size can be checked. One test adds a
 * student with two photos, reloads the list from the returned result, then views, calls, opens the
 * second image and edits. The others cover search, multi-select delete, a CSV round trip through
 * the static export and import methods, and the ID-card PDF read back with the com.lowagie reader.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

import static com.belmelin.schoolmanagementsystem.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.appcompat.app.AlertDialog;

import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.models.studentmodels.StudentsModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.PDFReport;
import com.belmelin.schoolmanagementsystem.views.ImageViewActivity;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The students' list: add a student with a photo, show and edit one, delete and search, and the
 * CSV file that export writes and import reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudentsListTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private Classes classes;

    @Before
    public void setUp() {
        runTasksInPlace();
        classes = addClass("Twelve");
    }

    /**
     * Reads all students sorted on rollNo, so index 0 is the lowest roll number in use.
     */
    private List<Students> stored() {
        StudentsModel model = new StudentsModel(context);
        return model.gets(model.getQueryBuilder().orderBy("rollNo", true));
    }

    /**
     * Taps a photo slot, takes the first option of the choice list, and lets answerImagePick hand
     * the image back to the screen.
     */
    private void pickPhoto(AddViewStudent screen, int slot) throws Exception {
        screen.findViewById(slot).performClick();
        pickFromList(0);
        answerImagePick(screen);
    }

    @Test
    public void addAStudentWithPhotosThenShowAndEditIt() throws Exception {
        StudentsList list = open(StudentsList.class);
        list.findViewById(R.id.fab).performClick();
        // Kept so RESULT_OK can be delivered to the list later, which makes the list reload.
        Intent add = shadowOf(list).getNextStartedActivity();
        AddViewStudent screen = open(AddViewStudent.class, add);
        type(screen, R.id.et_roll_no, "5");
        type(screen, R.id.et_std_name, "Saad");
        type(screen, R.id.et_father_name, "Kamal");
        type(screen, R.id.et_cell_no, "0399");
        pickPhoto(screen, R.id.ivStudent);
        pickPhoto(screen, R.id.ivSecondImg);
        screen.findViewById(R.id.fab_save).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Students saved = stored().get(0);
        assertEquals("Saad", saved.getStdName());
        // Twelve is the only class, created in setUp.
        assertEquals("Twelve", saved.getClasses().getClassName());
        Bitmap photo = AppUtils.byteArrayToBitmap(saved.getStdImage());
        // The stored photo is square.
        assertEquals(photo.getWidth(), photo.getHeight());
        assertNotNull(saved.getStdSecondImg());

        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, list(list).getAdapter().getItemCount());
        tapRow(list, 0);
        AddViewStudent view = open(AddViewStudent.class, shadowOf(list).getNextStartedActivity());
        menu(view, R.id.action_call);
        // The call menu dials the stored cell number.
        assertEquals("tel:0399", shadowOf(view).getNextStartedActivity().getDataString());
        view.findViewById(R.id.ivSecondImg).performClick();
        assertEquals(ImageViewActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        view.findViewById(R.id.fab_edit).performClick();
        type(view, R.id.et_std_name, "Saad Kamal");
        view.findViewById(R.id.fab_save).performClick();
        idle();
        assertEquals("Saad Kamal", stored().get(0).getStdName());
        // Saving an edit finishes the view screen.
        assertTrue(view.isFinishing());
    }

    @Test
    public void deleteSelectedAndSearch() {
        addStudent(classes, "1", "Amna", "");
        addStudent(classes, "2", "Bilal", "");
        addStudent(classes, "3", "Chand", "");
        StudentsList list = open(StudentsList.class);
        // Lowercase bil finds Bilal, so search ignores case; the empty query below brings back all
        // three.
        list.onQueryTextChange("bil");
        idle();
        assertEquals(1, list(list).getAdapter().getItemCount());
        list.onQueryTextChange("");
        idle();
        holdRow(list, 0);
        // The long press starts selection on Amna and the tap adds Chand, so delete leaves only
        // Bilal.
        tapRow(list, 2);
        menu(list, R.id.action_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, stored().size());
        assertEquals("Bilal", stored().get(0).getStdName());
        assertEquals(1, list(list).getAdapter().getItemCount());
    }

    @Test
    public void exportedCsvImportsIntoAnotherClass() throws Exception {
        Students first = addStudent(classes, "1", "Amna", "0301");
        first.setDOBFromString("02-Feb-2015");
        first.setStdAddress("Street 4");
        // DOB and address are stored before export, so the round trip can be checked on them.
        new StudentsModel(context).update(first);
        addStudent(classes, "2", "Bilal", "");
        List<RecyclerViewItems> rows = new ArrayList<>(stored());
        File file = StudentsList.exportStudents(rows, "students.csv");

        Classes other = addClass("Thirteen");
        // Import returns the count it added, two, and puts the copies into the other class, giving
        // four students. Each copy keeps cell number, address, DOB and admission date.
        assertEquals(2, StudentsList.importStudents(new StudentsModel(context), file, other));
        List<Students> all = stored();
        assertEquals(4, all.size());
        Students copy = null;
        for (Students s : all) if (s.getClasses().getId() == other.getId() && s.getRollNo().equals("1")) copy = s;
        assertEquals("Amna", copy.getStdName());
        assertEquals("0301", copy.getStdCell());
        assertEquals("Street 4", copy.getStdAddress());
        assertEquals("02-Feb-2015", copy.getDOBString());
        assertEquals(first.getAdmissionDateString(), copy.getAdmissionDateString());
    }

    @Test
    public void idCardsHoldEachStudentWithABarcode() throws Exception {
        // An institution row is stored before the cards are made.
        new com.belmelin.schoolmanagementsystem.models.InstitutionModel(context).add(new com.belmelin.schoolmanagementsystem.BOs.Institution());
        addStudent(classes, "1", "Amna", "0301");
        addStudent(classes, "2", "Bilal", "0302");
        addStudent(classes, "3", "Chand", "0303");
        StudentsList.makeIdCards(new PDFReport(context, "Student ID Cards", "cards.pdf"), new ArrayList<RecyclerViewItems>(stored()));
        PdfReader reader = new PdfReader(AppUtils.getFile("reports/", "Student ID Cards/cards.pdf").getPath());
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        for (String name : new String[]{"Amna", "Bilal", "Chand"}) assertTrue(text, text.contains("Name: " + name));
        // Page 1 holds three XObjects for the three students, which the test counts as their
        // barcodes.
        assertEquals(3, reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT).size());
    }
}
