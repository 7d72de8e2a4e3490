/*
 * Opens the app's SQLite database through ORMLite, builds the full schema on a fresh file,
 * migrates older schemas in steps and hands out cached DAOs per entity. On each open Android calls
 * onConfigure first, which turns on foreign keys for writable connections. It then calls onCreate
 * for a new file or onUpgrade for an older version, and onOpen last. onCreate makes twelve tables
 * and four triggers that move an Accounts balance with inserted Transactions rows and inserted,
 * updated or deleted Fee rows. The DAO getters fetch from ORMLite on first use and keep the result
 * in fields.
 */
package com.belmelin.schoolmanagementsystem.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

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
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Stored in the database file; when an installed file has a lower number, onUpgrade runs with
     * that number as oldVersion. A schema change needs this raised and a matching oldVersion < N
     * block in onUpgrade, and an install at 9, for example, runs the blocks for 10, 11 and 12.
     */
    private static final int DB_VERSION = 12;

    /**
     * Each entity has a plain Dao, whose calls throw checked SQLException, and a
     * RuntimeExceptionDao that rethrows them unchecked; null means the matching getter has not run
     * yet.
     */
    private Dao<Students, Integer> studentsDao = null;
    private RuntimeExceptionDao<Students, Integer> studentsRuntimeDao = null;
    private Dao<Classes, Integer> classesDao = null;
    private RuntimeExceptionDao<Classes, Integer> classesRuntimeDao = null;
    private Dao<Fee, Integer> feeDao = null;
    private RuntimeExceptionDao<Fee, Integer> feeRuntimeDao = null;
    private Dao<Attendance, Integer> attendanceDao = null;
    private RuntimeExceptionDao<Attendance, Integer> attendanceRuntimeExceptionDao = null;
    private Dao<Test, Integer> testDao = null;
    private RuntimeExceptionDao<Test, Integer> testRuntimeExceptionDao = null;
    private Dao<Designations, Integer> designationsDao = null;
    private RuntimeExceptionDao<Designations, Integer> designationsRuntimeExceptionDao = null;
    private Dao<Staff, Integer> staffDao = null;
    private RuntimeExceptionDao<Staff, Integer> staffRuntimeExceptionDao = null;
    private Dao<StaffAttendances, Integer> staffAttendancesDao = null;
    private RuntimeExceptionDao<StaffAttendances, Integer> staffAttendancesRuntimeExceptionDao = null;
    private Dao<Accounts, Integer> accountsDao = null;
    private RuntimeExceptionDao<Accounts, Integer> accountsRuntimeExceptionDao = null;
    private Dao<Transactions, Integer> transactionsDao = null;
    private RuntimeExceptionDao<Transactions, Integer> transactionsRuntimeExceptionDao = null;
    private Dao<Institution, Integer> institutionIntegerDao = null;
    private RuntimeExceptionDao<Institution, Integer> institutionIntegerRuntimeExceptionDao = null;

    /**
     * Nothing is opened here: the file SchoolManagementDB is opened, and created or upgraded, on
     * the first getReadableDatabase or getWritableDatabase call, made directly or through
     * ORMLite's connection source.
     */
    public DatabaseHelper(Context context) {
        super(context, "SchoolManagementDB", null, DB_VERSION);
    }

    /**
     * Runs only for a new database file, inside the transaction Android's open helper already
     * holds, so the begin and end here nest in it. Only ORMLite's checked java.sql.SQLException
     * from table creation is caught; execSQL throws Android's unchecked SQLException, which passes
     * out after the finally has ended the transaction.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            database.beginTransaction();
            // Each call skips a table that already exists instead of failing, so creation does not
            // stop at a table that is already there.
            TableUtils.createTableIfNotExists(connectionSource, Fee.class);
            TableUtils.createTableIfNotExists(connectionSource, Classes.class);
            TableUtils.createTableIfNotExists(connectionSource, Students.class);
            TableUtils.createTableIfNotExists(connectionSource, Attendance.class);
            TableUtils.createTableIfNotExists(connectionSource, Test.class);
            TableUtils.createTableIfNotExists(connectionSource, Designations.class);
            TableUtils.createTableIfNotExists(connectionSource, Staff.class);
            TableUtils.createTableIfNotExists(connectionSource, StaffAttendances.class);
            TableUtils.createTableIfNotExists(connectionSource, Salaries.class);
            TableUtils.createTableIfNotExists(connectionSource, Accounts.class);
            TableUtils.createTableIfNotExists(connectionSource, Transactions.class);
            TableUtils.createTableIfNotExists(connectionSource, Institution.class);

            // The triggers are created after the tables because CREATE TRIGGER fails when its
            // table does not exist yet. They share one transaction with the tables, so either all
            // of them are committed or none.
            // Example: with balance 100, an inserted row with credit 50 and debit 20 gives 130. A
            // row whose account matches no Accounts id changes nothing.
            String sql = "CREATE TRIGGER trigger_update_accounts_on_insert_transaction " +
                    "AFTER INSERT ON Transactions " +
                    "FOR EACH ROW " +
                    "BEGIN " +
                    "UPDATE Accounts SET `balance` = (`balance` + NEW.credit - New.debit) WHERE `id` = NEW.account; " +
                    "END";
            database.execSQL(sql);

            // A fee row adds its feeAmount to the account it names: with balance 200 and a fee of
            // 75 the balance becomes 275. A fee whose account is null matches no Accounts row and
            // changes no balance.
            sql = "CREATE TRIGGER trigger_update_accounts_on_insert_fee " +
                    "AFTER INSERT ON Fee " +
                    "FOR EACH ROW " +
                    "BEGIN " +
                    "UPDATE Accounts SET `balance` = (`balance` + NEW.feeAmount) WHERE `id` = NEW.account; " +
                    "END";
            database.execSQL(sql);

            // Takes the old amount back and adds the new one on OLD.account: a fee raised from 75
            // to 90 turns 275 into 290. With no WHEN clause it also fires when feeAmount is
            // unchanged, which nets to zero. A change of account alone moves nothing, since only
            // the old account's row is updated.
            sql = "CREATE TRIGGER trigger_update_accounts_on_update_fee " +
                    "AFTER UPDATE ON Fee " +
                    "FOR EACH ROW " +
                    "BEGIN " +
                    "UPDATE Accounts SET `balance` = ((`balance` - OLD.feeAmount) + NEW.feeAmount) WHERE `id` = OLD.account; " +
                    "END";
            database.execSQL(sql);

            // Removes a deleted fee's amount from its account. The version 11 upgrade step drops
            // this trigger, so databases that came through that step lack it while newly created
            // ones have it.
            sql = "CREATE TRIGGER trigger_update_accounts_on_delete_fee " +
                    "AFTER DELETE ON Fee " +
                    "FOR EACH ROW " +
                    "BEGIN " +
                    "UPDATE Accounts SET `balance` = (`balance` - OLD.feeAmount) WHERE `id` = OLD.account; " +
                    "END";
            database.execSQL(sql);
            database.setTransactionSuccessful();

        } catch (SQLException e) {
            // The exception is not rethrown, so onCreate returns normally although
            // setTransactionSuccessful was skipped and this transaction's tables and triggers were
            // rolled back.
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Each block tests oldVersion against its own threshold and the blocks run in ascending order,
     * so every step after the stored version runs once: a file at version 3 gets steps 4 to 12,
     * one at 11 only step 12. newVersion is not read. Android runs this inside its own
     * transaction, so the begin and end calls in the blocks nest in it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // A checked SQLException in any step skips all remaining steps and fails the upgrade.
        try {
            if (oldVersion < 2){
                TableUtils.createTableIfNotExists(connectionSource,Attendance.class);
                Dao<Students, Integer> studentsDao = getStudentsDao();
                // SQLite accepts any type name, so String, byte[] and Date are kept as written and
                // only set each column's affinity; existing rows get null in every new column.
                studentsDao.executeRaw("ALTER TABLE `students` ADD COLUMN stdGuardianPId String;");
                studentsDao.executeRaw("ALTER TABLE `students` ADD COLUMN stdPId String;");
                studentsDao.executeRaw("ALTER TABLE `students` ADD COLUMN stdSecondImage byte[];");
                studentsDao.executeRaw("ALTER TABLE `students` ADD COLUMN stdThirdImage byte[];");
                studentsDao.executeRaw("ALTER TABLE `students` ADD COLUMN stdDob Date;");
            }

            if (oldVersion < 3) {
                TableUtils.createTableIfNotExists(connectionSource, Test.class);
            }

            // The attendance table is rebuilt rather than altered, because it gains a UNIQUE
            // (date, stdId) constraint, which ALTER TABLE cannot add, and isPresent is carried
            // over as status.
            if (oldVersion < 4) {
                String sql;
                database.beginTransaction();
                try {
                    // No table named TEMP may exist yet, or CREATE TABLE fails and the step rolls
                    // back; the version 9 step reuses the name, which is free again once this
                    // table has been renamed.
                    sql = "CREATE TABLE `TEMP` ("
                            + "`date` VARCHAR , "
                            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT , "
                            + "`status` INTEGER , "
                            + "`stdId` integer references Students(id) on delete cascade , "
                            + "UNIQUE (`date`,`stdId`) )";

                    database.execSQL(sql);

                    // copy the data.
                    sql = "INSERT INTO `TEMP` (`date`,`id`,`status`,`stdId`) "
                            + " SELECT `date`,`id`,`isPresent`,`stdId` FROM `attendance`";

                    // Ids are copied unchanged, so rows keep their keys. If two old rows share a
                    // date and stdId, the UNIQUE constraint rejects the insert and the whole step
                    // rolls back.
                    database.execSQL(sql);

                    // toss the old table
                    sql = "DROP TABLE `attendance`";

                    database.execSQL(sql);

                    // rename the new one to the old name.
                    sql = "ALTER TABLE `TEMP` RENAME TO `attendance`";

                    database.execSQL(sql);

                    // Remap status 0 to 3.
                    sql = "UPDATE `attendance` SET status=3 WHERE status=0";
                    // For example, a row copied with isPresent 0 ends with status 3, while one
                    // copied with 1 keeps status 1.
                    database.execSQL(sql);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }

            if (oldVersion < 5) {
                database.beginTransaction();
                // ADD COLUMN with a default fills every existing student row with 0, so old rows
                // read as false.
                String sql = "ALTER TABLE `students` ADD COLUMN isStruckOff BOOLEAN default 0";
                database.execSQL(sql);
                database.setTransactionSuccessful();
                database.endTransaction();
            }

            if (oldVersion < 6) {
                TableUtils.createTableIfNotExists(connectionSource, Designations.class);
                TableUtils.createTableIfNotExists(connectionSource, Staff.class);
                TableUtils.createTableIfNotExists(connectionSource, StaffAttendances.class);
                TableUtils.createTableIfNotExists(connectionSource, Salaries.class);
            }

            if (oldVersion < 7) {
                database.beginTransaction();
                // Permanently removes every staff row with no designation; since onConfigure has
                // turned foreign keys on, rows that reference these staff follow their own ON
                // DELETE rules.
                String sql = "DELETE FROM `staff` WHERE `staffDesignationId` IS NULL";
                database.execSQL(sql);
                database.setTransactionSuccessful();
                database.endTransaction();
            }

            if (oldVersion < 8) {
                TableUtils.createTableIfNotExists(connectionSource, Accounts.class);
                TableUtils.createTableIfNotExists(connectionSource, Transactions.class);
            }

            // Rebuilds transactions to replace a single amount and transNature with separate
            // credit and debit columns, adds an account reference to Fee and creates the balance
            // triggers, all in one transaction.
            if (oldVersion < 9) {
                String sql;
                database.beginTransaction();
                try {
                    sql = "CREATE TABLE `TEMP` ("
                            + "`date` VARCHAR , "
                            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT ,"
                            + "`detail` VARCHAR, "
                            + "`credit` DOUBLE DEFAULT 0.0,"
                            + "`debit` DOUBLE DEFAULT 0.0 , "
                            + "`account` integer references Accounts(id) on delete cascade)";

                    database.execSQL(sql);

                    // copy the data, splitting the amount into debit or credit by transaction nature.
                    sql = "INSERT INTO `TEMP` (`date`,`id`,`account`,`detail`,`debit`,`credit`) "
                            + " SELECT `date`,`id`,`account`,`detail`,"
                            + " CASE WHEN `transNature` = 0 THEN `amount` ELSE 0.0 END,"
                            + " CASE WHEN `transNature` = 1 THEN `amount` ELSE 0.0 END FROM `transactions`";
                    // For example, amount 40 with transNature 0 becomes debit 40 and credit 0,
                    // with transNature 1 it becomes credit 40 and debit 0, and any other nature
                    // gives 0 on both sides.
                    database.execSQL(sql);

                    // toss the old table
                    sql = "DROP TABLE `transactions`";

                    database.execSQL(sql);

                    // rename the new one to the old name.
                    sql = "ALTER TABLE `TEMP` RENAME TO `transactions`";
                    database.execSQL(sql);

                    // Existing fees get a null account; later, deleting an account sets its fees'
                    // account back to null while foreign keys are on.
                    sql = "ALTER TABLE `Fee` ADD COLUMN account integer references Accounts(id) on delete set null";

                    database.execSQL(sql);

                    // The triggers are made only after the copy, so neither copied transactions
                    // nor existing fees change any balance; only rows written after this step do.
                    sql = "CREATE TRIGGER trigger_update_accounts_on_insert_transaction " +
                            "AFTER INSERT ON Transactions " +
                            "FOR EACH ROW " +
                            "BEGIN " +
                            "UPDATE Accounts SET `balance` = (`balance` + NEW.credit - New.debit) WHERE `id` = NEW.account; " +
                            "END";
                    database.execSQL(sql);

                    sql = "CREATE TRIGGER trigger_update_accounts_on_insert_fee " +
                            "AFTER INSERT ON Fee " +
                            "FOR EACH ROW " +
                            "BEGIN " +
                            "UPDATE Accounts SET `balance` = (`balance` + NEW.feeAmount) WHERE `id` = NEW.account; " +
                            "END";
                    database.execSQL(sql);

                    // Unlike the onCreate version, this trigger fires only when feeAmount changes;
                    // balances end the same either way, since an unchanged amount nets to zero.
                    sql = "CREATE TRIGGER trigger_update_accounts_on_update_fee " +
                            "AFTER UPDATE ON Fee " +
                            "FOR EACH ROW " +
                            "WHEN OLD.feeAmount != New.feeAmount " +
                            "BEGIN " +
                            "UPDATE Accounts SET `balance` = ((`balance` - OLD.feeAmount) + NEW.feeAmount) WHERE `id` = OLD.account; " +
                            "END";
                    database.execSQL(sql);

                    sql = "CREATE TRIGGER trigger_update_accounts_on_delete_fee " +
                            "AFTER DELETE ON Fee " +
                            "FOR EACH ROW " +
                            "BEGIN " +
                            "UPDATE Accounts SET `balance` = (`balance` - OLD.feeAmount) WHERE `id` = OLD.account; " +
                            "END";
                    database.execSQL(sql);

                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }


            if (oldVersion < 10) {
                String sql;
                try {
                    database.beginTransaction();

                    // Existing attendance rows get a null time and isLate 0; both columns are
                    // added in one transaction, so neither is added without the other.
                    sql = "ALTER TABLE `attendance` ADD COLUMN time Date;";
                    database.execSQL(sql);

                    sql = "ALTER TABLE `attendance` ADD COLUMN isLate Boolean DEFAULT 0;";
                    database.execSQL(sql);

                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

            }

            if (oldVersion < 11) {
                String sql;
                try {
                    database.beginTransaction();

                    // IF EXISTS lets this step pass on a file without the trigger. Afterwards,
                    // deleting a fee on an upgraded database leaves its account's balance
                    // unchanged.
                    sql = "DROP TRIGGER IF EXISTS `trigger_update_accounts_on_delete_fee`;";
                    database.execSQL(sql);

                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }

            if (oldVersion < 12) {
                // Creates the Institution table that InstitutionModel reads and writes.
                TableUtils.createTableIfNotExists(connectionSource, Institution.class);
            }

        } catch (SQLException e) {
            // Thrown on, so the upgrade is rolled back and the version stays; the next open
            // tries again.
            throw new RuntimeException(e);
        }
    }

    /**
     * Called after the database connection is opened.
     * The call order is as follows:
     * 1. onConfigure
     * 2. onCreate or onUpgrade
     * 3. onOpen
     *
     * @param db SQLite database object
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

    }

    /**
     * Runs on every open before onCreate or onUpgrade, so foreign keys are already enforced during
     * migrations and their ON DELETE actions take effect. SQLite starts each connection with
     * foreign keys off, which is why this is set on each open.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // From API 28 on, write-ahead logging is switched off for this connection, so SQLite uses
        // its rollback journal and committed data is kept in the main database file.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.P) {
            db.disableWriteAheadLogging();
        }

        /*
         * Enable foreign key constraints on writable databases.
         */
        if (!db.isReadOnly())
            db.setForeignKeyConstraintsEnabled(true);
    }

    /**
     * The parent closes the connection first; the Students, Classes and Fee DAO fields are then
     * cleared, so their getters fetch them again from ORMLite after a reopen.
     */
    @Override
    public void close() {
        super.close();
        studentsDao = null;
        studentsRuntimeDao = null;
        classesDao = null;
        classesRuntimeDao = null;
        feeDao = null;
        feeRuntimeDao = null;
    }

    /**
     * The first call asks ORMLite's getDao, which throws SQLException if the class's table
     * configuration cannot be built; later calls return the cached field. Every getter below
     * follows this pattern.
     */
    public Dao<Students, Integer> getStudentsDao() throws SQLException {
        if (studentsDao == null)
            studentsDao = getDao(Students.class);
        return studentsDao;
    }

    /**
     * The runtime variant wraps the same kind of DAO and rethrows its SQLExceptions unchecked, so
     * callers need no try block around each query.
     */
    public RuntimeExceptionDao<Students, Integer> getStudentsRuntimeDao() throws SQLException {
        if (studentsRuntimeDao == null)
            studentsRuntimeDao = getRuntimeExceptionDao(Students.class);
        return studentsRuntimeDao;
    }

    public Dao<Classes, Integer> getClassesDao() throws SQLException {
        if (classesDao == null)
            classesDao = getDao(Classes.class);
        return classesDao;
    }

    public RuntimeExceptionDao<Classes, Integer> getClassesRuntimeDao() throws SQLException {
        if (classesRuntimeDao == null)
            classesRuntimeDao = getRuntimeExceptionDao(Classes.class);
        return classesRuntimeDao;
    }

    public RuntimeExceptionDao<Fee, Integer> getFeeRuntimeDao() throws SQLException {
        if (feeRuntimeDao == null)
            feeRuntimeDao = getRuntimeExceptionDao(Fee.class);
        return feeRuntimeDao;
    }

    public Dao<Fee, Integer> getFeeDao() throws SQLException {
        if (feeDao == null)
            feeDao = getDao(Fee.class);
        return feeDao;
    }

    public Dao<Attendance, Integer> getAttendanceDao() throws SQLException {
        if (attendanceDao == null)
            attendanceDao = getDao(Attendance.class);
        return attendanceDao;
    }

    public RuntimeExceptionDao<Attendance, Integer> getAttendanceRuntimeExceptionDao() throws SQLException {
        if (attendanceRuntimeExceptionDao == null)
            attendanceRuntimeExceptionDao = getRuntimeExceptionDao(Attendance.class);
        return attendanceRuntimeExceptionDao;
    }

    public Dao<Test, Integer> getTestDao() throws SQLException {
        if (testDao == null)
            testDao = getDao(Test.class);
        return testDao;
    }

    public RuntimeExceptionDao<Test, Integer> getTestRuntimeExceptionDao() throws SQLException {
        if (testRuntimeExceptionDao == null)
            testRuntimeExceptionDao = getRuntimeExceptionDao(Test.class);
        return testRuntimeExceptionDao;
    }

    /**
     * getReadableDatabase opens the file if it is not open yet, so this call alone can run
     * onCreate or onUpgrade.
     */
    public String getDBPath() {
        return getReadableDatabase().getPath();
    }

    public Dao<Designations, Integer> getDesignationsDao() throws SQLException {
        if (designationsDao == null)
            designationsDao = getDao(Designations.class);
        return designationsDao;
    }

    public RuntimeExceptionDao<Designations, Integer> getDesignationsRuntimeDao() throws SQLException {
        if (designationsRuntimeExceptionDao == null)
            designationsRuntimeExceptionDao = getRuntimeExceptionDao(Designations.class);
        return designationsRuntimeExceptionDao;
    }

    public Dao<Staff, Integer> getStaffDao() throws SQLException {
        if (staffDao == null)
            staffDao = getDao(Staff.class);
        return staffDao;
    }

    public RuntimeExceptionDao<Staff, Integer> getStaffRuntimeDao() throws SQLException {
        if (staffRuntimeExceptionDao == null)
            staffRuntimeExceptionDao = getRuntimeExceptionDao(Staff.class);
        return staffRuntimeExceptionDao;
    }

    public Dao<StaffAttendances, Integer> getStaffAttendancesDao() throws SQLException {
        if (staffAttendancesDao == null)
            staffAttendancesDao = getDao(StaffAttendances.class);
        return staffAttendancesDao;
    }

    public RuntimeExceptionDao<StaffAttendances, Integer> getStaffAttendancesRuntimeDao() throws SQLException {
        if (staffAttendancesRuntimeExceptionDao == null)
            staffAttendancesRuntimeExceptionDao = getRuntimeExceptionDao(StaffAttendances.class);
        return staffAttendancesRuntimeExceptionDao;
    }

    public RuntimeExceptionDao<Accounts, Integer> getAccountsRuntimeExceptionDao() throws SQLException {
        if (accountsRuntimeExceptionDao == null)
            accountsRuntimeExceptionDao = getRuntimeExceptionDao(Accounts.class);
        return accountsRuntimeExceptionDao;
    }

    /**
     * Rows inserted through this DAO fire the insert trigger, which adds credit minus debit to the
     * named account, so the balance changes without a separate Accounts update.
     */
    public RuntimeExceptionDao<Transactions, Integer> getTransactionsRuntimeExceptionDao() throws SQLException {
        if (transactionsRuntimeExceptionDao == null)
            transactionsRuntimeExceptionDao = getRuntimeExceptionDao(Transactions.class);
        return transactionsRuntimeExceptionDao;
    }

    public RuntimeExceptionDao<Institution, Integer> getInstitutionRuntimeExceptionDao() throws SQLException {
        if (institutionIntegerRuntimeExceptionDao == null)
            institutionIntegerRuntimeExceptionDao = getRuntimeExceptionDao(Institution.class);
        return institutionIntegerRuntimeExceptionDao;
    }
}
