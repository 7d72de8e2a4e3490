/*
 * Writes ORMLite's table configuration file for twelve entity classes when run as a standalone
 * Java program. main hands the class array to OrmLiteConfigUtil.writeConfigFile, which reads each
 * class's annotations and writes one configuration block per class to ormlite_config.txt.
 */
package com.belmelin.schoolmanagementsystem.models;

import com.belmelin.schoolmanagementsystem.BOs.Institution;
import com.belmelin.schoolmanagementsystem.BOs.accountsbos.Accounts;
import com.belmelin.schoolmanagementsystem.BOs.accountsbos.Transactions;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.Designations;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.Salaries;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.Staff;
import com.belmelin.schoolmanagementsystem.BOs.staffbos.StaffAttendances;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Attendance;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Classes;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Fee;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.BOs.studentbos.Test;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfig {

    /**
     * Only classes listed here get an entry in the written file, so an entity left out of this
     * array has no configuration block.
     */
    private static final Class<?>[] classes = new Class[]{
            Classes.class,
            Students.class,
            Fee.class,
            Attendance.class,
            Test.class,
            Staff.class,
            StaffAttendances.class,
            Salaries.class,
            Designations.class,
            Accounts.class,
            Transactions.class,
            Institution.class,
    };

    public static void main(String[] args) throws IOException, SQLException {
        // The bare file name is resolved by OrmLiteConfigUtil, which searches for the project's
        // res/raw directory and writes the file there.
        OrmLiteConfigUtil.writeConfigFile("ormlite_config.txt",classes);
    }
}
