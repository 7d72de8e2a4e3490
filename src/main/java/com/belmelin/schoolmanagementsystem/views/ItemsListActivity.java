package com.belmelin.schoolmanagementsystem.views;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Filterable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewSelectionParent;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.DividerItemDecoration;
import com.belmelin.schoolmanagementsystem.commons.LoadBannerAds;
import com.belmelin.schoolmanagementsystem.commons.RecyclerViewClickListener;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the list screens written after the first ones share: the Toolbar, the list loaded off the
 * main thread, search through the adapter's filter, and multi-select delete (long press starts it,
 * taps add or remove rows, the delete menu item asks first); attendance lists also change the
 * status of the selected rows. A tap outside selection opens the row.
 */
public abstract class ItemsListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, RecyclerViewClickListener {

    protected final ArrayList<RecyclerViewItems> items = new ArrayList<>();
    protected final ArrayList<RecyclerViewItems> selectedItems = new ArrayList<>();
    protected RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private MenuItem actionDelete, actionSelectAll, actionSearch, actionShuffle;
    private AdView mAdView;

    /**
     * Sets the screen's layout, which holds toolbar, recycler_view and adView, with the adapter
     * over items.
     */
    protected void initList(int layoutId, RecyclerView.Adapter adapter) {
        setContentView(layoutId);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.adapter = adapter;
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, getResources().getDrawable(R.drawable.line_divider), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        if (!AppUtils.isPro()) {
            mAdView = findViewById(R.id.adView);
            new LoadBannerAds(this, mAdView);
        }
    }

    /**
     * Runs off the main thread.
     */
    protected abstract List<? extends RecyclerViewItems> loadItems();

    /**
     * Runs off the main thread; the number of rows deleted.
     */
    protected abstract long deleteItems(ArrayList<RecyclerViewItems> items);

    protected abstract RecyclerViewItems getItem(int position);

    /**
     * Attendance lists move the selected rows to their next status and store them, off the main
     * thread; other lists can't.
     */
    protected boolean canShuffle() {
        return false;
    }

    protected void shuffleItems(ArrayList<RecyclerViewItems> items) {
    }

    protected void onItemOpened(RecyclerViewItems item) {
    }

    /**
     * Writes a report or an export off the main thread, then opens the file with the mime type.
     */
    protected void exportThenOpen(Callable<File> writer, String mimeType) {
        new ExportAsyncTask(writer, mimeType).execute();
    }

    /**
     * Reloads the list: for the filters (class, date, designation) to call when they change.
     */
    protected final Runnable reloadList = new Runnable() {
        @Override
        public void run() {
            loadList();
        }
    };

    protected void loadList() {
        new LoadAsyncTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_delete, menu);
        actionDelete = menu.findItem(R.id.action_delete);
        actionSelectAll = menu.findItem(R.id.action_select_all);
        actionSearch = menu.findItem(R.id.action_search);
        actionShuffle = menu.findItem(R.id.action_shuffle);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(actionSearch);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_delete:
                AppUtils.showConfirmAlertDialog(this, "Are you sure you want to delete " + selectedItems.size() + " record(s)?",
                        new Handler(getMainLooper(), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                if (msg.what == AppConstants.ALERT_OK) new DeleteAsyncTask().execute();
                                return false;
                            }
                        }), Color.RED, Color.BLUE);
                break;
            case R.id.action_shuffle:
                new ShuffleAsyncTask().execute();
                break;
            case R.id.action_select_all:
                selectedItems.clear();
                for (RecyclerViewItems row : items) {
                    ((RecyclerViewSelectionParent) row).setSelected(true);
                    selectedItems.add(row);
                }
                adapter.notifyDataSetChanged();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClicked(View view, int position) {
        RecyclerViewItems row = getItem(position);
        if (selectedItems.isEmpty()) {
            onItemOpened(row);
            return;
        }
        RecyclerViewSelectionParent selection = (RecyclerViewSelectionParent) row;
        selection.setSelected(!selection.isSelected());
        if (selection.isSelected()) selectedItems.add(row);
        else selectedItems.remove(row);
        adapter.notifyItemChanged(position);
        if (selectedItems.isEmpty()) resetSelection();
    }

    @Override
    public void onItemLongClicked(View view, int position) {
        if (!selectedItems.isEmpty()) return;
        RecyclerViewItems row = getItem(position);
        ((RecyclerViewSelectionParent) row).setSelected(true);
        selectedItems.add(row);
        adapter.notifyItemChanged(position);
        actionDelete.setVisible(true);
        actionSelectAll.setVisible(true);
        actionShuffle.setVisible(canShuffle());
        actionSearch.setVisible(false);
    }

    private void resetSelection() {
        for (RecyclerViewItems row : selectedItems) ((RecyclerViewSelectionParent) row).setSelected(false);
        selectedItems.clear();
        if (actionDelete != null) {
            actionDelete.setVisible(false);
            actionSelectAll.setVisible(false);
            actionShuffle.setVisible(false);
            actionSearch.setVisible(true);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        ((Filterable) adapter).getFilter().filter(newText);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) mAdView.destroy();
    }

    private class LoadAsyncTask extends AsyncTask<Void, Void, List<? extends RecyclerViewItems>> {
        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(ItemsListActivity.this, "Loading", "Please wait...");
        }

        @Override
        protected List<? extends RecyclerViewItems> doInBackground(Void... voids) {
            return loadItems();
        }

        @Override
        protected void onPostExecute(List<? extends RecyclerViewItems> result) {
            AppUtils.hideProgress();
            resetSelection();
            items.clear();
            items.addAll(result);
            adapter.notifyDataSetChanged();
            if (items.isEmpty()) AppUtils.showToast(ItemsListActivity.this, "No record(s) found...");
        }
    }

    private class DeleteAsyncTask extends AsyncTask<Void, Void, Long> {
        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(ItemsListActivity.this, "Deleting", "Please wait...");
        }

        @Override
        protected Long doInBackground(Void... voids) {
            return deleteItems(selectedItems);
        }

        @Override
        protected void onPostExecute(Long deleted) {
            AppUtils.hideProgress();
            AppUtils.showToast(ItemsListActivity.this, deleted + " record(s) deleted");
            loadList();
        }
    }

    private class ShuffleAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(ItemsListActivity.this, "Please wait...", "Attendances are updating...");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            shuffleItems(selectedItems);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AppUtils.hideProgress();
            adapter.notifyDataSetChanged();
        }
    }

    private class ExportAsyncTask extends AsyncTask<Void, Void, File> {
        private final Callable<File> writer;
        private final String mimeType;

        ExportAsyncTask(Callable<File> writer, String mimeType) {
            this.writer = writer;
            this.mimeType = mimeType;
        }

        @Override
        protected void onPreExecute() {
            AppUtils.showProgress(ItemsListActivity.this, "Exporting", "Please wait...");
        }

        @Override
        protected File doInBackground(Void... voids) {
            try {
                return writer.call();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            AppUtils.hideProgress();
            if (file == null || !file.exists())
                AppUtils.showToast(ItemsListActivity.this, "Export failed");
            else
                AppUtils.openFile(ItemsListActivity.this, file, mimeType);
        }
    }
}
