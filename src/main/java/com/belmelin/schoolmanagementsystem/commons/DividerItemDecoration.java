/*
 * Draws a divider drawable between RecyclerView rows or columns. getItemOffsets reserves a gap
 * after each child, as tall as the drawable for vertical lists or as wide for horizontal ones.
 * onDrawOver paints the drawable there after the children are drawn, so the line sits above them.
 * Both constructors pass the orientation through setOrientation, which accepts only the two
 * constants.
 */
package com.belmelin.schoolmanagementsystem.commons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelin.schoolmanagementsystem.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {



        private static final int[] ATTRS = new int[]{
                android.R.attr.listDivider
        };

        /**
         * Orientation values accepted by setOrientation.
         */
        public static final int HORIZONTAL_LIST = 0;

        public static final int VERTICAL_LIST = 1;

        private Drawable mDivider;

        private int mOrientation;

        public DividerItemDecoration(Context context, int orientation) {
            // Uses the app's own line_divider drawable.
            mDivider = context.getResources().getDrawable(R.drawable.line_divider);
            setOrientation(orientation);
        }



        public DividerItemDecoration(Context context, Drawable drawable, int orientation) {

            mDivider=drawable;
            setOrientation(orientation);

        }

        /**
         * Any other value throws IllegalArgumentException, so the draw and offset code sees only
         * these two values and treats every non-vertical value as horizontal.
         */
        public void setOrientation(int orientation) {
            if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
                throw new IllegalArgumentException("invalid orientation");
            }
            mOrientation = orientation;
        }


        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (mOrientation == VERTICAL_LIST) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        }

        /**
         * Each divider spans the parent's width inside its padding and starts below the child's
         * bottom margin. For example, a child ending at 200 px with a 4 px margin and a 2 px
         * drawable gets bounds from 204 to 206.
         */
        public void drawVertical(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            // Only attached children are visited, so dividers are drawn just for the rows
            // currently laid out.
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        /**
         * Mirrors drawVertical: a full-height strip inside the top and bottom padding, placed
         * after each child's right margin and as wide as the drawable.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves the drawable's size below or to the right of every child, the last one
            // included, since no position is checked.
            if (mOrientation == VERTICAL_LIST) {
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        }
    }
