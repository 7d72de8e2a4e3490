/*
 * Walks the login screen through setting a password, logging in, refusal, reset by keyword and a
 * change of password, then checks two cards of the home grid. login() builds a fresh LoginActivity
 * every time, so each step reads the password state the previous step stored. type() fills the
 * three fields and presses the one button that serves every mode. Outcomes are judged by the
 * latest toast, the next started activity and whether the screen is finishing.
 */
package com.belmelin.schoolmanagementsystem.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.views.studentviews.ClassesList;
import com.belmelin.schoolmanagementsystem.views.studentviews.FeeStudentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: register, log in, a wrong password, the reset with the keyword, and the home grid.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fields a mode does not use get empty strings. Login mode reads only the password, while set,
     * reset and change also take the repeat and the keyword.
     */
    private void type(LoginActivity activity, String password, String rePassword, String keyword) {
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_re_password)).setText(rePassword);
        ((EditText) activity.findViewById(R.id.et_keyword)).setText(keyword);
        activity.findViewById(R.id.btn_login).performClick();
    }

    private void register() {
        LoginActivity first = login();
        // On a first run the keyword field is visible. The keyword set here is the one asked for
        // later on reset.
        assertEquals(View.VISIBLE, first.findViewById(R.id.input_layout_keyword).getVisibility());
        type(first, "secret1", "secret1", "blue");
        assertEquals("Password Set!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerThenLogInOpensHome() {
        register();
        LoginActivity activity = login();
        type(activity, "secret1", "", "");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Beyond starting home, the login screen also finishes, so back does not return to it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void spacesAroundAPasswordTypedTwiceAreTrimmedFromBoth() {
        LoginActivity first = login();
        // Both entries carry a trailing space, and plain "secret1" still logs in afterwards, so
        // the password is stored trimmed.
        type(first, "secret1 ", "secret1 ", "blue");
        assertEquals("Password Set!!!", ShadowToast.getTextOfLatestToast());
        LoginActivity activity = login();
        type(activity, "secret1", "", "");
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() {
        register();
        LoginActivity activity = login();
        type(activity, "guess", "", "");
        assertEquals("Invalid Password!!!", ShadowToast.getTextOfLatestToast());
        // A refused password starts nothing, so the next started activity is null.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordResetsWithTheKeyword() {
        register();
        LoginActivity activity = login();
        // After the forgot button, a wrong keyword is refused. The keyword given at registration
        // then resets the password to "newpass".
        activity.findViewById(R.id.btn_forgot_pass).performClick();
        type(activity, "newpass", "newpass", "red");
        assertEquals("Recovery Text Invalid!!!", ShadowToast.getTextOfLatestToast());
        type(activity, "newpass", "newpass", "blue");
        assertEquals("Password Reset!!!", ShadowToast.getTextOfLatestToast());

        LoginActivity again = login();
        type(again, "newpass", "", "");
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordFromTheDrawer() {
        register();
        // The "changePass" extra relabels the button CHANGE. After a change the screen finishes,
        // and only the new password is accepted from then on.
        LoginActivity change = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("changePass", true)).setup().get();
        assertEquals("CHANGE", ((android.widget.Button) change.findViewById(R.id.btn_login)).getText().toString());
        type(change, "second2", "second2", "green");
        assertTrue(change.isFinishing());

        LoginActivity old = login();
        type(old, "secret1", "", "");
        assertEquals("Invalid Password!!!", ShadowToast.getTextOfLatestToast());
        LoginActivity now = login();
        type(now, "second2", "", "");
        assertEquals(MainActivity.class.getName(), shadowOf(now).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridCardsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // RecyclerView binds children only after measure and layout. The 20000-pixel height lets
        // positions 3 and 17 both be bound, so findViewHolderForAdapterPosition returns them
        // instead of null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 20000);
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(ClassesList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Card 17 opens the fee screen with the "stdNoFee" extra set to true.
        grid.findViewHolderForAdapterPosition(17).itemView.performClick();
        Intent noFee = shadowOf(main).getNextStartedActivity();
        assertEquals(FeeStudentsActivity.class.getName(), noFee.getComponent().getClassName());
        assertTrue(noFee.getBooleanExtra("stdNoFee", false));
    }
}
