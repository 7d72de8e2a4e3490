/*
 * Exercises the accounts screens: adding, renaming, filtering, selecting and deleting accounts in
 * the list, and cash-in and cash-out transactions that change a stored balance and show on the
 * account's details. transact() follows the home-card path, where MakeTransaction receives no
 * account and the account is chosen in the spinner. State is checked through AccountsModel and
 * TransactionsModel as well as the adapters, so view-only changes would fail.
 */
package com.belmelin.schoolmanagementsystem.views.accountviews;

import static com.belmelin.schoolmanagementsystem.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.RadioButton;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.belmelin.schoolmanagementsystem.BOs.accountsbos.Accounts;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.CustomRecyclerViewAdapterAccounts;
import com.belmelin.schoolmanagementsystem.models.accountmodels.AccountsModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A transaction made on an account moves its balance, and the account's detail screen lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        runTasksInPlace();
    }

    private void transact(Accounts account, String amount, boolean cashIn) {
        // as the home card opens it: no account handed over, so it is picked in the spinner
        MakeTransaction screen = open(MakeTransaction.class);
        Spinner spinner = screen.findViewById(R.id.sp_account);
        // ArrayAdapter.getPosition finds the item with equals. The account passed in must
        // therefore match the spinner's loaded copy, or the position is -1.
        spinner.setSelection(((ArrayAdapter<Accounts>) spinner.getAdapter()).getPosition(account));
        ((EditText) screen.findViewById(R.id.et_trans_des)).setText("Books");
        ((EditText) screen.findViewById(R.id.et_trans_amount)).setText(amount);
        ((RadioButton) screen.findViewById(cashIn ? R.id.rb_cash_in : R.id.rb_cash_out)).setChecked(true);
        // Idling after save lets the stored balance be updated before the caller reads it.
        screen.findViewById(R.id.fab_save).performClick();
        idle();
    }

    @Test
    public void accountsAddRenameSearchAndDelete() throws Exception {
        AccountsList screen = open(AccountsList.class);
        // Each name goes through the floating button's dialog, giving two stored accounts.
        for (String name : new String[]{"Cash", "Bank"}) {
            screen.findViewById(R.id.fab).performClick();
            dialogField(0).setText(name);
            answer(AlertDialog.BUTTON_POSITIVE);
        }
        assertEquals(2, new AccountsModel(context).gets().size());

        // Swiping row 1 left opens a rename dialog. The renamed account must then come first in
        // gets().
        swipeRow(screen, 1, ItemTouchHelper.LEFT);
        dialogField(0).setText("Bank Alfalah");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Bank Alfalah", new AccountsModel(context).gets().get(0).getName());

        // The lowercase query matches the renamed row, so filtering ignores case, and it leaves
        // one row shown.
        screen.onQueryTextChange("alfa");
        idle();
        assertEquals(1, list(screen).getAdapter().getItemCount());
        // select-all while searching takes the shown rows, so back clears them without a crash
        holdRow(screen, 0);
        menu(screen, R.id.action_select_all);
        screen.onBackPressed();
        screen.onQueryTextChange("");
        idle();
        // With the query cleared both rows are back, and neither keeps a selection.
        for (int i = 0; i < 2; i++)
            assertFalse(((Accounts) ((CustomRecyclerViewAdapterAccounts) list(screen).getAdapter()).getItem(i)).isSelected());

        // A right swipe asks to delete one account. A long press on the last row plus the delete
        // action then removes it.
        swipeRow(screen, 0, ItemTouchHelper.RIGHT);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, new AccountsModel(context).gets().size());
        holdRow(screen, 0);
        menu(screen, R.id.action_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(new AccountsModel(context).gets().isEmpty());
    }

    @Test
    public void cashInAndOutMoveTheBalanceAndShowInDetails() {
        // "Other" is added first, so "Cash" is not at spinner position 0 and the selection in
        // transact() actually changes something.
        new AccountsModel(context).add(new Accounts("Other"));
        Accounts cash = new Accounts("Cash");
        new AccountsModel(context).add(cash);

        transact(cash, "500", true);
        transact(cash, "120", false);

        Accounts stored = null;
        // Matching on cash.getId() relies on add() having given this object its id. Cash in 500
        // then out 120 leaves 380.
        for (Accounts a : new AccountsModel(context).gets()) if (a.getId() == cash.getId()) stored = a;
        assertEquals(380, stored.getBalance(), 0);

        AccountsList accounts = open(AccountsList.class);
        // Tapping a row only starts AccountDetails, so the details screen is opened separately
        // afterwards.
        tapRow(accounts, 0);
        assertEquals(AccountDetails.class.getName(), nextScreen(accounts));
        AccountDetails details = open(AccountDetails.class);
        assertEquals(2, list(details).getAdapter().getItemCount());
        // Row 0 shows the cash-in of 500 in its credit column, formatted as a double.
        assertEquals("500.0", rowText(details, 0, R.id.tv_credit));

        // a new transaction from the details preselects this account, and the list reloads
        details.findViewById(R.id.fab).performClick();
        // The intent from the details button carries the account, so MakeTransaction preselects
        // Cash without touching the spinner.
        Intent make = shadowOf(details).getNextStartedActivity();
        MakeTransaction screen = open(MakeTransaction.class, make);
        assertEquals("Cash", ((Accounts) screen.<Spinner>findViewById(R.id.sp_account).getSelectedItem()).getName());
        type(screen, R.id.et_trans_des, "Fees");
        type(screen, R.id.et_trans_amount, "20");
        screen.findViewById(R.id.fab_save).performClick();
        idle();
        // The result code from MakeTransaction is handed back to details by hand. Reloading then
        // shows three rows.
        shadowOf(details).receiveResult(make, shadowOf(screen).getResultCode(), null);
        idle();
        assertEquals(3, list(details).getAdapter().getItemCount());

        holdRow(details, 0);
        menu(details, R.id.action_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Deleting row 0 removes one of the three stored transactions, and the list drops to two.
        assertEquals(2, new com.belmelin.schoolmanagementsystem.models.accountmodels.TransactionsModel(context).gets().size());
        assertEquals(2, list(details).getAdapter().getItemCount());
    }

    @Test
    public void aFractionStaysInTheBalanceAndAnAmountThatIsNoNumberIsRefused() {
        Accounts cash = new Accounts("Cash");
        new AccountsModel(context).add(cash);
        // "12.75" keeps its fraction. "." is no number, so no second transaction is stored and the
        // balance stays 12.75.
        transact(cash, "12.75", true);
        transact(cash, ".", true);
        assertEquals(12.75, new AccountsModel(context).gets().get(0).getBalance(), 0);
        assertEquals(1, new com.belmelin.schoolmanagementsystem.models.accountmodels.TransactionsModel(context).gets().size());
    }
}
