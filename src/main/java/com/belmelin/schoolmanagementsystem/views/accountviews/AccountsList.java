/*
 * Displays stored accounts in a list where users can add, rename, delete and search them, with an
 * ad banner unless the app is pro. FillListAsyncTask loads rows from AccountsModel in the
 * background into items, the list the adapter shows. Add, rename and single delete go through
 * AppUtils dialogs, whose replies come back to a main-looper Handler. A long press starts
 * multi-selection mode, which swaps the menu to delete and select-all. selectedItems and
 * selectedItemsPosition hold that selection until MultiDeleteAsyncTask, the back key or
 * resetMultiSelectionData clears it.
 */
package com.belmelin.schoolmanagementsystem.views.accountviews;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.accountsbos.Accounts;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.CustomRecyclerViewAdapterAccounts;
import com.belmelin.schoolmanagementsystem.commons.DividerItemDecoration;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.commons.RecyclerViewClickListener;
import com.belmelin.schoolmanagementsystem.commons.SwipeController;
import com.belmelin.schoolmanagementsystem.models.accountmodels.AccountsModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class AccountsList extends AppCompatActivity implements
        View.OnClickListener, SearchView.OnQueryTextListener {

    /**
     * Only looked up and loaded when the app is not pro, so it stays null otherwise; every
     * lifecycle call on it is guarded.
     */
    private AdView mAdView = null;
    private RecyclerView recyclerView = null;
    private CustomRecyclerViewAdapterAccounts adapter = null;
    /**
     * Backing list handed to the adapter; the load, add, remove and set calls here edit it in
     * place and then notify the adapter.
     */
    private List<RecyclerViewItems> items = null;
    private FloatingActionButton btn_add = null;
    private SearchView searchView = null;
    /**
     * The three menu references are assigned in onCreateOptionsMenu and toggled by the selection
     * code to switch between normal and multi-selection menus.
     */
    private MenuItem actionDelete = null;
    private MenuItem actionSearch = null;
    private MenuItem actionSelectAll = null;
    /**
     * True from the first long press until resetMultiSelectionData runs; while set, taps toggle
     * selection and a right swipe does not delete.
     */
    private boolean isMultiSelection = false;
    /**
     * Kept alongside selectedItemsPosition: each selected account is added to both lists and
     * removed from both, so their sizes match.
     */
    private ArrayList<Accounts> selectedItems = null;
    private ArrayList<Integer> selectedItemsPosition = null;


    /**
     * Builds the toolbar with an up arrow, then creates views and adapter before listeners, since
     * initListeners attaches to the adapter and RecyclerView made in initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        initListeners();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_delete, menu);

        // Kept so the long-click and reset code can show or hide these items later without looking
        // them up again.
        actionDelete = menu.findItem(R.id.action_delete);
        actionSearch = menu.findItem(R.id.action_search);
        actionSelectAll = menu.findItem(R.id.action_select_all);

        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        // Collapsing the search view is routed to onBackPressed, so collapsing it during
        // multi-selection clears the selection rather than only closing search.
        actionSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                AccountsList.this.onBackPressed();
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow acts like the back key, so it also leaves multi-selection mode first before
        // the activity can be closed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        } else if (item.getItemId() == R.id.action_delete) {
            // The count is read when the dialog opens; MultiDeleteAsyncTask later deletes whatever
            // selectedItems holds at that time.
            String message = "Are you sure you want to delete " + selectedItems.size() + " record(s)? All linked record(s) will also deleted...";
            Handler handler = new Handler(getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Only ALERT_OK starts the bulk delete; any other reply leaves the selection
                    // in place.
                    if (msg.what == AppConstants.ALERT_OK) {
                        new MultiDeleteAsyncTask().execute();
                    }
                    return false;
                }
            });
            int positiveClr = Color.RED;
            int negativeClr = Color.BLUE;
            AppUtils.showConfirmAlertDialog(this, message, handler, positiveClr, negativeClr);
        } else if (item.getItemId() == R.id.action_select_all) {
            selectAllItems();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null)
            mAdView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null)
            mAdView.destroy();
    }


    /**
     * In multi-selection the back key only cancels the selection: each remembered position has its
     * selected flag cleared and its row redrawn, and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (isMultiSelection) {
            for (int position : selectedItemsPosition) {
                ((Accounts) adapter.getItem(position)).setSelected(false);
                adapter.notifyItemChanged(position);
            }
            resetMultiSelectionData();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            String title = "Add Account";
            String message = "Account Name (Number)";
            String defText = "";
            String okText = "";
            int inputType = InputType.TYPE_CLASS_TEXT;
            // The input dialog posts its reply here; on ALERT_OK, msg.obj holds the typed text,
            // and empty text is ignored.
            Handler handler = new Handler(getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == AppConstants.ALERT_OK) {
                        String name = msg.obj.toString();
                        if (!name.isEmpty()) {
                            AccountsModel model = new AccountsModel(AccountsList.this);
                            Accounts obj = new Accounts(name);
                            // The row is added to the list only when add reports a positive count.
                            // It goes at the end, so with 3 rows the new one is inserted at
                            // position 3.
                            if (model.add(obj) > 0) {
                                items.add(obj);
                                adapter.notifyItemInserted(items.size() - 1);
                                AppUtils.showToast(AccountsList.this, "Account Added...");
                            }
                        }
                    }
                    return false;
                }
            });
            AppUtils.showInputDialog(this, title, message, defText, okText, inputType, handler);
        }
    }

    /**
     * Sets up the lists and adapter, then starts the async load, which fills the shared items list
     * once it finishes.
     */
    private void initViews() {
        items = new ArrayList<>();
        selectedItemsPosition = new ArrayList<>();
        selectedItems = new ArrayList<>();
        adapter = new CustomRecyclerViewAdapterAccounts(AccountsList.this, items);
        adapter.setViewType(CustomRecyclerViewAdapterAccounts.ACCOUNTS_VIEW_TYPE);
        btn_add = (FloatingActionButton) findViewById(R.id.fab);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(AccountsList.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Uses a line drawable as the divider between vertical rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(AccountsList.this, getResources().getDrawable(R.drawable.line_divider_staff), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        new FillListAsyncTask().execute();
        if (!AppUtils.isPro()) {
            mAdView = findViewById(R.id.adView);
            new LoadBannerAds(this, mAdView);
        }
    }

    private void initListeners() {
        btn_add.setOnClickListener(this);

        adapter.setListener(new RecyclerViewClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                // Tapping in multi-selection toggles the row. Selecting adds it to both selection
                // lists, and deselecting removes it from both. The background is set on the tapped
                // view directly instead of notifying the adapter.
                if (isMultiSelection) {
                    ((Accounts) adapter.getItem(position)).setSelected(!((Accounts) adapter.getItem(position)).isSelected());
                    if (((Accounts) adapter.getItem(position)).isSelected()) {
                        v.setBackgroundResource(R.color.colorAccentTransStaff);
                        selectedItemsPosition.add(new Integer(position));
                        selectedItems.add((Accounts) adapter.getItem(position));
                    } else {
                        v.setBackgroundResource(R.drawable.recycler_item_selector);
                        // Wrapping the position in an Integer makes this List.remove(Object),
                        // which removes the value. Passing an int would call remove(int) and
                        // remove by index: with positions [5, 2], removing 2 should leave [5], not
                        // throw for a missing index.
                        selectedItemsPosition.remove(new Integer(position));
                        selectedItems.remove(adapter.getItem(position));
                    }
                    // Deselecting the last selected row ends multi-selection. For example, select
                    // rows 1 and 4, then tap 4 and 1 again, and the mode closes.
                    if (selectedItems.isEmpty()) {
                        resetMultiSelectionData();
                    }
                } else {
                    // Outside multi-selection, the tapped account is stored on the application
                    // object for AccountDetails to read before that screen starts.
                    MyApplication.getInstance().setAccount((Accounts) adapter.getItem(position));
                    startActivity(new Intent(AccountsList.this, AccountDetails.class));
                }
            }

            @Override
            public void onItemLongClicked(View v, int position) {
                // A long press only starts the mode. Later long presses do nothing, and taps add
                // rows to the selection.
                if (!isMultiSelection) {
                    isMultiSelection = true;
                    ((Accounts) adapter.getItem(position)).setSelected(true);
                    adapter.notifyItemChanged(position);
                    selectedItemsPosition.add(new Integer(position));
                    selectedItems.add((Accounts) adapter.getItem(position));
                    actionDelete.setVisible(true);
                    actionSelectAll.setVisible(true);
                    actionSearch.setVisible(false);
                    if (searchView.getVisibility() == View.VISIBLE) {
                        searchView.setVisibility(View.GONE);
                    }
                }

            }
        });

        // Swipes in both directions are enabled. Right deletes on a red background, and left edits
        // with the edit icon on black.
        SwipeController swipeController = new SwipeController(AccountsList.this, 0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, Color.BLACK, R.drawable.ic_edit_white_24dp, Color.RED, R.drawable.ic_delete_forever_white_24dp, new SwipeController.RecyclerItemTouchHelperListener() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
                Accounts selectedObj = (Accounts) adapter.getItem(position);
                switch (direction) {

                    case ItemTouchHelper.RIGHT: {
                        // Rebinding the row brings the swiped item back into view. The delete
                        // happens only after confirmation, and is skipped entirely during
                        // multi-selection.
                        adapter.notifyItemChanged(position);
                        if (isMultiSelection) {
                            return;
                        }

                        final AccountsModel model = new AccountsModel(AccountsList.this);
                        String message = "Are you sure you want to delete? All linked records will be deleted!!!";
                        Handler handler = new Handler(getMainLooper(), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                if (msg.what == AppConstants.ALERT_OK) {
                                    // Only a positive delete count removes the row. With an active
                                    // search the query is cleared, and the list is filtered again
                                    // through onQueryTextChange. Otherwise just the row at the
                                    // swiped position is animated out.
                                    if (model.delete(selectedObj) > 0) {
                                        items.remove(selectedObj);
                                        if (searchView != null && !searchView.getQuery().toString().isEmpty()) {
                                            searchView.setQuery("", true);
                                        } else {
                                            adapter.notifyItemRemoved(position);
                                        }

                                        AppUtils.showToast(AccountsList.this, "Deleted...");
                                    }
                                }
                                return false;
                            }
                        });

                        int positiveClr = Color.RED;
                        int negativeClr = Color.BLUE;
                        AppUtils.showConfirmAlertDialog(AccountsList.this, message, handler, positiveClr, negativeClr);

                        break;
                    }

                    case ItemTouchHelper.LEFT:
                        // Rebinds the swiped row first so it returns to place while the edit
                        // dialog is showing, prefilled with the current name.
                        adapter.notifyItemChanged(position);
                        String title = "Edit Account";
                        String message = "New Account Name (Number)";
                        String defText = selectedObj.getName();
                        String okText = "";
                        int inputType = InputType.TYPE_CLASS_TEXT;
                        Handler handler = new Handler(getMainLooper(), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                if (msg.what == AppConstants.ALERT_OK) {
                                    String name = msg.obj.toString();
                                    // Empty input is ignored. Otherwise the new name is set on the
                                    // same object held in items, and update must report a positive
                                    // count before the row is refreshed or the search is reset.
                                    if (!name.isEmpty()) {
                                        selectedObj.setName(name);
                                        if (new AccountsModel(AccountsList.this).update(selectedObj) > 0) {
                                            items.set(items.indexOf(selectedObj), selectedObj);
                                            AppUtils.showToast(AccountsList.this, "Account Updated...");
                                            if (searchView != null && !searchView.getQuery().toString().isEmpty()) {
                                                searchView.setQuery("", true);
                                            } else {
                                                adapter.notifyItemChanged(position);
                                            }
                                        }
                                    }
                                }
                                return false;
                            }
                        });

                        AppUtils.showInputDialog(AccountsList.this, title, message, defText, okText, inputType, handler);
                        break;
                }
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeController);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returns false so SearchView handles submit its usual way. Filtering already happens on
        // every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on each keystroke through the adapter's filter, including the empty string sent
        // when code clears the query.
        adapter.getFilter().filter(newText);
        return false;
    }

    /**
     * Guarded by isMultiSelection, so a second call, such as after the last row is deselected,
     * changes nothing. It clears any query, empties both selection lists and restores the normal
     * menu and search view.
     */
    private void resetMultiSelectionData() {
        if (isMultiSelection) {

            // Clearing the query with submit set to true runs onQueryTextChange with an empty
            // string, so the filter is applied again with no text.
            if (searchView != null && !searchView.getQuery().toString().isEmpty()) {
                searchView.setQuery("", true);
            }
            isMultiSelection = false;
            selectedItemsPosition.clear();
            selectedItems.clear();

            if (actionDelete.isVisible())
                actionDelete.setVisible(false);

            if (!actionSearch.isVisible())
                actionSearch.setVisible(true);

            if (actionSelectAll.isVisible())
                actionSelectAll.setVisible(false);

            if (searchView.getVisibility() == View.GONE)
                searchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts as a toggle. If every row is already selected, all are cleared and the mode ends.
     * Otherwise only the unselected rows are added. For example, with 5 rows and 2 selected, 3 are
     * added, so a second press sees 5 equal 5 and deselects all.
     */
    private void selectAllItems() {
        if (selectedItems.size() == adapter.getItemCount()) {
            for (int position = 0; position < adapter.getItemCount(); position++) {
                ((Accounts) adapter.getItem(position)).setSelected(false);
                adapter.notifyItemChanged(position);
            }
            resetMultiSelectionData();
        } else {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Skipping rows already selected keeps duplicates out of the selection lists, so
                // the size check above stays valid.
                if (!((Accounts) adapter.getItem(i)).isSelected()) {
                    selectedItemsPosition.add(new Integer(i));
                    ((Accounts) adapter.getItem(i)).setSelected(true);
                    selectedItems.add((Accounts) adapter.getItem(i));
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }


    private class FillListAsyncTask extends AsyncTask<Void, Void, Void> {
        // Filled off the main thread, then put into items in onPostExecute, so the list the
        // adapter reads changes only on the main thread, right before the notify.
        ArrayList<Accounts> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // A progress dialog is shown before loading starts and hidden in onPostExecute.
            AppUtils.showProgress(AccountsList.this, "Loading", "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                AccountsModel model = new AccountsModel(AccountsList.this);
                // Any exception is printed and swallowed, so a failed load shows the same
                // empty-list toast as having no accounts.
                loaded.addAll(model.gets());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();
            items.addAll(loaded);

            // With nothing loaded, only a toast appears, and the adapter is not notified.
            if (items.isEmpty()) {
                AppUtils.showToast(AccountsList.this, "No Account(s) found...");
            } else {
                adapter.notifyDataSetChanged();
            }
            super.onPostExecute(aVoid);
        }
    }

    private class MultiDeleteAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Set only when the delete count matches the selection size. It is read in onPostExecute
         * on the main thread.
         */
        boolean success = false;

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(AccountsList.this, "Deleting", "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // An empty selection returns at once with success still false, so the warning toast
            // appears and the mode is reset.
            if (selectedItems.isEmpty()) {
                return null;
            }
            int result = 0;
            try {
                AccountsModel model = new AccountsModel(AccountsList.this);
                result = model.delete(selectedItems);
                // Treated as all-or-nothing. For example, with 4 selected and 3 deleted, success
                // stays false and items is left as it was, so a reload is suggested.
                if (result == selectedItems.size()) {
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();

            if (success) {
                // The selected accounts leave items before resetMultiSelectionData clears
                // selectedItems; doing it in the other order would remove nothing.
                items.removeAll(selectedItems);
                adapter.notifyDataSetChanged();
            } else {
                AppUtils.showToast(AccountsList.this, "Some records may not deleted... Please refresh the list.");
            }

            // The selection is cleared and the normal menu restored whether or not the delete
            // succeeded.
            resetMultiSelectionData();
            super.onPostExecute(aVoid);
        }
    }
}
