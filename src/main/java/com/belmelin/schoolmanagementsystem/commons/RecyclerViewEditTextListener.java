/*
 * Declares one callback taking the view gaining focus, the view losing it, the focus flag and an
 * item position.
 */
package com.belmelin.schoolmanagementsystem.commons;

import android.view.View;

public interface RecyclerViewEditTextListener{

    public void onFocusChangeListener(View focusedView, View unfocusedView, boolean hasFocus, int itemPos);
}
