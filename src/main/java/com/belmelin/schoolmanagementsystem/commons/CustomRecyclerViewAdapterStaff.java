/*
 * Feeds staff-related rows to a RecyclerView in one of six modes chosen by setViewType: staff
 * list, designations, attendance list, marking attendance, one person's attendance history, and
 * attendance counts. The mode field, not the per-item view type, picks the row layout in
 * onCreateViewHolder and the binding in onBindViewHolder. It also decides how getFilter builds
 * each item's searchable text. The full list and the filtered list start as the same list, and
 * filtering replaces only filteredList, which getItemCount, getItem and binding read. Row clicks
 * and long clicks report the layout position to the listener from setListener, and getItem turns
 * that position back into the shown item.
 */
package com.belmelin.schoolmanagementsystem.commons;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.Designations;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.Staff;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.StaffAttendances;
import com.belmelin.schoolmanagementsystem.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Items arrive as RecyclerViewItems and are cast to Staff, StaffAttendances or Designations
 * according to the mode. The list given to the constructor must therefore hold the type that mode
 * expects, or the cast throws ClassCastException.
 */
public class CustomRecyclerViewAdapterStaff extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Mode values for setViewType, compared only against the viewType field. The viewType
     * parameter of onCreateViewHolder is a position, because of getItemViewType, and is ignored
     * there.
     */
    public static final int DESIGNATION_VIEW_TYPE = 1;
    public static final int STAFF_LIST_TYPE = 2;
    public static final int VIEW_ATTENDANCES = 3;
    public static final int MARK_ATTENDANCE = 4;
    public static final int ATTENDANCE_DETAIL = 5;
    public static final int ATTENDANCE_NUMBERS_VIEW_TYPE= 6;
    /**
     * Length in milliseconds of the fade in setFadeAnimation and of the grow animation in
     * setScaleAnimation.
     */
    private final static int FADE_DURATION = 500;
    /**
     * Stays null until setListener is called, and every click handler below checks for null first,
     * so until then taps on rows report nothing.
     */
    private RecyclerViewClickListener mListener = null;

    /**
     * The rows actually shown: getItemCount, getItem and onBindViewHolder read this list, and
     * publishResults replaces it after each filter run.
     */
    private List<RecyclerViewItems> filteredList;
    /**
     * The unfiltered source that performFiltering always scans, so each new query narrows the full
     * list rather than the previous result.
     */
    private List<RecyclerViewItems> list;
    /**
     * Current mode, one of the constants above, and -1 until setViewType is called. With -1 no
     * branch in onCreateViewHolder matches, so it returns null.
     */
    private int viewType = -1;
    private Context context;


    /**
     * Both fields point at the same list object, so every item shows until the first non-empty
     * query.
     */
    public CustomRecyclerViewAdapterStaff(Context context, List<RecyclerViewItems> obj) {
        this.context = context;
        this.list = obj;
        filteredList = obj;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter that keeps items whose per-mode text contains the query
        // as a substring, ignoring case.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults filterResults = new FilterResults();
                // Built in a local list: this runs off the main thread, and the adapter's list changes
                // only in publishResults, right before it notifies.
                List<RecyclerViewItems> filteredItems;
                // An empty query hands back the full list object itself, not a copy.
                if (charSequence.toString().isEmpty())
                    filteredItems = list;
                else {
                    List<RecyclerViewItems> temp = new ArrayList<>();
                    // Only the query is lowercased here; each row's text is lowercased at the
                    // comparison further down.
                    CharSequence tempCharSequence = charSequence.toString().toLowerCase();

                    for (int i = 0; i < list.size(); i++) {
                        // Starts empty, and MARK_ATTENDANCE has no branch below, so in that mode
                        // no row matches a non-empty query: "".contains("a") is false, and the
                        // result is an empty list.
                        String text = "";

                        if ((viewType == STAFF_LIST_TYPE)||(viewType == ATTENDANCE_NUMBERS_VIEW_TYPE)) {
                            Staff staff = (Staff) list.get(i);
                            // Fields are joined with single spaces, so a query can hit inside one
                            // field or span a boundary, such as the end of the name, a space and
                            // the start of the experience value.
                            text = staff.getStaffName() + " " + staff.getStaffExperience() +
                                    " " + staff.getStaffQualification() + " " + staff.getStaffPersonalId() + " " + staff.getJoiningDateString()
                                     + " " + staff.getDesignation().toString();
                            // The status word is appended with no space, as in
                            // "...<designation>working". "not working" contains "working", so the
                            // query "working" matches every staff row and only "not" singles out
                            // non-working staff. Here any value other than IS_WORKING counts as
                            // not working, while binding colours only IS_NOT_WORKING red.
                            if (staff.getIsWorking()==Staff.IS_WORKING)
                                text+="working";
                            else
                                text+="not working";
                        } else if ((viewType == VIEW_ATTENDANCES)||(viewType == ATTENDANCE_DETAIL)) {
                            StaffAttendances staffAtt= (StaffAttendances) list.get(i);
                            Staff staff=staffAtt.getStaff();
                            // The status word follows the id with no space: a leave record for
                            // name A with id 7 gives "A 7leave", which the query "LEAVE" matches
                            // once both are lowercased.
                            text = staff.getStaffName() +" "+staff.getStaffPersonalId();
                            if (staffAtt.getStatus()==StaffAttendances.LEAVE_FLAG) {
                                text+="leave";
                            }else if (staffAtt.getStatus()==StaffAttendances.ABSENT_FLAG){
                                text+="absent";
                            }else {
                                text+="present";
                            }

                        } else if (viewType == DESIGNATION_VIEW_TYPE) {
                            Designations d = (Designations) list.get(i);
                            // Designations are matched on their name alone.
                            text = d.getDesignationName();

                        }

                        // A row is kept when its lowercased text contains the lowercased query
                        // anywhere.
                        if (text.toLowerCase().contains(tempCharSequence.toString()))
                            temp.add(list.get(i));

                    }
                    filteredItems = temp;
                }

                // publishResults makes this the adapter's list and redraws.
                filterResults.count = filteredItems.size();
                filterResults.values = filteredItems;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread after performFiltering. Once this reference is swapped,
                // positions reported by clicks index the new list, because getItem reads
                // filteredList.
                filteredList = (ArrayList<RecyclerViewItems>) filterResults.values;
                notifyDataSetChanged();

            }

        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // Stays null when the mode matches no branch, as with the initial -1.
        RecyclerView.ViewHolder viewHolder = null;

        // The layout follows the adapter's mode, not the per-item view type
        if ((this.viewType == STAFF_LIST_TYPE) || this.viewType == VIEW_ATTENDANCES || this.viewType == MARK_ATTENDANCE) {
            // STAFF_LIST_TYPE, VIEW_ATTENDANCES and MARK_ATTENDANCE share row_data. Binding shows
            // the extra status views only for VIEW_ATTENDANCES.
            View v1 = LayoutInflater.from(context).inflate(R.layout.row_data, parent, false);
            viewHolder = new StaffDetailCustomViewHolder(v1);
        } else if (this.viewType == DESIGNATION_VIEW_TYPE) {
            View v2 = LayoutInflater.from(context).inflate(R.layout.row_simple_text_layout, parent, false);
            viewHolder = new DesignationViewHolder(v2);

        } else if (this.viewType == ATTENDANCE_DETAIL) {
            View v2 = LayoutInflater.from(context).inflate(R.layout.row_attendance_detail_staff, parent, false);
            viewHolder = new AttendanceDetailViewHolder(v2);
        }else if (this.viewType == ATTENDANCE_NUMBERS_VIEW_TYPE) {
            View v2 = LayoutInflater.from(context).inflate(R.layout.row_attendance_numbers_staff, parent, false);
            viewHolder = new AttendanceNumbersViewHolder(v2);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        // These three modes share StaffDetailCustomViewHolder. Name, father name, qualification,
        // designation and photo are bound first, then each mode adds its own background and
        // extras.
        if ((this.viewType == STAFF_LIST_TYPE) || (this.viewType == MARK_ATTENDANCE) || (this.viewType == VIEW_ATTENDANCES)) {

            final StaffDetailCustomViewHolder holder1 = (StaffDetailCustomViewHolder) holder;
            Staff staff = null;
            StaffAttendances sa=null;

            if ((this.viewType == STAFF_LIST_TYPE) || (this.viewType == MARK_ATTENDANCE)) {
                // In these two modes the items are Staff objects themselves. In VIEW_ATTENDANCES
                // they are attendance records, and the staff member is taken from each one.
                staff = (Staff) filteredList.get(position);


            } else if (this.viewType == VIEW_ATTENDANCES) {
                sa= (StaffAttendances) filteredList.get(position);
                staff=sa.getStaff();
            }

            holder1.tvMain.setText(staff.getStaffName());
            holder1.tvBelowMain.setText(staff.getStaffFatherName());
            holder1.tvThird.setText(staff.getStaffQualification());
            // The designation is shown upper-cased from its toString().
            holder1.tvRightBottom.setText(staff.getDesignation().toString().toUpperCase());

           // A null image shows the camera drawable instead of loading through Glide.
           if (staff.getStaffImage() != null) {
                    Glide.with(context).load(staff.getStaffImage()).into(holder1.iv);
                } else {
                    holder1.iv.setImageResource(R.drawable.camera);
                }


            if (this.viewType == STAFF_LIST_TYPE) {
                // The highlight reads isSelected from the Staff object, so it changes only when
                // that flag changes and the row is bound again.
                if (staff.isSelected()) {
                    holder.itemView.setBackgroundResource(R.color.colorAccentTransStaff);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.recycler_item_selector);
                }
                // The else branch resets the name to black, so a row rebound after its working
                // flag changes does not stay red.
                if (staff.getIsWorking()==Staff.IS_NOT_WORKING){
                    holder1.tvMain.setTextColor(Color.RED);
                }else {
                    holder1.tvMain.setTextColor(Color.BLACK);
                }


            } else if (this.viewType == MARK_ATTENDANCE) {
                // Checks run in order: a row that is both selected and long-selected shows red,
                // not green, and the ignored colour shows only when neither flag is set.
                if (staff.isSelected()) {
                    holder.itemView.setBackgroundResource(R.color.red_trans);
                } else if (staff.isLongSelected()) {
                    holder.itemView.setBackgroundResource(R.color.green_trans);
                } else if (staff.isIgnored()) {
                    holder.itemView.setBackgroundResource(R.color.red_light);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.recycler_item_selector);
                }


            } else if (this.viewType == VIEW_ATTENDANCES) {

                if (sa.isSelected()) {
                    holder.itemView.setBackgroundResource(R.color.colorAccentTransStaff);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.recycler_item_selector);
                }
                // Only this mode makes tvEnd and tvAboveRightBottom visible. The other modes that
                // share row_data never touch them, so they keep the layout's visibility.
                holder1.tvEnd.setVisibility(View.VISIBLE);
                holder1.tvAboveRightBottom.setVisibility(View.VISIBLE);

                holder1.tvAboveRightBottom.setTextColor(Color.BLACK);
                holder1.tvAboveRightBottom.setText(sa.getTime());

                // Absent shows in red and leave in blue. Any other status shows Present in
                // green_dark, which agrees with the filter, where unknown values also count as
                // present.
                if (sa.getStatus()==StaffAttendances.ABSENT_FLAG) {
                    holder1.tvEnd.setText("Absent");
                     holder1.tvEnd.setTextColor(Color.RED);

                }else if (sa.getStatus()==StaffAttendances.LEAVE_FLAG){
                    holder1.tvEnd.setText("Leave");
                    holder1.tvEnd.setTextColor(Color.BLUE);
                }else {
                    holder1.tvEnd.setText("Present");
                    holder1.tvEnd.setTextColor(ContextCompat.getColor(context,R.color.green_dark));
                }

            }


        } else if(this.viewType==ATTENDANCE_DETAIL){
            // In this mode each item is one attendance record, shown as its date, time and status.
            StaffAttendances sa= (StaffAttendances) filteredList.get(position);

            if (sa.isSelected()) {
                holder.itemView.setBackgroundResource(R.color.colorAccentTransStaff);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.recycler_item_selector);
            }

            AttendanceDetailViewHolder attendanceDetailViewHolder= (AttendanceDetailViewHolder) holder;

            attendanceDetailViewHolder.tvDate.setText(sa.getDateString());
            attendanceDetailViewHolder.tvTime.setText(sa.getTime());
            // Only the three status flags set the text and colours. Any other value leaves these
            // views as the layout or an earlier bind left them.
            if(sa.getStatus()==StaffAttendances.ABSENT_FLAG){
                attendanceDetailViewHolder.tvStatus.setText("Absent");

                attendanceDetailViewHolder.tvDate.setBackgroundResource(R.color.red_trans);
                attendanceDetailViewHolder.tvStatus.setBackgroundResource(R.color.red_trans);
                attendanceDetailViewHolder.tvTime.setBackgroundResource(R.color.red_trans);
            }else if (sa.getStatus()==StaffAttendances.PRESENT_FLAG){
                attendanceDetailViewHolder.tvStatus.setText("Present");
                attendanceDetailViewHolder.tvDate.setBackgroundResource(R.color.blue_light_trans);
                attendanceDetailViewHolder.tvStatus.setBackgroundResource(R.color.blue_light_trans);
                attendanceDetailViewHolder.tvTime.setBackgroundResource(R.color.blue_light_trans);
            }else if (sa.getStatus()==StaffAttendances.LEAVE_FLAG){
                attendanceDetailViewHolder.tvStatus.setText("Leave");
                attendanceDetailViewHolder.tvDate.setBackgroundResource(R.color.green_trans);
                attendanceDetailViewHolder.tvStatus.setBackgroundResource(R.color.green_trans);
                attendanceDetailViewHolder.tvTime.setBackgroundResource(R.color.green_trans);
            }

        }  else if (this.viewType == DESIGNATION_VIEW_TYPE) {

            Designations temp = (Designations) filteredList.get(position);
            if (temp.isSelected()) {
                holder.itemView.setBackgroundResource(R.color.colorAccentTransStaff);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.recycler_item_selector);
            }
            DesignationViewHolder d = (DesignationViewHolder) holder;
            // Names are upper-cased for display, and the filter ignores case, so a query typed in
            // either case still finds the shown name.
            d.txt.setText(temp.getDesignationName().toUpperCase());

        }else if (this.viewType==ATTENDANCE_NUMBERS_VIEW_TYPE){
            Staff staff=(Staff) filteredList.get(position);
            AttendanceNumbersViewHolder holder2=(AttendanceNumbersViewHolder) holder;

            holder2.tvName.setText(staff.getStaffName());
            // Concatenating with "" turns each value into text, so the CharSequence overload of
            // setText is used rather than the one that takes a string resource id.
            holder2.tvPresents.setText(""+staff.getPresentNumbers());
            holder2.tvAbsents.setText(""+staff.getAbsentNumbers());
            holder2.tvLeave.setText(""+staff.getLeaveNumbers());
            holder2.tvPer.setText(""+staff.getPer());
        }

        // Every bind replays a 500 ms fade from transparent to opaque, including the rebinds that
        // notifyDataSetChanged triggers after a filter.
        setFadeAnimation(holder.itemView);

    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so after filtering only the matching rows exist as positions.
        return filteredList.size();
    }

    // Each position gets its own view type
    @Override
    public int getItemViewType(int position) {
        // Because the type equals the position, RecyclerView's pool hands a holder back only for
        // the same position index. onCreateViewHolder ignores this value.
        return position;
    }

    /**
     * Reads the shown list, so a position reported to the listener maps to the row the user tapped
     * even while a filter is active.
     */
    public RecyclerViewItems getItem(int index) {
        return filteredList.get(index);
    }

    /**
     * Must be set before the first layout pass or filter, since onCreateViewHolder,
     * onBindViewHolder and performFiltering all branch on it.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setListener(RecyclerViewClickListener listener) {
        this.mListener = listener;
    }

    private void setFadeAnimation(View viewToAnimate) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(FADE_DURATION);
        viewToAnimate.startAnimation(anim);
    }

    /**
     * Grows the view from zero to full size around its centre over FADE_DURATION.
     */
    private void setScaleAnimation(View viewToAnimate) {
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(FADE_DURATION);
        viewToAnimate.startAnimation(anim);
    }

    /**
     * Shared row holder for the staff-list, mark-attendance and view-attendances modes.
     */
    public class StaffDetailCustomViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMain;
        private ImageView iv;
        private TextView tvBelowMain;
        private TextView tvRightBottom;
        private TextView tvThird;
        private TextView tvEnd;
        private TextView tvAboveRightBottom;


        public StaffDetailCustomViewHolder(View itemView) {
            super(itemView);
            tvMain = (TextView) itemView.findViewById(R.id.tvMain);
            iv = (ImageView) itemView.findViewById(R.id.iv);

            tvBelowMain = (TextView) itemView.findViewById(R.id.tvBelowMain);
            tvRightBottom = (TextView) itemView.findViewById(R.id.tvRightBottom);
            tvThird = (TextView) itemView.findViewById(R.id.tvThird);
            tvEnd = (TextView) itemView.findViewById(R.id.tvEnd);
            tvAboveRightBottom=(TextView) itemView.findViewById(R.id.tvAboveRightBottom);

            // getLayoutPosition is the row's index in filteredList as currently laid out, and
            // getItem turns it back into the item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onItemClicked(v, getLayoutPosition());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null)
                        mListener.onItemLongClicked(v, getLayoutPosition());

                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });


        }

    }

    /**
     * Single-text row for designations, with the same click and long-click reporting.
     */
    public class DesignationViewHolder extends RecyclerView.ViewHolder {
        private TextView txt;

        public DesignationViewHolder(View itemView) {
            super(itemView);
            txt = (TextView) itemView.findViewById(R.id.text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onItemClicked(v, getLayoutPosition());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null)
                        mListener.onItemLongClicked(v, getLayoutPosition());

                    return true;
                }
            });


        }
    }

    /**
     * Row for one attendance record in ATTENDANCE_DETAIL mode, coloured by status during binding.
     */
    public class AttendanceDetailViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDate;
        private TextView tvStatus;
        private TextView tvTime;

        public AttendanceDetailViewHolder(View itemView) {
            super(itemView);

            tvDate=(TextView) itemView.findViewById(R.id.tv_attendance_date);
            tvTime=(TextView) itemView.findViewById(R.id.tv_attendance_time);
            tvStatus=(TextView) itemView.findViewById(R.id.tv_attendance);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onItemClicked(v, getLayoutPosition());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null)
                        mListener.onItemLongClicked(v, getLayoutPosition());

                    return true;
                }
            });

        }
    }


    /**
     * Row for ATTENDANCE_NUMBERS_VIEW_TYPE. Unlike the other holders it sets no click listeners,
     * so taps on these rows never reach mListener.
     */
    public class AttendanceNumbersViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvPresents;
        private TextView tvAbsents;
        private TextView tvLeave;
        private TextView tvPer;


        public AttendanceNumbersViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvAbsents = (TextView) itemView.findViewById(R.id.tv_absent);
            tvPresents = (TextView) itemView.findViewById(R.id.tv_present);
            tvLeave = (TextView) itemView.findViewById(R.id.tv_leave);

            tvPer = (TextView) itemView.findViewById(R.id.tv_percentage);

        }

    }

}
