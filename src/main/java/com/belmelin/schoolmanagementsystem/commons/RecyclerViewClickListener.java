package com.belmelin.schoolmanagementsystem.commons;

import android.view.View;

/**
 * Row taps of the lists, by adapter position.
 */
public interface RecyclerViewClickListener {
    void onItemClicked(View view, int position);

    void onItemLongClicked(View view, int position);
}
