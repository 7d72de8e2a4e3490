/*
 * Helpers that act as a user on top of Robolectric. open and openUndrawn build an activity and
 * idle the main looper. Each tap, hold, swipe, menu pick, dialog answer, suggestion or date pick
 * idles it again, so the screen has reacted before the caller checks anything. Tests call
 * runTasksInPlace first, so the loads a screen starts while opening complete during those idles.
 * The dialog helpers act on the most recently shown dialog. The add methods write records through
 * the app's models against the test application, where the screens find them when they load.
 */
package com.belmelin.schoolmanagementsystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belmelin.schoolmanagementsystem.BOs.staffbos.Designations;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.Staff;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.models.staffmodels.DesignationsModel;
import com.belmelin.schoolmanagementsystem.models.staffmodels.StaffModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.ClassesModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.StudentsModel;

import com.yalantis.ucrop.UCropActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * Drives screens as a user does: opens them, taps rows and buttons, answers dialogs. AsyncTasks
 * run in place, so a load has finished once the main looper is idle.
 */
public class Screens {

    /**
     * AsyncTasks run in place. FileProvider keeps the folders it maps in a static cache, which
     * would outlive this test's temporary folders: it starts empty.
     */
    public static void runTasksInPlace() {
        // Each AsyncTask's background work runs synchronously on whatever thread executes it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            // The cache field is private and static, so it is read by reflection with a null
            // receiver; if the field is absent, the error fails the test as an AssertionError.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /**
     * Runs the whole setup lifecycle, then idles so that work posted during creation, such as task
     * results, has been delivered before the activity is returned.
     */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Resumed but not attached to a window, for screens whose views keep redrawing under the
     * host (no frames are drawn, so the looper goes idle).
     */
    public static <T extends Activity> T openUndrawn(Class<T> screen, Intent intent) {
        // The same lifecycle as setup() without its final visible() step, which is the step that
        // attaches the window.
        T activity = Robolectric.buildActivity(screen, intent).create().start().postCreate(null).resume().get();
        idle();
        return activity;
    }

    /**
     * Sets the text directly: any text listeners on the field run at once, but nothing is idled
     * afterwards.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * The list laid out at phone size, so that its rows exist.
     */
    public static RecyclerView list(Activity activity) {
        // The width is exactly 1080, while the height may grow up to 20000, so each row that fits
        // in that height gets a view holder; rows past it stay unbound.
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    public static View row(Activity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no laid-out row, and
        // this line then throws a NullPointerException.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    public static void tapRow(Activity activity, int position) {
        row(activity, position).performClick();
        idle();
    }

    public static void holdRow(Activity activity, int position) {
        row(activity, position).performLongClick();
        idle();
    }

    public static String rowText(Activity activity, int position, int viewId) {
        return ((TextView) row(activity, position).findViewById(viewId)).getText().toString();
    }

    /**
     * A swipe of the row as the list's ItemTouchHelper reports it.
     */
    public static void swipeRow(Activity activity, int position, int direction) throws Exception {
        RecyclerView list = list(activity);
        // An attached ItemTouchHelper registers itself as one of the list's item decorations,
        // which is how it is found here.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // The callback is private; calling its onSwiped directly delivers the swipe
                // without any touch gesture or animation.
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i)))
                        .onSwiped(list.findViewHolderForAdapterPosition(position), direction);
                idle();
                return;
            }
        }
        // Reached only when no decoration on the list is an ItemTouchHelper.
        throw new AssertionError("the list has no swipe");
    }

    public static void menu(Activity activity, int itemId) {
        // Hands the item to the activity's options-item handling, as a tap on that menu entry
        // would.
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    public static AlertDialog dialog() {
        // Returns null if no dialog has been shown, and throws a ClassCastException if the latest
        // one is not an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void answer(int button) {
        // button is one of the dialog button constants, such as AlertDialog.BUTTON_POSITIVE; a
        // button the dialog lacks gives null and a NullPointerException.
        dialog().getButton(button).performClick();
        idle();
    }

    public static void pickFromList(int index) {
        AlertDialog dialog = dialog();
        // Position and id are both the index, and no row view is passed.
        dialog.getListView().performItemClick(null, index, index);
        idle();
    }

    /**
     * The nth text field of the latest dialog.
     */
    public static EditText dialogField(int n) {
        // The counter sits in a one-element array so that every level of the recursion shares and
        // decrements the same value.
        return fields(dialog().getWindow().getDecorView(), new int[]{n});
    }

    /**
     * Walks depth-first in child order; each EditText met takes one from the shared counter, and
     * the one met while it is 0 is returned. For n = 1, the first field turns 1 into 0 and is
     * passed over, and the second sees 0 and is returned. With fewer than n + 1 fields, the result
     * is null.
     */
    private static EditText fields(View view, int[] n) {
        if (view instanceof EditText && n[0]-- == 0) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = fields(((ViewGroup) view).getChildAt(i), n);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Picks the nth suggestion of a name field, as a tap in its drop-down does.
     */
    public static void chooseSuggestion(Activity activity, int id, int index) {
        // The suggestion is chosen by its position in the adapter as it stands before any
        // filtering.
        AutoCompleteTextView field = activity.findViewById(id);
        Object choice = field.getAdapter().getItem(index);
        // Setting the text starts the field's filtering, and the idle lets it finish, which can
        // reorder or shrink the adapter's items.
        field.setText(choice.toString());
        idle();
        // A throwaway list backed by the same adapter serves as the parent view handed to the item
        // listener.
        ListView choices = new ListView(activity);
        choices.setAdapter(field.getAdapter());
        // The chosen object is found again by identity in the filtered adapter, so the listener
        // gets its new position; if filtering dropped it, the listener is not called at all.
        for (int shown = 0; shown < field.getAdapter().getCount(); shown++)
            if (field.getAdapter().getItem(shown) == choice)
                field.getOnItemClickListener().onItemClick(choices, null, shown, shown);
        idle();
    }

    /**
     * Answers the date picker that the screen shows (months count from 0).
     */
    public static void pickDate(Activity activity, int year, int month, int day) throws Exception {
        // The picker is looked up by the tag "DatePicker" in the framework fragment manager; if
        // there is no such fragment, the next line throws a NullPointerException.
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog picker =
                (com.wdullaer.materialdatetimepicker.date.DatePickerDialog) activity.getFragmentManager().findFragmentByTag("DatePicker");
        // The listener field is private, so it is read by reflection and called with the date
        // directly.
        Field callback = picker.getClass().getDeclaredField("mCallBack");
        callback.setAccessible(true);
        ((com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener) callback.get(picker)).onDateSet(picker, year, month, day);
        idle();
    }

    /**
     * Returns a picked image file for the pick the screen started, then lets the crop that follows
     * run and returns its result: the screen then has the cropped image.
     */
    public static void answerImagePick(Activity screen) throws Exception {
        // Takes the next started activity off the shadow's queue, so each start is answered once.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        if (!Intent.ACTION_GET_CONTENT.equals(pick.getAction())) throw new AssertionError("no image pick: " + pick);
        // A 40 by 20 solid red PNG in the screen's cache folder serves as the picked picture.
        File picture = new File(screen.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries the file's URI as its data; the screen is expected to start a crop in
        // response, which answerCrop then takes from the queue.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        answerCrop(screen);
    }

    /**
     * Runs the crop the screen started and returns its result to the screen.
     */
    public static void answerCrop(Activity screen) {
        Intent crop = shadowOf(screen).getNextStartedActivity();
        // Only create() runs on the cropper; whatever result code and data it has set by then are
        // handed back to the screen.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();
    }

    /* Records the screens work on */

    public static Classes addClass(String name) {
        // The returned object is what addStudent takes as the student's class.
        Classes classes = new Classes(name);
        new ClassesModel(RuntimeEnvironment.getApplication()).addClass(classes);
        return classes;
    }

    public static Students addStudent(Classes classes, String rollNo, String name, String cell) {
        // The other arguments are fixed: the current date in both date positions and the string
        // "Father of " followed by the name.
        Students student = new Students(rollNo, "", name, new Date(), null, "", "Father of " + name, null, null, cell, "", classes, new Date());
        new StudentsModel(RuntimeEnvironment.getApplication()).add(student);
        return student;
    }

    public static Designations addDesignation(String name) {
        Designations designation = new Designations(name);
        new DesignationsModel(RuntimeEnvironment.getApplication()).addDesignation(designation);
        return designation;
    }

    public static Staff addStaff(Designations designation, String name, String cell) {
        Staff staff = new Staff();
        staff.setStaffName(name);
        staff.setStaffFatherName("Father of " + name);
        staff.setStaffQualification("BA");
        // The joining date is given as a dd-MMM-yyyy string.
        staff.setJoiningDateFromString("01-Jan-2020");
        staff.setStaffCellNo(cell);
        staff.setDesignation(designation);
        new StaffModel(RuntimeEnvironment.getApplication()).add(staff);
        return staff;
    }

    public static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Consumes the next started activity, so repeated calls walk the queue; returns null once
        // the queue is empty.
        return next == null ? null : next.getComponent().getClassName();
    }
}
