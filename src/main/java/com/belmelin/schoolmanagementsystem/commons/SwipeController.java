/*
 * Acts as an ItemTouchHelper callback for a RecyclerView that allows swiping but never reorders
 * rows on drag. Each finished swipe is passed to a RecyclerItemTouchHelperListener together with
 * the row's adapter position. While a row moves, RecyclerViewSwipeDecorator paints a per-direction
 * background colour and icon behind it.
 */
package com.belmelin.schoolmanagementsystem.commons;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

public class SwipeController extends ItemTouchHelper.SimpleCallback {
    boolean swipeBack = false;
    private int leftColor, rightColor, leftIcon, rightIcon, swipeDirs;
    private Context context;
    private RecyclerItemTouchHelperListener listener;

    /**
     * dragDirs and swipeDirs are ItemTouchHelper direction flags handed to SimpleCallback; each
     * colour and icon applies to swipes in its own direction.
     */
    public SwipeController(Context context, int dragDirs, int swipeDirs, int leftColor, int leftIcon, int rightColor, int rightIcon, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.context = context;
        this.swipeDirs = swipeDirs;
        this.listener = listener;
        this.leftColor = leftColor;
        this.leftIcon = leftIcon;
        this.rightColor = rightColor;
        this.rightIcon = rightIcon;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning false means a drag never moves a row to the target position.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter position is read when the swipe ends, and the listener decides what happens
        // to the row.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The colour and icon are drawn onto the canvas first, and super then draws the row
        // shifted by dX over them.
        new RecyclerViewSwipeDecorator
                .Builder(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                .addSwipeLeftBackgroundColor(leftColor)
                .addSwipeLeftActionIcon(leftIcon)
                .addSwipeRightBackgroundColor(rightColor)
                .addSwipeRightActionIcon(rightIcon)
                .create()
                .decorate();
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }


    /**
     * Implemented by the screen that owns the list, to receive each swiped row, its direction and
     * its position.
     */
    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
