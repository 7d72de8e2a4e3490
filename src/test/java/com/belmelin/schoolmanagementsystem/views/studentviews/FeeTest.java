/*
 * Sets up one fee account and one student, then drives fee submission and the fee history screen.
 * Submission raises the account balance, starts the Pro store intent and offers an SMS. History
 * lists a student's fees with a total, edits one through the submit screen and deletes selected
 * ones. The history screen reads its student from MyApplication, and balances and fees are read
 * back through new model instances after each step.
 */
package com.belmelin.schoolmanagementsystem.views.studentviews;

import static com.belmelin.schoolmanagementsystem.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belmelin.schoolmanagementsystem.BOs.accountsbos.Accounts;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Fee;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;
import com.belmelin.schoolmanagementsystem.models.accountmodels.AccountsModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.FeeModel;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Fees: submitted for a student into an account, its history and total, edited and deleted there.
 */
@RunWith(RobolectricTestRunner.class)
public class FeeTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The one account every fee is paid into, so balance() can read the first account.
     */
    private Accounts account;
    /**
     * The one student, offered as the only suggestion on the submit screen.
     */
    private Students student;

    @Before
    public void setUp() {
        runTasksInPlace();
        account = new Accounts("Fee Account");
        new AccountsModel(context).add(account);
        Classes classes = addClass("Nine");
        student = addStudent(classes, "7", "Rida", "0333");
    }

    private double balance() {
        return new AccountsModel(context).gets().get(0).getBalance();
    }

    private ArrayList<Fee> fees() {
        return new FeeModel(context).gets(new FeeModel(context).getQueryBuilder());
    }

    /**
     * Stores a fee directly through FeeModel, dated 10-Jan-2026 and tied to the account, without
     * going through the submit screen.
     */
    private Fee storedFee(String month, long amount) {
        Fee fee = new Fee(student, month, "10-Jan-2026", amount);
        fee.setAccount(account);
        new FeeModel(context).add(fee);
        return fee;
    }

    @Test
    public void submitRaisesTheAccountAndOffersTheMessage() {
        FeeSubmitActivity screen = open(FeeSubmitActivity.class);
        // The first suggestion in the roll number or name field is the setUp student.
        chooseSuggestion(screen, R.id.aet_std_rollno_name, 0);
        type(screen, R.id.et_fee_amount, "500");
        type(screen, R.id.et_fee_date, "05-Jan-2026");
        screen.findViewById(R.id.btn_ok).performClick();
        idle();

        assertEquals(1, fees().size());
        // The account starts at 0 and one 500 fee makes the balance exactly 500.
        assertEquals(500, balance(), 0);
        // the voucher is Pro: this build shows the store page of the Pro app
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().endsWith(AppConstants.PRO_APP_ID));
        // After the store page intent, confirming the dialog starts an SMS to the student's number
        // with the amount in the text.
        answer(AlertDialog.BUTTON_POSITIVE);
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("smsto:0333", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Dear Rida\nYour dues 500 for the month of"));
    }

    @Test
    public void historyShowsTheTotalAndReloadsAfterAnEdit() {
        // Two fees in different month entries: 400 and 600.
        storedFee(AppConstants.MONTHS[12], 400);
        storedFee(AppConstants.MONTHS[13], 600);
        MyApplication.getInstance().setStudent(student);
        FeeHistoryActivity history = open(FeeHistoryActivity.class);
        assertEquals(2, list(history).getAdapter().getItemCount());
        assertEquals("Total Submitted: 1000", ((TextView) history.findViewById(R.id.stdTotalFee)).getText().toString());

        // Tapping row 0, the 400 fee, and choosing the first list item starts the submit screen
        // for editing.
        tapRow(history, 0);
        pickFromList(0);
        Intent edit = shadowOf(history).getNextStartedActivity();
        assertEquals(FeeSubmitActivity.class.getName(), edit.getComponent().getClassName());
        // Built from the history's own intent, so the submit screen opens on the chosen fee.
        FeeSubmitActivity update = Robolectric.buildActivity(FeeSubmitActivity.class, edit).setup().get();
        idle();
        type(update, R.id.et_fee_amount, "450");
        update.findViewById(R.id.btn_ok).performClick();
        idle();
        // The edit returns RESULT_OK, and the balance becomes 450 + 600 = 1050.
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertEquals(1050, balance(), 0);

        // Delivering that result to the history makes it reload, so its total moves from 1000 to
        // 1050.
        shadowOf(history).receiveResult(edit, Activity.RESULT_OK, null);
        idle();
        assertEquals("Total Submitted: 1050", ((TextView) history.findViewById(R.id.stdTotalFee)).getText().toString());
    }

    @Test
    public void historyDeletesSelectedFeesAndRecountsTheTotal() {
        storedFee(AppConstants.MONTHS[12], 400);
        storedFee(AppConstants.MONTHS[13], 600);
        MyApplication.getInstance().setStudent(student);
        FeeHistoryActivity history = open(FeeHistoryActivity.class);
        // The deleted row may be either fee, so the expected total is read from the one fee left
        // in the store rather than fixed.
        holdRow(history, 0);
        menu(history, R.id.action_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, fees().size());
        assertEquals(1, list(history).getAdapter().getItemCount());
        assertEquals("Total Submitted: " + fees().get(0).getFeeAmount(),
                ((TextView) history.findViewById(R.id.stdTotalFee)).getText().toString());
    }
}
