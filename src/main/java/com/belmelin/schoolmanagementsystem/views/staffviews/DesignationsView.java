/*
 * Shows the stored designations in a list and lets the user add one from the floating button, edit
 * one by swiping left, delete one by swiping right, or long-press to enter a multi-selection mode
 * where rows are toggled, all selected at once, and deleted together from the menu. The list is
 * filled by a background task at start, and the same items list backs the adapter, so every change
 * updates that list first and then notifies the adapter. The selection lives in three places that
 * must stay in step: each object's selected flag, selectedItems and selectedItemsPosition.
 * resetMultiSelectionData empties the two lists and restores the menu, but callers must clear the
 * flags themselves. Typed search text filters the adapter, and after a save or delete a non-empty
 * query is cleared with submit so the adapter filters again against the changed list. The
 * long-press and reset paths read the menu items and search view, so they rely on
 * onCreateOptionsMenu having run first.
 */
package com.belmelin.schoolmanagementsystem.views.staffviews;

import android.app.SearchManager;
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
import com.belmelin.schoolmanagementsystem.BOs.staffbos.Designations;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.CustomRecyclerViewAdapterStaff;
import com.belmelin.schoolmanagementsystem.commons.DividerItemDecoration;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.commons.RecyclerViewClickListener;
import com.belmelin.schoolmanagementsystem.commons.SwipeController;
import com.belmelin.schoolmanagementsystem.models.staffmodels.DesignationsModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DesignationsView extends AppCompatActivity implements View.OnClickListener, SearchView.OnQueryTextListener{

    private RecyclerView recyclerView = null;
    private CustomRecyclerViewAdapterStaff adapter = null;
    /**
     * Backing list handed to the adapter. Edits and deletes find their object here with indexOf
     * and remove by object rather than by the adapter position.
     */
    private List<RecyclerViewItems> items = null;
    private FloatingActionButton btn_add = null;
    private SearchView searchView = null;
    private boolean isMultiSelection = false;
    /**
     * Kept parallel to selectedItemsPosition: every toggle or select-all adds to or removes from
     * both, so their sizes match while in multi-selection.
     */
    private ArrayList<Designations> selectedItems = null;
    /**
     * Adapter positions recorded when each row was selected. onBackPressed uses them to clear
     * those rows' flags and redraw them.
     */
    private ArrayList<Integer> selectedItemsPosition = null;
    /**
     * These three menu fields stay null until onCreateOptionsMenu assigns them.
     */
    private MenuItem actionDelete;
    private MenuItem actionSearch;
    private MenuItem actionSelectAll;

    /**
     * Assigned only when the app is not pro, so each lifecycle method checks it for null before
     * use.
     */
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designations_view);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initViews must run first because initListeners attaches to the button and adapter it
        // creates.
        initViews();
        initListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_delete, menu);
        // Kept so that entering or leaving multi-selection can show and hide these actions.
        actionDelete = menu.findItem(R.id.action_delete);
        actionSearch = menu.findItem(R.id.action_search);
        actionSelectAll = menu.findItem(R.id.action_select_all);

        // get searchView from menu
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        // Reads this activity's searchable configuration through the system search service.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Listen when a text typed into the search view
        searchView.setOnQueryTextListener(this);

        // Listen when menu item collapse/expand
        actionSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Leave multi-selection or close the screen when collapsed
                onBackPressed();
                // Returning true allows the collapse to proceed.
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Returning true allows the search field to open.
                return true;
            }

        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so in multi-selection it clears the
        // selection instead of closing.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }else if(item.getItemId() == R.id.action_delete){
            // The count in the message is read when the dialog opens. Only a reply with ALERT_OK
            // starts the delete; any other reply changes nothing.
            AppUtils.showConfirmAlertDialog(this, "Are you sure you want to delete "+selectedItems.size()+" records? All" +
                            " linked staff will also deleted...", new Handler(getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    if(message.what == AppConstants.ALERT_OK){
                        new MultiDeleteAsyncTask().execute();
                    }
                    return false;
                }
            }), Color.RED, Color.BLUE);
        }else if(item.getItemId() == R.id.action_select_all){
            selectAllItems();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // In multi-selection, back only drops the selection; otherwise the default back closes the
        // screen.
        if (isMultiSelection) {
            // get the selected items and uncheck them one by one
            for (int i : selectedItemsPosition) {
                ((Designations) adapter.getItem(i)).setSelected(false);
                adapter.notifyItemChanged(i);
            }

            // Runs after the flags are cleared, because the reset itself leaves each object's
            // selected flag unchanged.
            resetMultiSelectionData();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The dialog reports through a main-looper Handler, so the callback can safely touch the
        // list and adapter.
        if(v.getId() == R.id.fab){
            AppUtils.showInputDialog(this, "Add Designation", "Designation Name", "", "", InputType.TYPE_CLASS_TEXT,
                    new Handler(getMainLooper(), new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            if(message.what == AppConstants.ALERT_OK) {
                                // On OK, the reply's obj carries the typed text.
                                String s = message.obj.toString();
                                // An empty name saves nothing and the dialog's answer is ignored.
                                if (s == null || s.isEmpty()) return false;
                                DesignationsModel model = new DesignationsModel(DesignationsView.this);
                                Designations designation = new Designations(s);
                                // The model must return a positive count before the row is added.
                                // With 3 rows, the new one goes to index 3, and notifyItemInserted
                                // gets items.size()-1 = 3.
                                if(model.addDesignation(designation) > 0){
                                    items.add(designation);
                                    adapter.notifyItemInserted(items.size()-1);
                                    AppUtils.showToast(DesignationsView.this, "Designation Added...");
                                }
                            }
                            return false;
                        }
                    }));
        }
    }

    private void initViews(){
        // All three lists are created before the adapter, which receives items directly.
        items = new ArrayList<>();
        selectedItemsPosition = new ArrayList<>();
        selectedItems = new ArrayList<>();
        adapter = new CustomRecyclerViewAdapterStaff(this, items);
        // Sets which row layout the shared staff adapter uses for this screen.
        adapter.setViewType(CustomRecyclerViewAdapterStaff.DESIGNATION_VIEW_TYPE);
        btn_add = (FloatingActionButton) findViewById(R.id.fab);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, getResources().getDrawable(R.drawable.line_divider_staff),
                LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        // Started after the adapter is attached, so onPostExecute can notify an adapter already
        // bound to the list.
        new FillListAsyncTask().execute();

        // Ads implementation
        if(!AppUtils.isPro()) {
            mAdView = (AdView) findViewById(R.id.adView);
            new LoadBannerAds(this, mAdView);
        } // Ads implementation ended
    }

    private void initListeners(){
        btn_add.setOnClickListener(this);

        adapter.setListener(new RecyclerViewClickListener() {
            @Override
            public void onItemClicked(View view, int position) {

                // Selecting or deselecting items
                if (isMultiSelection) {

                    ((Designations) adapter.getItem(position)).setSelected(!((Designations) adapter.getItem(position)).isSelected());

                    if (((Designations) adapter.getItem(position)).isSelected()) {
                        view.setBackgroundResource(R.color.colorAccentTransStaff);
                        selectedItemsPosition.add(new Integer(position));
                        selectedItems.add((Designations) adapter.getItem(position));
                    } else {
                        view.setBackgroundResource(R.drawable.recycler_item_selector);
                        // Passing an Integer object calls remove(Object), which removes the stored
                        // value. With positions [5, 2], deselecting row 2 leaves [5]; remove(2) as
                        // an int would instead target index 2, which does not exist.
                        selectedItemsPosition.remove(new Integer(position));
                        // Removed by object, matching the instance added when it was selected.
                        selectedItems.remove(adapter.getItem(position));
                    }

                    // Deselecting the last selected row leaves multi-selection on its own.
                    if (selectedItems.isEmpty())
                        resetMultiSelectionData();
                }
            }

            @Override
            public void onItemLongClicked(View view, int position) {
                // Enter in multi-selection mode
                if (!isMultiSelection) {
                    isMultiSelection = true;
                    ((Designations) adapter.getItem(position)).setSelected(true);
                    adapter.notifyItemChanged(position);
                    selectedItemsPosition.add(new Integer(position));
                    selectedItems.add((Designations) adapter.getItem(position));

                    // Swaps search for delete and select-all while rows are selected;
                    // resetMultiSelectionData swaps them back.
                    actionDelete.setVisible(true);
                    actionSearch.setVisible(false);
                    actionSelectAll.setVisible(true);

                    if (searchView.getVisibility() == View.VISIBLE) {
                        searchView.setVisibility(View.GONE);
                    }
                }

            }
        });

        // LEFT | RIGHT makes rows swipeable both ways, and onSwiped tells the two apart by
        // direction.
        SwipeController swipeController = new SwipeController(this, 0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, Color.BLACK, R.drawable.ic_edit_white_24dp,
                Color.RED, R.drawable.ic_delete_forever_white_24dp, new SwipeController.RecyclerItemTouchHelperListener() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
                // Captured before any dialog opens, so the callbacks act on this object even if
                // positions change later.
                final Designations selectedObj = (Designations) adapter.getItem(position);
                if(direction == ItemTouchHelper.LEFT){
                    // Redraws the swiped row so it returns to place while the dialog is open.
                    adapter.notifyItemChanged(position);
                    // edit
                    AppUtils.showInputDialog(DesignationsView.this, "Edit Designation", "New Designation Name", selectedObj.getDesignationName(), "", InputType.TYPE_CLASS_TEXT,
                            new Handler(getMainLooper(), new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message message) {
                                    if(message.what == AppConstants.ALERT_OK) {
                                        String s = message.obj.toString();
                                        if (s == null || s.isEmpty()) return false;
                                        String oldName = selectedObj.getDesignationName();
                                        // Set before the update because the model saves the object
                                        // as it now stands.
                                        selectedObj.setDesignationName(s);
                                        DesignationsModel model = new DesignationsModel(DesignationsView.this);
                                        if (model.updateDesignation(selectedObj) > 0){
                                            // Stores the same instance back at its own index,
                                            // found by object rather than the swiped position.
                                            items.set(items.indexOf(selectedObj), selectedObj);
                                            if (searchView != null && !searchView.getQuery().toString().isEmpty()) {
                                                // Clearing the query with submit fires
                                                // onQueryTextChange with an empty string, so the
                                                // adapter filters again over the full list instead
                                                // of redrawing one position.
                                                searchView.setQuery("", true); // applying filter
                                            } else {
                                                adapter.notifyItemChanged(position);
                                            }
                                            AppUtils.showToast(DesignationsView.this, "Designations Updated...");
                                        } else {
                                            // Not saved, so the row keeps the stored name.
                                            selectedObj.setDesignationName(oldName);
                                        }
                                    }
                                    return false;
                                }
                            }));
                }else if (direction == ItemTouchHelper.RIGHT){
                    // delete
                    adapter.notifyItemChanged(position);

                    final int itemPosition = position;
                    // Swipe-delete is ignored in multi-selection, after the row has already been
                    // redrawn in place.
                    if (isMultiSelection)
                        return;

                    final DesignationsModel model = new DesignationsModel(DesignationsView.this);
                    AppUtils.showConfirmAlertDialog(DesignationsView.this, "Are you sure you want to delete? All linked records will be deleted!!!",
                            new Handler(getMainLooper(), new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            if (message.what == AppConstants.ALERT_OK) {
                                // The row leaves the list only when the model reports at least one
                                // deleted record.
                                if (model.delete(selectedObj) > 0) {
                                    items.remove(selectedObj);
                                    AppUtils.showToast(DesignationsView.this, "Deleted...");
                                    if (searchView != null && !searchView.getQuery().toString().isEmpty()) {
                                        searchView.setQuery("", true); // applying filter
                                    } else {
                                        // Uses the position captured at swipe time, which is valid
                                        // only when no search filter is active.
                                        adapter.notifyItemRemoved(itemPosition);
                                    }
                                }
                            }
                            return false;
                        }
                    }), Color.RED, Color.BLUE);
                }
            }
        });

        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        // Attaching makes the swipe callback live on this list.
        itemTouchhelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves the submit to the SearchView's default handling; filtering
        // already happens on each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Runs on every keystroke, and also when setQuery("", true) clears the field, which is how
        // the other paths refresh the filter.
        adapter.getFilter().filter(s);
        return false;
    }

    /**
     * Does nothing outside multi-selection. It ends the mode, empties both selection lists and
     * restores the menu and search view.
     */
    private void resetMultiSelectionData(){
        if(isMultiSelection){
            // An active search is cleared so the full list shows again after leaving the mode.
            if(searchView != null && !searchView.getQuery().toString().isEmpty())
                searchView.setQuery("",true); // applying empty filter

            isMultiSelection = false;
            selectedItemsPosition.clear();
            selectedItems.clear();

            if (actionDelete.isVisible())
                actionDelete.setVisible(false);
            if (!actionSearch.isVisible())
                actionSearch.setVisible(true);
            if (actionSelectAll.isVisible())
                actionSelectAll.setVisible(false);

            if(searchView.getVisibility() == View.GONE)
                searchView.setVisibility(View.VISIBLE);
        }
    }

    private void selectAllItems() {

        // Compared against the adapter's current row count. With 4 rows and 4 selected, the call
        // clears everything and leaves the mode; with 4 rows and 1 selected, it selects the other
        // 3.
        int selectedCount = selectedItems.size();
        int itemCount = adapter.getItemCount();

        // Check if All items selected, then clear the selection
        if (selectedCount == itemCount) {
            // get the selected items and uncheck them one by one
            for (int i=0; i<adapter.getItemCount(); i++) {
                ((Designations) adapter.getItem(i)).setSelected(false);
                adapter.notifyItemChanged(i);
            }

            resetMultiSelectionData();
            return;
        }

        // Select items all items
        for (int i=0; i<adapter.getItemCount(); i++) {
            // Rows already selected are skipped, so neither list gets a duplicate entry.
            if(!((Designations) adapter.getItem(i)).isSelected()) {
                selectedItemsPosition.add(i);
                ((Designations) adapter.getItem(i)).setSelected(true);
                selectedItems.add((Designations) adapter.getItem(i));
                adapter.notifyItemChanged(i);
            }
        }
    }

    private class FillListAsyncTask extends AsyncTask<Void, Void, Void>{
        // Set when the work throws, so the user is told instead of being shown an empty result.
        boolean failed = false;
        // Filled off the main thread, then put into items in onPostExecute, so the list the
        // adapter reads changes only on the main thread, right before the notify.
        ArrayList<Designations> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // A progress dialog covers the load and is hidden in onPostExecute whatever the
            // outcome.
            AppUtils.showProgress(DesignationsView.this, "Loading", "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                DesignationsModel model = new DesignationsModel(DesignationsView.this);
                // Any exception from the model ends up here and sets failed, leaving the list with
                // whatever was added before it.
                loaded.addAll(model.getDesignations());
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();
            // Rows are added before the checks, so an empty result leaves items empty and only the
            // toast shows.
            items.addAll(loaded);
            if (failed) {
                AppUtils.showToast(DesignationsView.this, "Loading Failed...");
            } else if (items.isEmpty()) {
                AppUtils.showToast(DesignationsView.this, "No Designations found...");
            } else {
                // The adapter is notified only when rows loaded without an error.
                adapter.notifyDataSetChanged();
            }
            super.onPostExecute(aVoid);
        }
    }

    private class MultiDeleteAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Set only when the model reports as many deletions as rows were selected.
         */
        boolean success = false;

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(DesignationsView.this,"Deleting", "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // With nothing selected no delete runs, success stays false, and the warning toast
            // appears.
            if (selectedItems.isEmpty())
                return null;

            try {
                DesignationsModel model = new DesignationsModel(DesignationsView.this);
                // An exact count match is required. With 3 selected and 2 deleted, success stays
                // false, the rows stay, and the user is told to refresh.
                if (model.deleteDesignations(selectedItems) == selectedItems.size())
                    success = true;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();
            if (success) {
                // removeAll drops every list entry equal to a selected object, then the whole
                // adapter is redrawn.
                items.removeAll(selectedItems);
                adapter.notifyDataSetChanged();
            }
            else
                AppUtils.showToast(DesignationsView.this, "Some records may not deleted... Please refresh the list.");

            // The mode always ends here, whether or not the delete succeeded.
            resetMultiSelectionData();
            super.onPostExecute(aVoid);
        }
    }
}
