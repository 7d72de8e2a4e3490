/*
 * Backs the database up, changes it, restores the backup, and expects the change to be gone.
 */
package com.belmelin.schoolmanagementsystem.utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.models.studentmodels.ClassesModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void backupThenRestoreBringsTheDataBack() throws Exception {
        ClassesModel model = new ClassesModel(context);
        model.addClass(new Classes("Nine"));
        // copyDatabase is expected to return 1 for a written backup, taken while only "Nine"
        // exists.
        assertEquals(1, AppUtils.copyDatabase(context, "backup one"));

        model.addClass(new Classes("Ten"));
        assertEquals(2, model.getClasses().size());

        // The backup is found by the same name in the DB_BACKUP/ folder and restored from its file
        // URI.
        File backup = AppUtils.getFile("DB_BACKUP/", "backup one");
        assertEquals("Database restored", AppUtils.restoreDataBase(context, Uri.fromFile(backup)));
        // Only the class saved before the backup remains; "Ten" is gone.
        assertEquals(1, new ClassesModel(context).getClasses().size());
    }
}
