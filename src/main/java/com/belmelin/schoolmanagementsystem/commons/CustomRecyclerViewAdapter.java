/*
 * Binds school records (students, attendance, tests, fees and classes) into RecyclerView rows.
 * Both the row layout and the binding steps come from one adapter-wide mode set through
 * setViewType, not from each item's type. Callers pass a list of RecyclerViewItems, set the mode,
 * optionally register the click and edit-text listeners, and then attach the adapter. Every bind,
 * every getItem call and every click position reads filteredList, which starts as the caller's
 * list and is replaced by the Filter from getFilter. The filter builds a search string for each
 * item, shaped by the mode, and keeps the items whose lowercased string contains the lowercased
 * query.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Attendance;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Fee;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Test;
import com.belmelin.schoolmanagementsystem.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter serves every list screen by switching on the viewType field, so each item in the
 * list must be of the class the current mode casts to (Students, Attendance, Test, Fee or
 * Classes), or binding throws ClassCastException.
 */
public class CustomRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Used to inflate row layouts, to resolve colours and to give Glide its lifecycle when loading
     * student images.
     */
    private Context context;
    /**
     * The full, unfiltered items; the filter always searches this list, so earlier queries never
     * narrow later ones.
     */
    private List<RecyclerViewItems> list;
    /**
     * The items currently shown; it starts as the same list object as list and is swapped only in
     * publishResults.
     */
    private List<RecyclerViewItems> filteredList;
    /**
     * Both listeners are optional; each row's handlers check for null, so taps do nothing until
     * setListener is called.
     */
    private RecyclerViewClickListener mListener = null;
    /**
     * Receives focus changes from the mark-tests edit text; only StudentDetailEtCustomViewHolder
     * reports to it.
     */
    private RecyclerViewEditTextListener etListener = null;
    /**
     * The adapter-wide mode, matched against the *_VIEW_TYPE constants and FEE_STUDENTS; it stays
     * -1 until setViewType is called, and with -1 no layout branch matches.
     */
    private int viewType = -1;
    /**
     * Milliseconds for both row animations.
     */
    private static final int FADE_DURATION = 500;

    /**
     * Mode codes for setViewType; rows of the student, attendance, mark-attendance, class-wise
     * test and fee-student modes share one layout and one holder.
     */
    public static final int STUDENT_VIEW_TYPE = 1;
    public static final int ATTENDANCE_VIEW_TYPE = 2;
    public static final int ATTENDANCE_DETAIL_VIEW_TYPE = 3;
    public static final int MARK_ATTENDANCE_VIEW_TYPE = 4;
    public static final int ATTENDANCE_NUMBERS_VIEW_TYPE = 5;
    public static final int TEST_CLASS_WISE_VIEW_TYPE = 6;
    public static final int TEST_HISTORY_VIEW_TYPE = 7;
    public static final int FEE_HISTORY_VIEW_TYPE = 8;
    public static final int CLASSES_VIEW_TYPE = 9;
    public static final int FEE_STUDENTS = 10;
    public static final int MARK_TESTS_VIEW_TYPE = 11;

    /**
     * The list is kept by reference, not copied, so filteredList and list are the same object
     * until the first filter result is published.
     */
    public CustomRecyclerViewAdapter(Context context, List<RecyclerViewItems> list) {
        this.context = context;
        this.list = list;
        filteredList = list;
    }

    /**
     * Inflates the layout for the adapter's current mode and ignores the viewType argument, since
     * getItemViewType returns positions rather than layout kinds; a mode with no branch here
     * returns a null holder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // These five modes show a student card (photo, name, roll number, father's name, class),
        // so they share row_data and StudentDetailCustomViewHolder.
        if (this.viewType == MARK_ATTENDANCE_VIEW_TYPE || this.viewType == ATTENDANCE_VIEW_TYPE || this.viewType == STUDENT_VIEW_TYPE || this.viewType== TEST_CLASS_WISE_VIEW_TYPE || this.viewType==FEE_STUDENTS) {
            final View view = LayoutInflater.from(context).inflate(R.layout.row_data, parent, false);
            holder = new StudentDetailCustomViewHolder(view);
        } else if(this.viewType==FEE_HISTORY_VIEW_TYPE) {
            final View view = LayoutInflater.from(context).inflate(R.layout.row_fee_history, parent, false);
            holder = new FeeHistoryViewHolder(view);
        }else if(this.viewType==CLASSES_VIEW_TYPE) {
            final View view = LayoutInflater.from(context).inflate(R.layout.row_simple_text_layout, parent, false);
            holder = new ClassesListViewHolder(view);
        }else if(this.viewType==ATTENDANCE_NUMBERS_VIEW_TYPE) {
            final View view = LayoutInflater.from(context).inflate(R.layout.row_attendance_numbers, parent, false);
            holder = new AttendanceNumbersViewHolder(view);
        }else if(this.viewType==ATTENDANCE_DETAIL_VIEW_TYPE) {
            final View view = LayoutInflater.from(context).inflate(R.layout.row_attendance_detail, parent, false);
            holder = new AttendanceDetailViewHolder(view);
        }else if(this.viewType==TEST_HISTORY_VIEW_TYPE) {
            final View view = LayoutInflater.from(context).inflate(R.layout.row_test_history, parent, false);
            holder = new TestHistoryViewHolder(view);
        }else if(this.viewType== MARK_TESTS_VIEW_TYPE) {
            // Mark-tests rows add an edit text to the student card, so they need their own layout
            // and holder.
            final View view = LayoutInflater.from(context).inflate(R.layout.row_data_et, parent, false);
            holder = new StudentDetailEtCustomViewHolder(view);
        }

        return holder;
    }

    /**
     * Each position reports itself as its view type, so RecyclerView only gives a recycled holder
     * back to the same position; onCreateViewHolder does not read this value.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Casts the item at this position of filteredList to the mode's model class, fills the mode's
     * holder, and finally fades the row in. Rows of the five student-card modes first share common
     * student fields and then apply their mode-specific extras.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder cast is safe only because onCreateViewHolder chose the holder from this same
        // mode.
        if (viewType == MARK_ATTENDANCE_VIEW_TYPE || viewType == ATTENDANCE_VIEW_TYPE || viewType == STUDENT_VIEW_TYPE|| viewType== TEST_CLASS_WISE_VIEW_TYPE||viewType== FEE_STUDENTS) {
            StudentDetailCustomViewHolder stdHolder = (StudentDetailCustomViewHolder) holder;
            Students std = null;
            Attendance attendance = null;
            Test test=null;
            Fee fee=null;
            // Each student-card mode reaches a Students object differently: directly, or through
            // the record's getStudent or getStd.
            if (viewType == STUDENT_VIEW_TYPE) {
                std = (Students) filteredList.get(position);
            } else if (viewType == ATTENDANCE_VIEW_TYPE) {
                attendance = (Attendance) filteredList.get(position);
                std = attendance.getStudent();
            } else if (viewType == MARK_ATTENDANCE_VIEW_TYPE) {
                std = (Students) filteredList.get(position);
            }else if (viewType == TEST_CLASS_WISE_VIEW_TYPE) {
                test = (Test) filteredList.get(position);
                std = test.getStudent();
            }else if (viewType == FEE_STUDENTS) {
                fee = (Fee) filteredList.get(position);
                std = fee.getStd();
            }
            // A null image path falls back to the camera drawable; otherwise Glide loads the path
            // into the row's image view.
            if (std.getStdImage() == null) {
                stdHolder.ivStdImg.setImageResource(R.drawable.camera);
            } else {
                Glide.with(context).load(std.getStdImage()).into(stdHolder.ivStdImg);
            }
            stdHolder.tvStdName.setText(std.getStdName());
            stdHolder.tvStdRollNo.setText("Roll Number:" + std.getRollNo());
            stdHolder.tvStdGName.setText(std.getStdFatherName());
            stdHolder.tvBelowGName.setText(std.getClasses().toString());
            // A struck-off student is shown with red name and roll number and with the upper-right
            // text visible; any other student gets black text and that view hidden. The modes
            // below may then override the view's text and visibility.
            if(std.isStruckOff()){
                stdHolder.tvStdRollNo.setTextColor(Color.RED);
                stdHolder.tvStdName.setTextColor(Color.RED);
                stdHolder.tvAboveRollNo.setVisibility(View.VISIBLE);
            }else{
                stdHolder.tvAboveRollNo.setVisibility(View.GONE);
                stdHolder.tvStdRollNo.setTextColor(Color.BLACK);
                stdHolder.tvStdName.setTextColor(Color.BLACK);
            }
            // Background priority varies by mode: the student list shows only selection, while
            // mark-attendance checks selected, then long-selected, then ignored. For example, a
            // student who is both selected and long-selected shows red_trans, not green_trans.
            if (viewType == STUDENT_VIEW_TYPE) {
                holder.itemView.setBackgroundResource(std.isSelected() ? R.color.colorAccentTrans : R.drawable.recycler_item_selector);
            } else if (viewType == MARK_ATTENDANCE_VIEW_TYPE) {
                if (std.isSelected()) {
                    holder.itemView.setBackgroundResource(R.color.red_trans);
                } else if (std.isLongSelected()) {
                    holder.itemView.setBackgroundResource(R.color.green_trans);
                } else if(std.isIgnored()){
                    holder.itemView.setBackgroundResource(R.color.red_light);
                }else {
                    holder.itemView.setBackgroundResource(R.drawable.recycler_item_selector);
                }
            } else if (viewType == ATTENDANCE_VIEW_TYPE) {
                // Attendance rows show the record time above the roll number, red when late, and
                // the status at the row end: PRESENT_FLAG shows Present, LEAVE_FLAG shows Leave,
                // and any other status shows Absent.
                holder.itemView.setBackgroundResource(attendance.isSelected() ? R.color.colorAccentTrans : R.drawable.recycler_item_selector);
                stdHolder.tvEnd.setVisibility(View.VISIBLE);
                stdHolder.tvAboveRollNo.setVisibility(View.VISIBLE);
                // This overrides the struck-off rule above, so in this mode the upper-right view
                // always shows the time, whether or not the student is struck off.
                stdHolder.tvAboveRollNo.setText(attendance.getTimeString());

                if(attendance.isLate()){
                    stdHolder.tvAboveRollNo.setTextColor(Color.RED);
                }
                else{
                    stdHolder.tvAboveRollNo.setTextColor(Color.BLACK);
                }

                if (attendance.getStatus() == Attendance.PRESENT_FLAG) {
                    stdHolder.tvEnd.setText("Present");
                    stdHolder.tvEnd.setTextColor(ContextCompat.getColor(context,R.color.green_dark));
                } else if (attendance.getStatus() == Attendance.LEAVE_FLAG) {
                    stdHolder.tvEnd.setText("Leave");
                    stdHolder.tvEnd.setTextColor(Color.BLUE);
                } else {
                    stdHolder.tvEnd.setText("Absent");
                    stdHolder.tvEnd.setTextColor(Color.RED);
                }
            }
            else if(viewType==TEST_CLASS_WISE_VIEW_TYPE){
                // Class-wise test rows replace the class line with the subject and show the test
                // date above the roll number.
                boolean isselected=test.isSelected();
                holder.itemView.setBackgroundResource(isselected ? R.color.colorAccentTrans : R.drawable.recycler_item_selector);
                stdHolder.tvBelowGName.setText(test.getSubjectName());
                stdHolder.tvAboveRollNo.setText(test.getDateString());
                stdHolder.tvAboveRollNo.setVisibility(View.VISIBLE);
                stdHolder.tvAboveRollNo.setTextColor(Color.BLACK);
                stdHolder.tvEnd.setVisibility(View.VISIBLE);
                // Only an exact, case-sensitive "Pass" counts as passing; for example, obtained 40
                // and total 50 with status "Pass" shows "Pass 40/50" in blue, while any other
                // status string shows "Fail 40/50" in red.
                if(test.getStatus().equals("Pass")) {
                    stdHolder.tvEnd.setText("Pass "+test.getObtainedMarks()+"/"+test.getTotalMarks());
                    stdHolder.tvEnd.setTextColor(Color.BLUE);
                }else{
                    stdHolder.tvEnd.setText("Fail "+test.getObtainedMarks()+"/"+test.getTotalMarks());
                    stdHolder.tvEnd.setTextColor(Color.RED);
                }
            }else if(viewType== FEE_STUDENTS){
                // Fee-student rows show the amount at the row end and the fee date above the roll
                // number, with no pass/fail or status colouring.
                holder.itemView.setBackgroundResource(fee.isSelected() ? R.color.colorAccentTrans : R.drawable.recycler_item_selector);
                stdHolder.tvEnd.setVisibility(View.VISIBLE);
                stdHolder.tvEnd.setText("Amount:"+fee.getFeeAmount());
                stdHolder.tvAboveRollNo.setText(fee.getDateString());
                stdHolder.tvAboveRollNo.setTextColor(Color.BLACK);
                stdHolder.tvAboveRollNo.setVisibility(View.VISIBLE);
            }
        } else if(viewType==FEE_HISTORY_VIEW_TYPE){
            // Fee history rows use their own three-column layout: amount, date and month.
            Fee fee=(Fee) filteredList.get(position);
            holder.itemView.setBackgroundResource(fee.isSelected() ? R.color.colorAccentTrans:R.drawable.recycler_item_selector);
            FeeHistoryViewHolder feeHistoryViewHolder=(FeeHistoryViewHolder)holder;
            // Concatenating with "" makes a String, so setText gets text rather than a number that
            // setText could treat as a resource id.
            feeHistoryViewHolder.feeAmount.setText(""+fee.getFeeAmount());
            feeHistoryViewHolder.feeDate.setText(fee.getDateString());
            feeHistoryViewHolder.feeMonth.setText(fee.getFeeMonth());
        }else if(viewType==CLASSES_VIEW_TYPE){
            // Class rows show the class's toString in upper case; selection changes only the
            // background.
            Classes classes = (Classes) filteredList.get(position);
            ClassesListViewHolder viewHolder = (ClassesListViewHolder) holder;
            holder.itemView.setBackgroundResource(classes.isSelected() ? R.color.colorAccentTrans:R.drawable.recycler_item_selector);
            viewHolder.txt.setText(classes.toString().toUpperCase());
        }else if(viewType==ATTENDANCE_NUMBERS_VIEW_TYPE){
            // One row per student with attendance counts and a percentage; the counts are turned
            // into Strings by concatenating with "".
            Students students=(Students) filteredList.get(position);
            AttendanceNumbersViewHolder attendanceNumbersViewHolder=(AttendanceNumbersViewHolder)holder;
            attendanceNumbersViewHolder.tvRollNo.setText(students.getRollNo());
            attendanceNumbersViewHolder.tvName.setText(students.getStdName());
            attendanceNumbersViewHolder.tvPresents.setText(""+students.getPresentNumbers());
            attendanceNumbersViewHolder.tvAbsents.setText(""+students.getAbsentNumbers());
            attendanceNumbersViewHolder.tvLeave.setText(""+students.getLeaveNumbers());
            attendanceNumbersViewHolder.tvPer.setText(""+students.getPer());
            // Struck-off students are shown in red here as well, but this layout has no extra
            // marker view.
            if(students.isStruckOff()){
                attendanceNumbersViewHolder.tvRollNo.setTextColor(Color.RED);
                attendanceNumbersViewHolder.tvName.setTextColor(Color.RED);
            }else{
                attendanceNumbersViewHolder.tvRollNo.setTextColor(Color.BLACK);
                attendanceNumbersViewHolder.tvName.setTextColor(Color.BLACK);
            }
        }else if(viewType==ATTENDANCE_DETAIL_VIEW_TYPE){
            // Attendance detail rows colour the date, status and time cells by status: blue for
            // present, green for leave, and red for anything else.
            Attendance attendance=(Attendance)filteredList.get(position);
            holder.itemView.setBackgroundResource(attendance.isSelected() ? R.color.colorAccentTrans:R.drawable.recycler_item_selector);
            AttendanceDetailViewHolder attendanceDetailViewHolder=(AttendanceDetailViewHolder)holder;
            attendanceDetailViewHolder.attendanceDate.setText(attendance.getDateString());
            attendanceDetailViewHolder.attendanceTime.setText(attendance.getTimeString());
            // Reset first, because a reused row may still be red from a late record.
            attendanceDetailViewHolder.attendanceTime.setTextColor(Color.BLACK);
            // Only present records can turn the time red for lateness; leave and absent rows keep
            // the black set above.
            if(attendance.getStatus()==Attendance.PRESENT_FLAG){
                if(attendance.isLate()){
                    attendanceDetailViewHolder.attendanceTime.setTextColor(Color.RED);
                }
                attendanceDetailViewHolder.attendanceStatus.setText("Present");
                attendanceDetailViewHolder.attendanceDate.setBackgroundResource(R.color.blue_light_trans);
                attendanceDetailViewHolder.attendanceStatus.setBackgroundResource(R.color.blue_light_trans);
                attendanceDetailViewHolder.attendanceTime.setBackgroundResource(R.color.blue_light_trans);
            }else if(attendance.getStatus()==Attendance.LEAVE_FLAG){
                attendanceDetailViewHolder.attendanceStatus.setText("Leave");
                attendanceDetailViewHolder.attendanceDate.setBackgroundResource(R.color.green_trans);
                attendanceDetailViewHolder.attendanceStatus.setBackgroundResource(R.color.green_trans);
                attendanceDetailViewHolder.attendanceTime.setBackgroundResource(R.color.green_trans);
            }else{
                attendanceDetailViewHolder.attendanceStatus.setText("Absent");
                attendanceDetailViewHolder.attendanceDate.setBackgroundResource(R.color.red_trans);
                attendanceDetailViewHolder.attendanceStatus.setBackgroundResource(R.color.red_trans);
                attendanceDetailViewHolder.attendanceTime.setBackgroundResource(R.color.red_trans);
            }
        }else if(viewType==TEST_HISTORY_VIEW_TYPE){
            // Test history rows show date, subject, description, obtained/total marks and status,
            // with every cell tinted as a group.
            Test test = (Test) filteredList.get(position);
            holder.itemView.setBackgroundResource(test.isSelected() ? R.color.colorAccentTrans : R.drawable.recycler_item_selector);
            TestHistoryViewHolder testHistoryViewHolder = (TestHistoryViewHolder) holder;
            testHistoryViewHolder.tvDate.setText(test.getDateString());
            testHistoryViewHolder.tvSubject.setText(test.getSubjectName());
            testHistoryViewHolder.tvDes.setText(test.getOtherDes());
            testHistoryViewHolder.tvMarks.setText(test.getObtainedMarks()+"/"+test.getTotalMarks());
            testHistoryViewHolder.tvStatus.setText(test.getStatus());
            // Any status other than exact "Pass" tints the five cells red; "Pass" tints them light
            // blue.
            if(!test.getStatus().equals("Pass")) {
                testHistoryViewHolder.tvDate.setBackgroundColor(context.getResources().getColor(R.color.red_trans));
                testHistoryViewHolder.tvSubject.setBackgroundColor(context.getResources().getColor(R.color.red_trans));
                testHistoryViewHolder.tvDes.setBackgroundColor(context.getResources().getColor(R.color.red_trans));
                testHistoryViewHolder.tvMarks.setBackgroundColor(context.getResources().getColor(R.color.red_trans));
                testHistoryViewHolder.tvStatus.setBackgroundColor(context.getResources().getColor(R.color.red_trans));
            }else{
                testHistoryViewHolder.tvDate.setBackgroundColor(context.getResources().getColor(R.color.blue_light_trans));
                testHistoryViewHolder.tvSubject.setBackgroundColor(context.getResources().getColor(R.color.blue_light_trans));
                testHistoryViewHolder.tvDes.setBackgroundColor(context.getResources().getColor(R.color.blue_light_trans));
                testHistoryViewHolder.tvMarks.setBackgroundColor(context.getResources().getColor(R.color.blue_light_trans));
                testHistoryViewHolder.tvStatus.setBackgroundColor(context.getResources().getColor(R.color.blue_light_trans));
            }
        }else if(viewType==MARK_TESTS_VIEW_TYPE){
            // Mark-tests rows repeat the student card binding of the shared branch above, using
            // the edit-text holder, and show the test's attendance at the row end.
            StudentDetailEtCustomViewHolder stdHolder = (StudentDetailEtCustomViewHolder) holder;
            Students std = null;
            Test test = (Test) filteredList.get(position);
            std = test.getStudent();
            // A selected test below its passing mark turns red, and a selected test at or above it
            // takes the accent colour. For example, with passing 33, obtained 30 shows red_trans
            // and obtained 40 shows colorAccentTrans.
            if(test.isSelected() && test.getObtainedMarks() < test.getPassingMarks()){
                stdHolder.itemView.setBackgroundResource(R.color.red_trans);
            } else if(test.isSelected()) {
                stdHolder.itemView.setBackgroundResource(R.color.colorAccentTrans);
            } else {
                stdHolder.itemView.setBackgroundResource(R.drawable.recycler_item_selector);
                // Only unselected rows have their edit text cleared; selected rows keep whatever
                // text they hold.
                stdHolder.etAboveRollNo.setText("");
            }
            if (std.getStdImage() == null) {
                stdHolder.ivStdImg.setImageResource(R.drawable.camera);
            } else {
                Glide.with(context).load(std.getStdImage()).into(stdHolder.ivStdImg);
            }
            stdHolder.tvStdName.setText(std.getStdName());
            stdHolder.tvStdRollNo.setText("Roll Number:" + std.getRollNo());
            stdHolder.tvStdGName.setText(std.getStdFatherName());
            stdHolder.tvBelowGName.setText(std.getClasses().toString());
            // Unlike the shared student-card branch, there is no upper-right text view here, so
            // struck-off changes only the text colours.
            if(std.isStruckOff()){
                stdHolder.tvStdRollNo.setTextColor(Color.RED);
                stdHolder.tvStdName.setTextColor(Color.RED);
            }else{
                stdHolder.tvStdRollNo.setTextColor(Color.BLACK);
                stdHolder.tvStdName.setTextColor(Color.BLACK);
            }
            // Test attendance uses the same flags as Attendance status; anything else is
            // absent.
            if(test.getAttendance() == Attendance.PRESENT_FLAG) {
                stdHolder.tvEnd.setText("Present");
                stdHolder.tvEnd.setTextColor(ContextCompat.getColor(context,R.color.green_dark));
            } else if(test.getAttendance() == Attendance.LEAVE_FLAG) {
                stdHolder.tvEnd.setText("Leave");
                stdHolder.tvEnd.setTextColor(Color.BLUE);
            } else {
                stdHolder.tvEnd.setText("Absent");
                stdHolder.tvEnd.setTextColor(Color.RED);
            }
        }
        // Runs on every bind, so every row fades in again whenever filtering calls
        // notifyDataSetChanged.
        setFadeAnimation(holder.itemView);
    }

    /**
     * Counts the shown items, not the full list, so filtering changes how many rows RecyclerView
     * asks for.
     */
    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    /**
     * Holds the shared student-card views and forwards taps to mListener with the row's layout
     * position, which indexes filteredList, so listeners should resolve items through getItem.
     */
    public class StudentDetailCustomViewHolder extends RecyclerView.ViewHolder {
        private TextView tvStdName, tvStdGName, tvStdRollNo, tvBelowGName, tvEnd, tvAboveRollNo;
        private ImageView ivStdImg;

        public StudentDetailCustomViewHolder(View view) {
            super(view);
            tvStdName = view.findViewById(R.id.tvMain);
            ivStdImg = view.findViewById(R.id.iv);
            tvStdGName = view.findViewById(R.id.tvBelowMain);
            tvStdRollNo = view.findViewById(R.id.tvRightBottom);
            tvBelowGName = view.findViewById(R.id.tvThird);
            tvEnd = view.findViewById(R.id.tvEnd);
            tvAboveRollNo = view.findViewById(R.id.tvAboveRightBottom);

            // The listener is read at tap time, not at creation, so a listener set after rows
            // exist still receives their clicks.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClicked(view, getLayoutPosition());
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mListener != null) {
                        mListener.onItemLongClicked(view, getLayoutPosition());
                    }
                    // Returning true consumes the long press, so no ordinary click follows it on
                    // release.
                    return true;
                }
            });
        }
    }

    /**
     * Holds the single text view of a class row and forwards clicks and long clicks like the
     * student-card holder.
     */
    public class ClassesListViewHolder extends RecyclerView.ViewHolder {
        private TextView txt;

        public ClassesListViewHolder(View view) {
            super(view);
            txt = view.findViewById(R.id.text);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClicked(view, getLayoutPosition());
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mListener != null) {
                        mListener.onItemLongClicked(view, getLayoutPosition());
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Holds the month, amount and date cells of a fee history row.
     */
    public class FeeHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView feeAmount, feeDate, feeMonth;

        public FeeHistoryViewHolder(View view) {
            super(view);
            feeMonth = view.findViewById(R.id.tv_month);
            feeAmount = view.findViewById(R.id.tv_amount);
            feeDate = view.findViewById(R.id.tv_date);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClicked(view, getLayoutPosition());
                    }
                }
            });
            // Forwards long presses like the other holders but returns false.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mListener != null) {
                        mListener.onItemLongClicked(view, getLayoutPosition());
                    }
                    // Because the long press is not consumed, Android also delivers a normal click
                    // on release, so mListener can get both callbacks for one gesture.
                    return false;
                }
            });
        }
    }

    /**
     * Holds the roll number, name, count and percentage cells; it registers only a click listener,
     * so long presses on these rows do not reach mListener.
     */
    public class AttendanceNumbersViewHolder extends RecyclerView.ViewHolder {
        private TextView tvRollNo, tvName, tvPresents, tvAbsents, tvLeave, tvPer;

        public AttendanceNumbersViewHolder(View view) {
            super(view);
            tvRollNo = view.findViewById(R.id.tv_roll_no);
            tvName = view.findViewById(R.id.tv_std_name);
            tvAbsents = view.findViewById(R.id.tv_absent);
            tvPresents = view.findViewById(R.id.tv_present);
            tvLeave = view.findViewById(R.id.tv_leave);
            tvPer = view.findViewById(R.id.tv_percentage);

            view.setOnClickListener(new View.OnClickListener() {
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
     * Holds the date, status and time cells of an attendance detail row; clicks are forwarded,
     * long presses are not.
     */
    public class AttendanceDetailViewHolder extends RecyclerView.ViewHolder {
        private TextView attendanceDate, attendanceStatus, attendanceTime;

        public AttendanceDetailViewHolder(View view) {
            super(view);
            attendanceDate = view.findViewById(R.id.tv_attendance_date);
            attendanceStatus = view.findViewById(R.id.tv_attendance);
            attendanceTime = view.findViewById(R.id.tv_attendance_time);

            view.setOnClickListener(new View.OnClickListener() {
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
     * Holds the five cells of a test history row and forwards both clicks and long presses,
     * consuming the long press.
     */
    public class TestHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate, tvSubject, tvDes, tvMarks, tvStatus;

        public TestHistoryViewHolder(View view) {
            super(view);
            tvDate = view.findViewById(R.id.tv_date);
            tvSubject = view.findViewById(R.id.tv_subject);
            tvDes = view.findViewById(R.id.tv_desc);
            tvMarks = view.findViewById(R.id.tv_marks);
            tvStatus = view.findViewById(R.id.tv_status);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClicked(view, getLayoutPosition());
                    }
                }

            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mListener != null) {
                        mListener.onItemLongClicked(view, getLayoutPosition());
                    }
                    return true;
                }
            });

        }
    }

    /**
     * Like the student-card holder but with an edit text for marks in place of the upper-right
     * text, and with focus changes reported to etListener.
     */
    public class StudentDetailEtCustomViewHolder extends RecyclerView.ViewHolder {
        private TextView tvStdName, tvStdGName, tvStdRollNo, tvBelowGName, tvEnd;
        private ImageView ivStdImg;
        private TextInputEditText etAboveRollNo;

        public StudentDetailEtCustomViewHolder(View view) {
            super(view);
            tvStdName = view.findViewById(R.id.tvMain);
            ivStdImg = view.findViewById(R.id.iv);
            tvStdGName = view.findViewById(R.id.tvBelowMain);
            tvStdRollNo = view.findViewById(R.id.tvRightBottom);
            tvBelowGName = view.findViewById(R.id.tvThird);
            tvEnd = view.findViewById(R.id.tvEnd);
            etAboveRollNo = view.findViewById(R.id.etRow);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClicked(view, getLayoutPosition());
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mListener != null) {
                        mListener.onItemLongClicked(view, getLayoutPosition());
                    }
                    return true;
                }
            });

            // Focus events let the caller read or store the entered marks when the field loses
            // focus, without a text watcher.
            etAboveRollNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View et, boolean b) {
                    if(etListener != null){
                        // Passes the whole row view, the edit text that changed focus, whether it
                        // gained focus and the row's layout position, in that order.
                        etListener.onFocusChangeListener(view, et, b, getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Indexes the shown list, matching the positions passed to the click and focus listeners;
     * after a filter, position 0 is the first match, not the first item given to the constructor.
     */
    public RecyclerViewItems getItem(int position) {
        return filteredList.get(position);
    }

    /**
     * Replaces any earlier listener; passing null turns off click and long-click forwarding for
     * every row.
     */
    public void setListener(RecyclerViewClickListener clickListener){
        mListener = clickListener;
    }

    /**
     * Replaces any earlier edit-text listener; only mark-tests rows use it.
     */
    public void setEditTextListener(RecyclerViewEditTextListener recyclerViewEditTextListener){
        etListener = recyclerViewEditTextListener;
    }

    /**
     * Returns a new Filter on each call; the adapter keeps no reference to it, so results from any
     * Filter it returned all land in the same filteredList.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            // Matches by substring against a per-mode search string built from the full list;
            // modes without a branch here (mark-attendance, mark-tests and fee history) match
            // nothing, so any non-empty query empties those lists.
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // Built in a local list: this runs off the main thread, and the adapter's list changes
                // only in publishResults, right before it notifies.
                List<RecyclerViewItems> filteredItems;
                // An empty query restores the constructor's list object itself, so all items show
                // again.
                if (charSequence.toString().isEmpty()) {
                    // Positions reported by click listeners and getItem always index filteredList,
                    // never the unfiltered list.
                    filteredItems = list;
                } else {
                    ArrayList<RecyclerViewItems> filteredResult = new ArrayList<>();
                    // The query is lowercased once here and each search string is lowercased
                    // before the test, so matching ignores case: "ROLL" and "roll" find the same
                    // rows.
                    charSequence = charSequence.toString().toLowerCase();
                    for (int i = 0; i < list.size(); i++) {
                        if (viewType == STUDENT_VIEW_TYPE || viewType == ATTENDANCE_NUMBERS_VIEW_TYPE) {
                            Students students = (Students) list.get(i);
                            // Roll number, class, name and date of birth are joined with spaces,
                            // and "struck off" is appended with no space before it, so typing
                            // "struck off" lists only struck-off students.
                            String str = students.getRollNo() + " " + students.getClasses().toString() + " " + students.getStdName() +" "+students.getDOBString();
                            if(students.isStruckOff()){
                                str+="struck off";
                            }
                            if (str.toLowerCase().contains(charSequence.toString())) {
                                filteredResult.add(students);
                            }

                        } else if (viewType == ATTENDANCE_VIEW_TYPE) {
                            Attendance attendance = (Attendance) list.get(i);
                            // Status and flags are appended without separators; for example, roll
                            // "12" present and late gives "...12presentlate". A query of "present"
                            // or "late" still matches, because the test is a substring search.
                            String str = attendance.getStudent().getStdName() + " " + attendance.getStudent().getRollNo();
                            if(attendance.getStatus()==Attendance.PRESENT_FLAG){
                                str+="present";
                            }else if(attendance.getStatus()==Attendance.LEAVE_FLAG){
                                str+="leave";
                            }else{
                                str+="absent";
                            }
                            if(attendance.getStudent().isStruckOff()){
                                str+="struck off";
                            }
                            if(attendance.isLate()){
                                str+="late";
                            }
                            if (str.toLowerCase().contains(charSequence.toString())) {
                                filteredResult.add(attendance);
                            }
                        }else if(viewType==ATTENDANCE_DETAIL_VIEW_TYPE){
                            Attendance attendance = (Attendance) list.get(i);
                            // Detail rows search only the date string plus status and lateness
                            // words, so a name or roll number query finds nothing in this mode.
                            String str=attendance.getDateString();
                            if(attendance.getStatus()==Attendance.PRESENT_FLAG){
                                str+="present";
                            }else if(attendance.getStatus()==Attendance.LEAVE_FLAG){
                                str+="leave";
                            }else{
                                str+="absent";
                            }
                            if(attendance.isLate()){
                                str+="late";
                            }
                            if(str.toLowerCase().contains(charSequence.toString())){
                                filteredResult.add(attendance);
                            }
                        }else if (viewType == TEST_CLASS_WISE_VIEW_TYPE) {
                            Test test = (Test) list.get(i);
                            // Class-wise tests are searched by student roll and name, status,
                            // subject and description, so "fail" lists every failed entry.
                            String str = test.getStudent().getRollNo() + " " + test.getStudent().getStdName() + " " + test.getStatus() + " " + test.getSubjectName() + " " + test.getOtherDes();
                            if (str.toLowerCase().contains(charSequence.toString())) {
                                filteredResult.add(test);
                            }
                        } else if(viewType == TEST_HISTORY_VIEW_TYPE) {
                            Test test = (Test) list.get(i);
                            // History rows are searched by subject, status and description; the
                            // student is not included.
                            String str = test.getSubjectName() + " " + test.getStatus() + " " + test.getSubjectName() + " " + test.getOtherDes();
                            if (str.toLowerCase().contains(charSequence.toString())) {
                                filteredResult.add(test);
                            }
                        } else if(viewType==CLASSES_VIEW_TYPE){
                            Classes classes=(Classes)list.get(i);
                            // Classes are matched on class name and section joined by a space, so
                            // "5 a" matches class "5" section "a" but "5a" does not.
                            String str=classes.getClassName()+" "+classes.getSectionName();
                            if(str.toLowerCase().contains(charSequence.toString())){
                                filteredResult.add(classes);
                            }
                        }else if(viewType==FEE_STUDENTS){
                            Fee fee = (Fee) list.get(i);
                            // Fee rows are searched by the student's roll number, class and name
                            // only, not by amount or date.
                            String str=fee.getStd().getRollNo()+" "+fee.getStd().getClasses().toString()+" "+fee.getStd().getStdName();
                            if(str.toLowerCase().contains(charSequence.toString())){
                                filteredResult.add(fee);
                            }
                        }
                    }
                    filteredItems = filteredResult;
                }
                // The count is stored with the values as the Filter API expects, but
                // publishResults reads only values.
                filterResults.count = filteredItems.size();
                filterResults.values = filteredItems;
                return filterResults;
            }

            // Runs on the main thread after filtering, so swapping filteredList and notifying here
            // keeps RecyclerView from seeing the list change during a layout pass.
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast expects an ArrayList, the type built for a non-empty query; for an
                // empty query it is the list given to the constructor.
                filteredList = (ArrayList<RecyclerViewItems>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Returns -1 if setViewType was never called.
     */
    public int getViewType() {
        return viewType;
    }

    /**
     * Set the mode before the adapter is attached or filtered, because onCreateViewHolder,
     * onBindViewHolder and the filter all read it on each call.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Fades the row from fully transparent to opaque over FADE_DURATION.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    /**
     * Grows the view from zero to full size around its own centre over FADE_DURATION; the pivot
     * values of 0.5 relative to self put the centre at half the width and half the height.
     */
    private void setScaleAnimation(View view) {
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

}
