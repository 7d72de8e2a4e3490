/*
 * Shows a mixed list of grid cards, row cards and section headers in a RecyclerView, picking a
 * layout and holder from each item's kind. getItemViewType returns the position, so
 * onCreateViewHolder receives the position and looks up the item itself. As a result each position
 * has its own view type, and a holder is recycled only for that same position. Clicks on card
 * holders report the layout position to the listener given through setListener, while headers are
 * not clickable. Every bind plays a scale-in animation.
 */
package com.belmelin.schoolmanagementsystem.commons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmelin.schoolmanagementsystem.BOs.MainCardGrid;
import com.belmelin.schoolmanagementsystem.BOs.MainCardRow;
import com.belmelin.schoolmanagementsystem.BOs.MainRecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.SectionHeader;
import com.belmelin.schoolmanagementsystem.R;

import java.util.List;

public class MainRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The list passed in; filteredList starts as the same reference, and all reads go through
     * filteredList.
     */
    private List<MainRecyclerViewItems> list;
    private RecyclerViewClickListener mListener = null;
    /**
     * Duration in milliseconds of both animations.
     */
    private static final int FADE_DURATION = 500;
    private List<MainRecyclerViewItems> filteredList;

    public MainRecyclerAdapter(Context context, List<MainRecyclerViewItems> list) {
        this.context = context;
        this.list = list;
        this.filteredList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // i is the position here because getItemViewType returns it. The kind checks run in grid,
        // header, row order, so an item that reports more than one kind gets the first matching
        // layout.
        RecyclerView.ViewHolder holder = null;

        if (filteredList.get(i).isMainCardGrid()) {
            View row = LayoutInflater.from(context).inflate(R.layout.card_main_grid, viewGroup, false);
            holder = new MainCardGridViewHolder(row);
        } else if (filteredList.get(i).isSectionHeader()) {
            View row = LayoutInflater.from(context).inflate(R.layout.row_section_layout, viewGroup, false);
            holder = new ListSectionViewHolder(row);
        } else if (filteredList.get(i).isMainCardRow()) {
            View row = LayoutInflater.from(context).inflate(R.layout.row_card_main, viewGroup, false);
            holder = new MainCardRowViewHolder(row);
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Uses the same check order as onCreateViewHolder, so each cast matches the holder created
        // for this position.
        if (filteredList.get(i).isMainCardGrid()) {
            MainCardGrid tempCardGrid = (MainCardGrid) filteredList.get(i);

            MainCardGridViewHolder mHolder = (MainCardGridViewHolder) holder;

            // Labels are upper-cased only for display; the stored text is unchanged.
            mHolder.txt.setText(tempCardGrid.getTxt().toUpperCase());
            mHolder.img.setImageResource(tempCardGrid.getImgId());

        } else if (filteredList.get(i).isSectionHeader()) {
            SectionHeader tempHeading = (SectionHeader) filteredList.get(i);

            ListSectionViewHolder mHolder = (ListSectionViewHolder) holder;
            mHolder.txt.setText(tempHeading.getHeading().toUpperCase());

        } else if (filteredList.get(i).isMainCardRow()) {
            MainCardRow tempCardRow = (MainCardRow) filteredList.get(i);

            MainCardRowViewHolder mHolder = (MainCardRowViewHolder) holder;
            mHolder.txt.setText(tempCardRow.getTxt().toUpperCase());
            mHolder.img.setImageResource(tempCardRow.getImgId());

        }

        // Runs on every bind, including when a holder scrolls back into view.
        setScaleAnimation(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    /**
     * Indexes filteredList, so positions match the ones reported to the listener.
     */
    public MainRecyclerViewItems getItem(int pos) {
        return filteredList.get(pos);
    }

    public void setListener(RecyclerViewClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    private void setScaleAnimation(View view) {
        // Grows from zero to full size around the view's centre, with the pivot at 0.5 of its
        // width and height, over 500 ms.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    /**
     * Header holder with no click listener, so headers never reach mListener.
     */
    public class ListSectionViewHolder extends RecyclerView.ViewHolder {

        private TextView txt;

        public ListSectionViewHolder(@NonNull View row) {
            super(row);

            txt = row.findViewById(R.id.headerTxt);

        }
    }

    public class MainCardRowViewHolder extends RecyclerView.ViewHolder {

        private TextView txt;
        private ImageView img;

        public MainCardRowViewHolder(@NonNull View row) {
            super(row);

            txt = row.findViewById(R.id.txt);
            img = row.findViewById(R.id.img);

            // getLayoutPosition is read at click time, so it reflects the row's current place;
            // with no listener set the click does nothing.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mListener != null) {
                        mListener.onItemClicked(view, getLayoutPosition());
                    }
                }
            });

        }
    }

    /**
     * Same fields and click handling as MainCardRowViewHolder, bound to the grid card layout.
     */
    public class MainCardGridViewHolder extends RecyclerView.ViewHolder {

        private TextView txt;
        private ImageView img;

        public MainCardGridViewHolder(@NonNull View row) {
            super(row);

            txt = row.findViewById(R.id.txt);
            img = row.findViewById(R.id.img);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mListener != null) {
                        mListener.onItemClicked(view, getLayoutPosition());
                    }
                }
            });

        }
    }


}
