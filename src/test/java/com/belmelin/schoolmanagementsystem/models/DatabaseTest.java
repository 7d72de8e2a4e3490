/*
 * Checks, through the app's models, that account balances follow fee and transaction rows, that
 * deleting an account or class removes the rows tied to it, and that the subject list has no
 * repeats. Each test builds its own rows with the helpers below. Results are read back through the
 * models rather than from the objects the test passed in.
 */
package com.belmelin.schoolmanagementsystem.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belmelin.schoolmanagementsystem.BOs.accountsbos.Accounts;
import com.belmelin.schoolmanagementsystem.BOs.accountsbos.Transactions;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Fee;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.models.accountmodels.AccountsModel;
import com.belmelin.schoolmanagementsystem.models.accountmodels.TransactionsModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.ClassesModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.FeeModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.StudentsModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.TestModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * The database the jobs rest on: the balance triggers, the cascades and the models' queries.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Saves an account under the given name and returns the same object, for attaching to fees and
     * transactions.
     */
    private Accounts account(String name) {
        Accounts account = new Accounts(name);
        new AccountsModel(context).add(account);
        return account;
    }

    /**
     * The student's name is "Ali " followed by the roll number, so different roll numbers give
     * different names.
     */
    private Students student(Classes classes, String rollNo) {
        Students student = new Students(rollNo, "", "Ali " + rollNo, new Date(), null, "", "Father", null, null, "0300", "", classes, new Date());
        new StudentsModel(context).add(student);
        return student;
    }

    /**
     * Reads the balance from the list the model returns, matched by id, so the value checked is
     * the stored one; an id missing from the list fails the test.
     */
    private double balanceOf(Accounts account) {
        for (Accounts a : new AccountsModel(context).gets())
            if (a.getId() == account.getId()) return a.getBalance();
        throw new AssertionError("account gone");
    }

    @Test
    public void feeWithAccountRaisesItsBalance() {
        Classes classes = new Classes("Five");
        new ClassesModel(context).addClass(classes);
        Accounts account = account("Fee Account");
        Fee fee = new Fee(student(classes, "1"), "January - 2026", "05-Jan-2026", 500);
        fee.setAccount(account);
        // Adding a fee that carries an account is expected to report 1 and to put its 500 on that
        // account's balance.
        assertEquals(1, new FeeModel(context).add(fee));
        assertEquals(500, balanceOf(account), 0);

        // After the update the balance is 700, not 500 + 700 = 1200: the old amount is replaced,
        // not added to.
        fee.setFeeAmount(700);
        new FeeModel(context).update(fee);
        assertEquals(700, balanceOf(account), 0);
    }

    @Test
    public void transactionsMoveTheBalance() {
        Accounts account = account("Cash");
        Transactions in = new Transactions();
        in.setAccount(account);
        in.setDateFromString("01-Feb-2026");
        in.setCredit(300);
        Transactions out = new Transactions();
        out.setAccount(account);
        out.setDateFromString("02-Feb-2026");
        out.setDebit(120);
        TransactionsModel model = new TransactionsModel(context);
        model.add(in);
        model.add(out);
        // A credit of 300 and a debit of 120 leave 300 - 120 = 180.
        assertEquals(180, balanceOf(account), 0);
        assertEquals(2, model.gets().size());

        // deleting the account deletes its transactions
        new AccountsModel(context).delete(account);
        assertTrue(model.gets().isEmpty());
    }

    @Test
    public void deletingAClassRemovesItsStudents() {
        Classes keep = new Classes("Six");
        Classes gone = new Classes("Seven", "A");
        ClassesModel classesModel = new ClassesModel(context);
        classesModel.addClass(keep);
        classesModel.addClass(gone);
        student(keep, "1");
        student(gone, "1");
        student(gone, "2");

        classesModel.delete(gone);

        StudentsModel studentsModel = new StudentsModel(context);
        // Three students were added, and the two in the deleted class go with it, leaving 1; the
        // kept class is the only class left.
        assertEquals(1, studentsModel.gets(studentsModel.getQueryBuilder()).size());
        assertEquals(1, classesModel.getClasses().size());
    }

    @Test
    public void subjectsAreDistinct() {
        Classes classes = new Classes("Eight");
        new ClassesModel(context).addClass(classes);
        Students student = student(classes, "1");
        TestModel model = new TestModel(context);
        model.add(new com.belmelin.schoolmanagementsystem.BOs.studentbos.Test("03-Mar-2026", "Maths", 50, 30, 20, "", student));
        model.add(new com.belmelin.schoolmanagementsystem.BOs.studentbos.Test("04-Mar-2026", "Maths", 50, 40, 20, "", student));
        model.add(new com.belmelin.schoolmanagementsystem.BOs.studentbos.Test("04-Mar-2026", "English", 50, 10, 20, "", student));
        // Three tests cover two subjects: Maths appears twice but counts once.
        assertEquals(2, model.getSubjects().size());
        assertTrue(model.getSubjects().contains("English"));
    }
}
