/*
 * Shows the stored classes in a list screen and lets the user add, edit, delete and search them.
 * onCreate builds the toolbar, list and adapter, starts LoadClassesAsyncTask to fill items, and
 * then wires the listeners. The floating button and a left swipe open one shared add/edit dialog,
 * and a right swipe confirms a single delete. A long press enters a multi-selection mode whose
 * menu actions select all rows or bulk delete them through MultiDeleteAsyncTask. The
 * isMultiSelection flag, the two selection lists and the three menu items are shared state kept in
 * step by the click handlers, selectAllItems and resetMultiSelectionData, and search text is
 * passed to the adapter's filter.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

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
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.CustomRecyclerViewAdapter;
import com.belmelin.schoolmanagementsystem.commons.DividerItemDecoration;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.commons.RecyclerViewClickListener;
import com.belmelin.schoolmanagementsystem.commons.SwipeController;
import com.belmelin.schoolmanagementsystem.models.studentmodels.ClassesModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the floating button and its own query listener for
 * the search view.
 */
public class ClassesList extends AppCompatActivity implements View.OnClickListener , SearchView.OnQueryTextListener{
    private RecyclerView recyclerView = null;
    private CustomRecyclerViewAdapter adapter = null;
    private List<RecyclerViewItems> items = null;
    private FloatingActionButton btn_add = null;
    private SearchView searchView = null;
    /**
     * True from the first long press until resetMultiSelectionData runs; while true, taps toggle
     * selection, right swipes are ignored, and back clears the selection instead of leaving the
     * screen.
     */
    private boolean isMultiSelection = false;
    /**
     * Selected rows and their adapter positions, added and removed together so both lists describe
     * the same rows; MultiDeleteAsyncTask deletes selectedItems, while onBackPressed uses the
     * positions to unmark rows.
     */
    private ArrayList<Classes> selectedItems = null;
    private ArrayList<Integer> selectedItemsPosition = null;
    /**
     * Set in onCreateOptionsMenu; the long-press handler and resetMultiSelectionData swap their
     * visibility, so delete and select-all show only in multi-selection mode and search only
     * outside it.
     */
    private MenuItem actionDelete = null;
    private MenuItem actionSelectAll;
    private MenuItem actionSearch;
    /**
     * Stays null when AppUtils.isPro() is true, which is why each lifecycle method checks it
     * first.
     */
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classes_list_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initViews creates the lists and adapter that initListeners attaches handlers to, so this
        // order is required.
        initViews();
        initListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_delete, menu);
        actionDelete = menu.findItem(R.id.action_delete);
        actionSelectAll = menu.findItem(R.id.action_select_all);
        actionSearch = menu.findItem(R.id.action_search);
        // The search view comes from the action_search item and is tied to this activity's
        // searchable configuration; every text change comes back to onQueryTextChange.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home arrow goes through onBackPressed, so it also leaves multi-selection mode
            // first rather than closing the screen.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_delete:
                // Nothing is deleted here; the bulk delete starts only when the dialog posts its
                // reply to this main-looper handler.
                AppUtils.showConfirmAlertDialog(this, "Are you sure you want to delete record(s)?" +
                        " All linked students will also deleted.", new Handler(getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // Only ALERT_OK starts the bulk delete; any other reply leaves the
                        // selection as it is.
                        if (msg.what == AppConstants.ALERT_OK) {
                            new MultiDeleteAsyncTask().execute();
                        }
                        return false;
                    }
                }), Color.RED, Color.BLUE);
                break;
            case R.id.action_select_all:
                selectAllItems();
                break;
        }

        // Each handled case still falls through to the superclass call.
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

    @Override
    public void onBackPressed() {
        // In multi-selection mode, back unmarks and redraws each stored position and then leaves
        // the mode without closing the activity.
        if (isMultiSelection) {
            for (int position : selectedItemsPosition) {
                ((Classes) adapter.getItem(position)).setSelected(false);
                adapter.notifyItemChanged(position);
            }
            resetMultiSelectionData();
            return;
        }
        super.onBackPressed();
    }

    private void initViews() {
        btn_add = findViewById(R.id.fab);
        selectedItems = new ArrayList<>();
        selectedItemsPosition = new ArrayList<>();
        items = new ArrayList<>();
        // The cast relies on items being the ArrayList created just above.
        adapter = new CustomRecyclerViewAdapter(this, (ArrayList<RecyclerViewItems>) items);
        adapter.setViewType(CustomRecyclerViewAdapter.CLASSES_VIEW_TYPE);
        recyclerView = findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Loading starts before the listeners are attached; the list stays empty until
        // onPostExecute adds the loaded rows.
        new LoadClassesAsyncTask().execute();
        if (!AppUtils.isPro()) {
            mAdView = findViewById(R.id.adView);
            //Load banner ads...
            new LoadBannerAds(this, mAdView);
        }
    }

    private void initListeners() {
        btn_add.setOnClickListener(this);
        adapter.setListener(new RecyclerViewClickListener() {
            @Override
            public void onItemClicked(View view, final int position) {
                // Taps do nothing outside multi-selection mode; inside it, they flip the row's
                // mark and recolour the tapped view directly instead of notifying the adapter.
                if (isMultiSelection) {
                    ((Classes) adapter.getItem(position)).setSelected(!((Classes) adapter.getItem(position)).isSelected());
                    if (((Classes) adapter.getItem(position)).isSelected()) {
                        view.setBackgroundResource(R.color.colorAccentTrans);
                        selectedItemsPosition.add(new Integer(position));
                        selectedItems.add((Classes) adapter.getItem(position));
                    } else {
                        view.setBackgroundResource(R.drawable.recycler_item_selector);
                        // Passing an Integer object makes remove match the value rather than an
                        // index: with positions [4, 1], tapping row 1 again removes the value 1
                        // and leaves [4].
                        selectedItemsPosition.remove(new Integer(position));
                        selectedItems.remove(adapter.getItem(position));
                    }
                    // Unmarking the last selected row leaves multi-selection mode.
                    if (selectedItems.isEmpty()) {
                        resetMultiSelectionData();
                    }
                }
            }

            @Override
            public void onItemLongClicked(View view, final int position) {
                // A long press only enters the mode; while the mode is already on, long presses
                // are ignored and plain taps do the toggling.
                if (!isMultiSelection) {
                    isMultiSelection = true;
                    ((Classes) adapter.getItem(position)).setSelected(true);
                    adapter.notifyItemChanged(position);
                    selectedItemsPosition.add(new Integer(position));
                    selectedItems.add((Classes) adapter.getItem(position));
                    actionDelete.setVisible(true);
                    actionSelectAll.setVisible(true);
                    actionSearch.setVisible(false);
                    // Hides an expanded search view while rows are being picked.
                    if (searchView.getVisibility() == View.VISIBLE) {
                        searchView.setVisibility(View.GONE);
                    }
                }
            }
        });

        SwipeController swipeController = new SwipeController(this, 0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, Color.BLACK, R.drawable.ic_edit_white_24dp,
                Color.RED, R.drawable.ic_delete_forever_white_24dp,
                new SwipeController.RecyclerItemTouchHelperListener() {
                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
                        final Classes selectedObj = (Classes) adapter.getItem(position);
                        switch (direction) {
                            case ItemTouchHelper.RIGHT:
                                // Each branch notifies the swiped row first so it is drawn back in
                                // place, since a swipe by itself leaves the row moved aside.
                                adapter.notifyItemChanged(position);
                                //Skip this task when adapter in multi selection mode...
                                if (isMultiSelection)
                                    return;
                                // The row object and position are captured at swipe time; the
                                // database delete runs on the main thread only after the dialog
                                // answers ALERT_OK.
                                final ClassesModel model = new ClassesModel(ClassesList.this);
                                Handler handler = new Handler(getMainLooper(), new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        if (msg.what == AppConstants.ALERT_OK) {
                                            //If pressed yes...
                                            if (model.delete(selectedObj) > 0) {
                                                // Removed from items by object, so the list entry is
                                                // found even if its index there differs from the
                                                // adapter position.
                                                items.remove(selectedObj);
                                                //If search running when deleting record...
                                                if (searchView != null && !searchView.getQuery().toString().isEmpty()) {
                                                    searchView.setQuery("", true);
                                                } else {
                                                    adapter.notifyItemRemoved(position);
                                                }
                                                AppUtils.showToast(ClassesList.this, "Deleted...");
                                            }
                                        }
                                        return false;
                                    }
                                });
                                AppUtils.showConfirmAlertDialog(ClassesList.this, "Are you sure you want to delete? "
                                        + "All linked records will be deleted!!!", handler, Color.RED, Color.BLUE);
                                break;
                            case ItemTouchHelper.LEFT:
                                adapter.notifyItemChanged(position);
                                // Opens the shared dialog prefilled from this row, in update mode.
                                addClass(position, true);
                                break;
                        }
                    }
                });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeController);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit is not handled, because filtering already happens on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke refilters the adapter; clearing the query elsewhere arrives here as an
        // empty string.
        adapter.getFilter().filter(newText);
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            // A new class passes -1 with isUpdate false, and that position is never read when
            // isUpdate is false.
            addClass(-1, false);
        }
    }

    /**
     * Builds a dialog with class and section fields, prefilled from the row at pos when updating;
     * the handler runs once the dialog replies and picks update or insert from isUpdate.
     */
    private void addClass(final int pos, final boolean isUpdate) {
        View customView = LayoutInflater.from(this).inflate(R.layout.add_class_dialog_layout, null, false);
        final EditText et_class_name = customView.findViewById(R.id.et_class_name);
        final EditText et_section_name = customView.findViewById(R.id.et_section_name);
        if (isUpdate) {
            Classes classObj = (Classes) adapter.getItem(pos);
            et_class_name.setText(classObj.getClassName());
            et_section_name.setText(classObj.getSectionName());
        }
        Handler handler = new Handler(getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // ALERT_CANCEL does nothing; every other value is treated as save.
                if (msg.what != AppConstants.ALERT_CANCEL) {
                    //If pressed save...
                    String txt = et_class_name.getText().toString();
                    // An empty class name saves nothing and shows no message, while an empty
                    // section name is accepted.
                    if (!txt.isEmpty()) {
                        ClassesModel model = new ClassesModel(ClassesList.this);
                        int insertedId = -1;
                        // An update edits the row's object in place before the database call and
                        // keeps the old values so they can be restored if updateClass returns 0 or
                        // less.
                        if (isUpdate) {
                            Classes oldClassObj = (Classes) adapter.getItem(pos);
                            String oldName = oldClassObj.getClassName(), oldSection = oldClassObj.getSectionName();
                            oldClassObj.setClassName(txt);
                            oldClassObj.setSectionName(et_section_name.getText().toString());
                            insertedId = model.updateClass(oldClassObj);
                            if (insertedId > 0) {
                                // Writes the edited object back at its own index in items.
                                items.set(items.indexOf(oldClassObj), oldClassObj);
                                //If search running when updating record...
                                if (searchView != null && !searchView.getQuery().toString().isEmpty()) {
                                    searchView.setQuery("", true);
                                } else {
                                    adapter.notifyItemChanged(pos);
                                }
                            } else {
                                // Not saved, so the row goes back to what is stored.
                                oldClassObj.setClassName(oldName);
                                oldClassObj.setSectionName(oldSection);
                            }
                        } else {
                            Classes classObj = new Classes(txt, et_section_name.getText().toString());
                            insertedId = model.addClass(classObj);
                            if (insertedId > 0) {
                                items.add(classObj);
                                //If search running when inserting record...
                                if (searchView != null && !searchView.getQuery().toString().isEmpty()) {
                                    searchView.setQuery("", true);
                                } else {
                                    // The new row is appended, so its position is the last index:
                                    // with 4 rows before the insert, items.size() - 1 is 4.
                                    adapter.notifyItemInserted(items.size() - 1);
                                }
                            }
                        }
                        // insertedId holds whichever result the update or insert returned; a value
                        // of 0 or less from either call shows the failure dialog.
                        if (insertedId > 0) {
                            AppUtils.showToast(ClassesList.this, "Class has been added/updated...");
                        } else {
                            AppUtils.showMessageAlertDialog(ClassesList.this, "Failed!!!");
                        }
                    }
                }
                return false;
            }
        });
        AppUtils.showCustomViewDialog(this, "Add/Update Class", customView, handler);
    }


    /**
     * Acts as a toggle: when every row is already selected it clears them all and leaves the mode,
     * otherwise it marks the rest.
     */
    private void selectAllItems() {
        //All items are selected already....
        if (selectedItems.size() == adapter.getItemCount()) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                ((Classes) adapter.getItem(i)).setSelected(false);
                adapter.notifyItemChanged(i);
            }
            resetMultiSelectionData();
            return;
        }
        //Otherwise
        for (int i = 0; i < adapter.getItemCount(); i++) {
            //If it is not selected already....
            if (!((Classes) adapter.getItem(i)).isSelected()) {
                selectedItemsPosition.add(new Integer(i));
                ((Classes) adapter.getItem(i)).setSelected(true);
                selectedItems.add((Classes) adapter.getItem(i));
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Does nothing unless the mode is on, so a second call is harmless; it does not clear the
     * rows' selected flags, which is why callers with marked rows unmark them first.
     */
    private void resetMultiSelectionData() {
        if (isMultiSelection) {
            //When searchView is still open, Reset it first...
            if (searchView != null && !searchView.getQuery().toString().isEmpty()) {
                // Clearing the query reruns the filter with empty text, so the full list is shown
                // again once the mode ends.
                searchView.setQuery("", true);
            }
            isMultiSelection = false;
            selectedItemsPosition.clear();
            selectedItems.clear();
            if (actionDelete.isVisible()) {
                actionDelete.setVisible(false);
            }
            if (actionSelectAll.isVisible()) {
                actionSelectAll.setVisible(false);
            }
            if (!actionSearch.isVisible()) {
                actionSearch.setVisible(true);
            }
            if (searchView.getVisibility() == View.GONE) {
                searchView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class LoadClassesAsyncTask extends AsyncTask<Void, Void, Void> {
        // Filled off the main thread, then put into items in onPostExecute, so the list the
        // adapter reads changes only on the main thread, right before the notify.
        ArrayList<Classes> loaded = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute hides it.
            AppUtils.showProgress(ClassesList.this, "Loading", "Please wait...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            ClassesModel model = new ClassesModel(ClassesList.this);
            loaded.addAll(model.getClasses());
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            AppUtils.hideProgress();
            // Appends the loaded rows, then a full notify redraws the list.
            items.addAll(loaded);
            adapter.notifyDataSetChanged();
        }
    }

    private class MultiDeleteAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set only when deletes reports as many rows as were selected: with 3 selected and a
         * return of 2, it stays false.
         */
        boolean success = false;

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(ClassesList.this, "Deleting", "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // With nothing selected there is no model call and success stays false, so the failure
            // path runs.
            if (selectedItems.isEmpty()) {
                return null;
            }
            try {
                ClassesModel model = new ClassesModel(ClassesList.this);
                if (model.deletes(selectedItems) == selectedItems.size()) {
                    success = true;
                }
            } catch (Exception ex) {
                // An exception also leaves success false, so the failure toast is shown.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();
            if (success) {
                // Removes the deleted rows from items by object equality before the full redraw.
                items.removeAll(selectedItems);
                adapter.notifyDataSetChanged();
            } else {
                AppUtils.showToast(ClassesList.this, "Some records may not deleted... Please refresh the list.");
                // The rows stay, so their selection marks go with the reset below.
                for (Classes classes : selectedItems) classes.setSelected(false);
                adapter.notifyDataSetChanged();
            }
            // Both paths end the mode, clearing the query, both selection lists and the menu
            // state.
            resetMultiSelectionData();
            super.onPostExecute(aVoid);
        }
    }
}
