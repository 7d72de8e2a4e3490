/*
 * Runs the classes list through its dialog, swipe, multi-select, select-all and search paths, and
 * compares the visible rows with the count and names stored through a new ClassesModel. Shared
 * steps come from the Screens helpers, and setUp runs the same task setup before every test.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

import static com.belmelin.schoolmanagementsystem.Screens.*;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.models.studentmodels.ClassesModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClassesListTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        runTasksInPlace();
    }

    /**
     * Counts the classes through a new model, so the result reflects the latest delete.
     */
    private int stored() {
        return new ClassesModel(context).getClasses().size();
    }

    @Test
    public void addEditDeleteAClass() throws Exception {
        ClassesList screen = open(ClassesList.class);
        screen.findViewById(R.id.fab).performClick();
        dialogField(0).setText("Five");
        dialogField(1).setText("A");
        answer(AlertDialog.BUTTON_POSITIVE);
        // The row shows the upper-cased name and the section in parentheses: "Five" with "A"
        // becomes "FIVE (A)".
        assertEquals("FIVE (A)", rowText(screen, 0, R.id.text));

        swipeRow(screen, 0, ItemTouchHelper.LEFT);
        dialogField(0).setText("Six");
        answer(AlertDialog.BUTTON_POSITIVE);
        // The stored name keeps the typed case; only the row text is upper-cased.
        assertEquals("Six", new ClassesModel(context).getClasses().get(0).getClassName());

        swipeRow(screen, 0, ItemTouchHelper.RIGHT);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, stored());
        // Both the store and the adapter must be empty, so the list is refreshed after a swipe
        // delete.
        assertEquals(0, list(screen).getAdapter().getItemCount());
    }

    @Test
    public void multiSelectDeleteAndSelectAll() {
        ClassesModel model = new ClassesModel(context);
        for (String name : new String[]{"One", "Two", "Three", "Four"}) model.addClass(new Classes(name));
        ClassesList screen = open(ClassesList.class);

        // Holding One and tapping Three, then deleting, leaves Two and Four, with Two first.
        holdRow(screen, 0);
        tapRow(screen, 2);
        menu(screen, R.id.action_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, stored());
        assertEquals("Two", model.getClasses().get(0).getClassName());

        // Select all after a hold covers every remaining row, so the delete empties the store.
        holdRow(screen, 0);
        menu(screen, R.id.action_select_all);
        menu(screen, R.id.action_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, stored());
    }

    @Test
    public void searchFiltersTheList() {
        ClassesModel model = new ClassesModel(context);
        for (String name : new String[]{"Nursery", "Prep", "One"}) model.addClass(new Classes(name));
        ClassesList screen = open(ClassesList.class);
        // "pre" matches only Prep, so the match ignores case, and the row shows it as "PREP".
        screen.onQueryTextChange("pre");
        idle();
        assertEquals(1, list(screen).getAdapter().getItemCount());
        assertEquals("PREP", rowText(screen, 0, R.id.text));
    }
}
