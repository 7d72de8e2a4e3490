/*
 * Shows one of two kinds of rows in a RecyclerView, chosen by a single mode field set through
 * setViewType: account rows with name and balance, or transaction rows with date, detail, credit
 * and debit. The source list stays as given, and a second list holds what the current search
 * shows. Binding, counting and getItem all read the second list, so positions refer to filtered
 * rows. getFilter builds a new filtered list and swaps it in on publish before a full refresh.
 * Taps and long presses on any row go to the listener set by setListener, with the row's layout
 * position.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.accountsbos.Accounts;
import com.belmelin.schoolmanagementsystem.BOs.accountsbos.Transactions;
import com.belmelin.schoolmanagementsystem.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class CustomRecyclerViewAdapterAccounts extends RecyclerView.Adapter<RecyclerView.ViewHolder>
                                       implements Filterable {

    /**
     * Mode values for setViewType; each one picks the row layout and also how list items are cast
     * and searched.
     */
    public static final int ACCOUNTS_VIEW_TYPE = 1,
                            ACCOUNTS_DETAIL_VIEW_TYPE = 2;

    private static final int FADE_DURATION = 500;

    private Context context;
    private List<RecyclerViewItems> list;
    /**
     * Starts at -1, which matches neither mode, so setViewType must be called before rows are
     * created, bound or filtered.
     */
    private int viewType = -1;
    private List<RecyclerViewItems> filteredList;

    public CustomRecyclerViewAdapterAccounts(Context context, List<RecyclerViewItems> list) {
        this.context = context;
        this.list = list;
        // Both fields start as the same list, so until a filter runs the adapter shows every item
        // in the given order.
        filteredList = list;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        RecyclerView.ViewHolder holder = null;
        View view;
        LayoutInflater mInflater = LayoutInflater.from(context);

        // Chooses the layout from the adapter-wide mode rather than the per-position type passed
        // in as i, so every row in one adapter uses the same layout.
        if (viewType == ACCOUNTS_VIEW_TYPE) {
            view = mInflater.inflate(R.layout.row_simple_two_text_layout, viewGroup, false);
            holder = new AccountsViewHolder(view);
        } else if (viewType == ACCOUNTS_DETAIL_VIEW_TYPE) {
            view = mInflater.inflate(R.layout.row_acc_head_detail, viewGroup, false);
            holder = new TransactionsViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {

        if (viewType == ACCOUNTS_VIEW_TYPE) {
            AccountsViewHolder vh = (AccountsViewHolder) holder;
            // Position indexes the filtered list, so with a search active position 0 is the first
            // match, not the first account.
            Accounts obj = (Accounts) filteredList.get(position);

            // Selected items get a flat tint and others get the selector drawable back; both are
            // set because recycled views keep the background of the item they last showed.
            holder.itemView.setBackgroundResource(obj.isSelected() ? R.color.colorAccentTransStaff : R.drawable.recycler_item_selector);
            vh.txt.setText(obj.getName());
            vh.txtBottom.setText("Bal. = " + obj.getBalance());

            // Zero and negative balances show in red: a balance of 0 is red and 1 is black. Both
            // branches set a colour, so a recycled view never keeps red from an earlier row.
            if (obj.getBalance() <= 0)
                vh.txtBottom.setTextColor(Color.RED);
            else
                vh.txtBottom.setTextColor(Color.BLACK);

        } else if (viewType == ACCOUNTS_DETAIL_VIEW_TYPE) {
            TransactionsViewHolder vh = (TransactionsViewHolder) holder;
            Transactions obj = (Transactions) filteredList.get(position);

            holder.itemView.setBackgroundResource(obj.isSelected() ? R.color.colorAccentTransStaff : R.drawable.recycler_item_selector);
            vh.tvDate.setText(obj.getDateString());
            vh.tvDesc.setText(obj.getDetail());
            vh.tvCredit.setText(obj.getCredit() + "");
            vh.tvDebit.setText(obj.getDebit() + "");


        }

        // Runs on every bind, so rows fade in again each time they scroll back on screen or the
        // list is refreshed.
        setFadeAnimation(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults filterResults = new FilterResults();
                // Built in a local list: this runs off the main thread, and the adapter's list changes
                // only in publishResults, right before it notifies.
                List<RecyclerViewItems> filteredItems;

                // An empty query restores the full source list itself, not a copy.
                if (charSequence.toString().isEmpty()) {
                    filteredItems = list;
                } else {
                    List<RecyclerViewItems> filteredLists = new ArrayList<>();
                    // Both the query and the searched text are lowercased, so a query of Fee
                    // matches a name of School fees.
                    String charS = charSequence.toString().toLowerCase();
                    for (int i = 0; i < list.size(); i++) {

                        if(viewType == ACCOUNTS_VIEW_TYPE) {
                            Accounts obj = (Accounts) list.get(i);
                            String dataToSearch = obj.getName().toLowerCase();
                            if (dataToSearch.contains(charS.toString()))
                                filteredLists.add(obj);
                        } else if(viewType == ACCOUNTS_DETAIL_VIEW_TYPE) {
                            Transactions obj = (Transactions) list.get(i);
                            // Transactions are searched on one string that joins date, detail,
                            // credit and debit with spaces. A query can match any of these, or
                            // text spanning two of them, such as the end of the detail and the
                            // start of the credit.
                            String dataToSearch = (obj.getDateString() + " " + obj.getDetail() + " " + obj.getCredit() + " " + obj.getDebit()).toLowerCase();
                            if (dataToSearch.contains(charS.toString()))
                                filteredLists.add(obj);
                        }
                    }
                    filteredItems = filteredLists;
                }
                filterResults.count = filteredItems.size();
                filterResults.values = filteredItems;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // The shown list is replaced only here, right before the full refresh that makes
                // RecyclerView rebind every row.
                filteredList = (ArrayList<RecyclerViewItems>) filterResults.values;

                notifyDataSetChanged();
            }
        };

    }

    public class AccountsViewHolder extends RecyclerView.ViewHolder {
        private TextView txt, txtBottom;

        public AccountsViewHolder(View itemView) {
            super(itemView);

            txt = itemView.findViewById(R.id.text);
            txtBottom = itemView.findViewById(R.id.text_bottom);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Reports the layout position, which indexes the filtered list; pass it to
                        // getItem rather than indexing the source list.
                        mListener.onItemClicked(v, getLayoutPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null) {
                        mListener.onItemLongClicked(v, getLayoutPosition());
                    }
                    // Returning true consumes the long press, so a normal click is not also fired.
                    return true;
                }
            });
        }
    }

    /**
     * Rows take taps and long presses as account rows do.
     */
    public class TransactionsViewHolder extends AccountsViewHolder {
        private TextView tvDate, tvDesc, tvCredit, tvDebit;

        public TransactionsViewHolder(View itemView) {
            super(itemView);

            tvDate = itemView.findViewById(R.id.tv_date);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvCredit = itemView.findViewById(R.id.tv_credit);
            tvDebit = itemView.findViewById(R.id.tv_debit);
        }
    }

    /**
     * Reads from the filtered list, matching the positions given to the click listener.
     */
    public RecyclerViewItems getItem(int pos) {
        return filteredList.get(pos);
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Null until setListener is called; clicks are ignored while it is null.
     */
    private RecyclerViewClickListener mListener = null;

    public void setListener(RecyclerViewClickListener listener) {
        this.mListener = listener;
    }

    private void setFadeAnimation(View view) {
        // Fades from fully transparent to opaque over FADE_DURATION milliseconds.
        AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    private void setScaleAnimation(View view) {
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    // Each position gets its own view type.
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
