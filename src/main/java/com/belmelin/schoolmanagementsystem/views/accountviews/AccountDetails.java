package com.belmelin.schoolmanagementsystem.views.accountviews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belmelin.schoolmanagementsystem.BOs.RecyclerViewItems;
import com.belmelin.schoolmanagementsystem.BOs.accountsbos.Accounts;
import com.belmelin.schoolmanagementsystem.BOs.accountsbos.Transactions;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.commons.CustomRecyclerViewAdapterAccounts;
import com.belmelin.schoolmanagementsystem.models.accountmodels.TransactionsModel;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;
import com.belmelin.schoolmanagementsystem.views.ItemsListActivity;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The transactions of the account AccountsList hands over, oldest first, with search and
 * multi-select delete. The button makes a transaction on this account; the list then reloads.
 */
public class AccountDetails extends ItemsListActivity {
    private CustomRecyclerViewAdapterAccounts adapter;
    private Accounts account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = MyApplication.getInstance().getAccount();
        MyApplication.getInstance().setAccount(null);
        adapter = new CustomRecyclerViewAdapterAccounts(this, items);
        adapter.setViewType(CustomRecyclerViewAdapterAccounts.ACCOUNTS_DETAIL_VIEW_TYPE);
        adapter.setListener(this);
        initList(R.layout.activity_account_details, adapter);
        getSupportActionBar().setTitle(account.getName());
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().setAccount(account);
                startActivityForResult(new Intent(AccountDetails.this, MakeTransaction.class), AppConstants.UPDATE_REQUEST_CODE);
            }
        });
        loadList();
    }

    @Override
    protected List<? extends RecyclerViewItems> loadItems() {
        TransactionsModel model = new TransactionsModel(this);
        try {
            QueryBuilder<Transactions, Integer> qb = model.getQueryBuilder();
            qb.orderBy(Transactions.DATE_FIELD_NAME, true).where().eq(Transactions.ACCOUNT_FOREIGN_FIELD_NAME, account.getId());
            return model.gets(qb);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return new ArrayList<Transactions>();
        }
    }

    @Override
    protected long deleteItems(ArrayList<RecyclerViewItems> items) {
        return new TransactionsModel(this).delete((ArrayList<Transactions>) (ArrayList) items);
    }

    @Override
    protected RecyclerViewItems getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) loadList();
    }
}
