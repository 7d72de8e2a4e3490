package com.belmelin.schoolmanagementsystem.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.MySharedPreferences;
import com.belmelin.schoolmanagementsystem.models.studentmodels.ClassesModel;
import com.belmelin.schoolmanagementsystem.utility.AESEncryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The custom queries ask for the app password first: a wrong one changes nothing, the right one
 * lets the class be deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomQueryTest {
    private final Application context = RuntimeEnvironment.getApplication();

    private void answer(String password) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        firstEditText(dialog.getWindow().getDecorView()).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void deletingAClassNeedsTheAppPassword() {
        new MySharedPreferences(context).setStringPrefs(AppConstants.PREFS_APP_PASSWORD, AESEncryption.encrypt("secret1", AppConstants.EN_KEY));
        new ClassesModel(context).addClass(new Classes("Three"));
        CustomQueryActivity activity = Robolectric.buildActivity(CustomQueryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.btn_delete_class).performClick();
        answer("wrong");
        assertEquals("Invalid Password!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new ClassesModel(context).getClasses().size());

        activity.findViewById(R.id.btn_delete_class).performClick();
        answer("secret1");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, new ClassesModel(context).getClasses().size());
    }
}
