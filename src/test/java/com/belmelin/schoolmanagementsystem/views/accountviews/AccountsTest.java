package com.belmelin.schoolmanagementsystem.views.accountviews;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmelin.schoolmanagementsystem.BOs.accountsbos.Accounts;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.models.accountmodels.AccountsModel;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * A transaction made on an account moves its balance, and the account's detail screen lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void transact(Accounts account, String amount, boolean cashIn) {
        MyApplication.getInstance().setAccount(account);
        MakeTransaction screen = Robolectric.buildActivity(MakeTransaction.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) screen.findViewById(R.id.et_trans_des)).setText("Books");
        ((EditText) screen.findViewById(R.id.et_trans_amount)).setText(amount);
        ((RadioButton) screen.findViewById(cashIn ? R.id.rb_cash_in : R.id.rb_cash_out)).setChecked(true);
        screen.findViewById(R.id.fab_save).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cashInAndOutMoveTheBalanceAndShowInDetails() {
        new AccountsModel(context).add(new Accounts("Other"));
        Accounts cash = new Accounts("Cash");
        new AccountsModel(context).add(cash);

        transact(cash, "500", true);
        transact(cash, "120", false);

        Accounts stored = null;
        for (Accounts a : new AccountsModel(context).gets()) if (a.getId() == cash.getId()) stored = a;
        assertEquals(380, stored.getBalance());

        MyApplication.getInstance().setAccount(stored);
        AccountDetails details = Robolectric.buildActivity(AccountDetails.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = details.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
