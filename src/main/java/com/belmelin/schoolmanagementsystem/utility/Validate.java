/*
 * Validation helpers for form fields in an Android screen. Each public method checks one or two
 * EditText values and, when a TextInputLayout is given, sets the error text on failure or turns
 * its error off on success. It returns true only when the value passes. The empty-field and email
 * checks also move focus to the failing field and, once focus is taken, switch the window's soft
 * input mode so the keyboard shows.
 */
package com.belmelin.schoolmanagementsystem.utility;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public class Validate {

    /**
     * Used only by requestFocus, to reach the window whose soft input mode is changed.
     */
    private Activity mActivity;

    public Validate(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * TextUtils.isEmpty also treats null as empty. matches() needs the whole string to fit the
     * email pattern, not just part of it.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean validateEmptyEditText(EditText editText, TextInputLayout input_layout, String errMsg) {
        // The text is trimmed first, so a field holding only spaces, such as "   ", fails as
        // empty.
        if (editText.getText().toString().trim().isEmpty()) {
            if (input_layout != null)
                input_layout.setError(errMsg);
            requestFocus(editText);
            return false;
        } else {
            if (input_layout != null)
                input_layout.setErrorEnabled(false);
        }
        return true;
    }

    public boolean matchPasswords(EditText pass, EditText c_pass, TextInputLayout layout_1, TextInputLayout layout_2, String errMsg) {
        // Both sides are trimmed before the exact compare, so "abc " matches "abc". On a mismatch
        // both layouts show the same message, and unlike the other checks focus is not moved.
        if (!pass.getText().toString().trim().equals(c_pass.getText().toString().trim())) {
            if (layout_1 != null)
                layout_1.setError(errMsg);
            if (layout_2 != null)
                layout_2.setError(errMsg);

            return false;
        } else {
            if (layout_1 != null)
                layout_1.setErrorEnabled(false);
            if (layout_2 != null)
                layout_2.setErrorEnabled(false);
        }
        return true;
    }

    public boolean validateEmailEditText(EditText editText, TextInputLayout input_layout, String errMsg) {
        // Trimming here means spaces around an otherwise valid address do not reject it.
        String email = editText.getText().toString().trim();
        if (email.isEmpty() || !isValidEmail(email)) {
            if (input_layout != null)
                input_layout.setError(errMsg);
            requestFocus(editText);
            return false;
        } else {
            if (input_layout != null)
                input_layout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Fails when the marks exceed the total, or either is not a number: text such as a lone "." is
     * not one yet. Equal values pass: a total of 50 accepts 50 and rejects 50.5. If either field
     * is empty it passes, and the emptiness is left to validateEmptyEditText.
     */
    public boolean validateMarks(EditText totalMarks, EditText marks, TextInputLayout input_layout, String errMsg) {
        if (!totalMarks.getText().toString().isEmpty() && !marks.getText().toString().isEmpty()) {
            boolean invalid;
            try {
                // Both values are compared as floats. With total "50" and marks "40", 40 > 50 is
                // false, so the marks pass.
                invalid = Float.parseFloat(marks.getText().toString()) > Float.parseFloat(totalMarks.getText().toString());
            } catch (NumberFormatException e) {
                invalid = true;
            }
            if (invalid) {
                if (input_layout != null)
                    input_layout.setError(errMsg);
                return false;
            } else {
                if (input_layout != null)
                    input_layout.setErrorEnabled(false);
            }
        }
        return true;
    }

    private void requestFocus(View view) {
        // The keyboard mode changes only when the view actually took focus; requestFocus returns
        // false for a view that cannot take it.
        if (view.requestFocus()) {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
