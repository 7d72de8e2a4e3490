/*
 * AppConstants gathers app-wide static constants in one place. They cover build flags, store
 * links, shared-preference keys, notification IDs and channels, activity request codes, mode and
 * fragment tags, MIME types, date patterns, export folder names, the database name and the
 * fee-alarm action. The month list and the iText PDF fonts are built once, when the class is first
 * loaded, and are then shared by every caller.
 */
package com.belmelin.schoolmanagementsystem.commons;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Font;

import java.util.Calendar;

public class AppConstants {
    /*Check application version free or pro*/
    public static final boolean isAd = true;
    public static final boolean isManualPaid = false;

    /*Applications IDs*/
    public static final String AD_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static final String PRO_APP_ID = "com.belmelin.schoolmanagementsystem.pro";
    public static final String APP_ID = "com.belmelin.schoolmanagementsystem";

    /*Developer Account Links*/
    public static final String GOOGLE_PLAY_STORE_LINK = "https://play.google.com/store/apps/developer?id=Example+Studio";
    /**
     * Both links append PRO_APP_ID. The scheme form resolves only when the store app is installed,
     * while the web form opens in a browser.
     */
    public static final String AMAZON_WEB_STORE_LINK = "http://www.amazon.com/gp/mas/dl/android?p=" + PRO_APP_ID + "&showAll=1";
    public static final String AMAZON_MARKET_STORE_LINK = "amzn://apps/android?p=" + PRO_APP_ID + "&showAll=1";
    public static final String GOOGLE_MARKET_STORE_LINK = "market://search?q=pub:Example Studio";

    /*App market links*/
    public static final String AMAZON_WEB_LINK = "http://www.amazon.com/gp/mas/dl/android?p=";
    public static final String AMAZON_MARKET_LINK = "amzn://apps/android?p=";
    public static final String GOOGLE_PLAY_LINK = "https://play.google.com/store/apps/details?id=";
    public static final String GOOGLE_MARKET_LINK = "market://details?id=";


    /**
     * These are the package names of the two store apps, which can be compared with installed or
     * installer package names.
     */
    public static final String PLAY_STORE_PACKAGE_NAME = "com.android.vending";
    public static final String AMAZON_APP_STORE_PACKAGE_NAME = "com.amazon.venezia";

    /*Shared Preferences*/
    public static final String PREFS_APP_FIRST_RUN = "isAppFirstRun";
    public static final String PREFS_APP_PASSWORD = "pAssWorD";
    public static final String PREFS_APP_PASS_RECOVERY = "pAssRec";
    public static final String PREFS_CHANGE_PASSWORD = "changePass";
    public static final String PREFS_BIOMETRIC_LOGIN = "biometricLogin";
    public static final String PREFS_OWNER_INFO = "ownerInfo";
    public static final String PREFS_SMS_NOTIFICATION = "isSMSNotify";
    public static final String PREFS_FEE_REMINDER = "feeReminder";
    public static final String PREFS_FEE_REMINDER_MONTH = "feeReminderMonth";
    public static final String PREFS_FEE_NOTIFY_INTERVAL = "feeNotifyInterval";
    public static final String PREFS_INSTITUTION_NAME = "instName";
    public static final String PREFS_INSTITUTION_TIME = "instTime";

    /*Notifications constants*/
    public static final int FIREBASE_NOTIFICATION_ID = 104;
    public static final int NOTIFICATION_STAFF_ATTENDANCE_ID = 102;
    public static final int NOTIFICATION_STUDENT_TEST_ID = 101;
    public static final int NOTIFICATION_STUDENT_ATTENDANCE_ID = 100;
    public static final int NOTIFICATION_SERVICE_ID = 103;
    public static final int STUDENT_NO_FEE_NOTIFICATION_ID = 105;
    public static final int STUDENT_NO_FEE_SMS_NOTIFICATION_ID = 106;

    /**
     * Each channel ID from notify01 to notify07 is used once. On Android 8.0 and later the ID
     * identifies the channel, and the name and description are the text users see in system
     * settings.
     */
    public static final String NOTIFICATION_SERVICE_CHANNEL_ID = "notify04";
    public static final String NOTIFICATION_SERVICE_CHANNEL_NAME = "Notification Service";
    public static final String NOTIFICATION_SERVICE_CHANNEL_DES = "Notification Service is running";

    public static final String NOTIFICATION_STUDENT_ATTENDANCE_CHANNEL_ID = "notify01";
    public static final String NOTIFICATION_STUDENT_ATTENDANCE_CHANNEL_NAME = "Students Attendance SMS Progress Notifications";
    public static final String NOTIFICATION_STUDENT_ATTENDANCE_CHANNEL_DES = "Show sending Students Attendance progress in notification panel";

    public static final String NOTIFICATION_STAFF_ATTENDANCE_CHANNEL_ID = "notify03";
    public static final String NOTIFICATION_STAFF_ATTENDANCE_CHANNEL_NAME = "Staff Attendance SMS Progress Notifications";
    public static final String NOTIFICATION_STAFF_ATTENDANCE_CHANNEL_DES = "Show sending Staff Attendance progress in notification panel";

    public static final String NOTIFICATION_STUDENT_TEST_CHANNEL_ID = "notify02";
    public static final String NOTIFICATION_STUDENT_TEST_CHANNEL_NAME = "Students Test SMS Progress Notifications";
    public static final String NOTIFICATION_STUDENT_TEST_CHANNEL_DES = "Show sending Students Test progress in notification panel";

    public static final String NOTIFICATION_FIREBASE_CHANNEL_ID = "notify05";
    public static final String NOTIFICATION_FIREBASE_CHANNEL_NAME = "Notification Received";
    public static final String NOTIFICATION_FIREBASE_CHANNEL_DES = "Firebase Notification Received";

    public static final String STUDENT_NO_FEE_NOTIFICATION_CHANNEL_ID = "notify06";
    public static final String STUDENT_NO_FEE_NOTIFICATION_CHANNEL_NAME = "STD with No Fee";
    public static final String STUDENT_NO_FEE_NOTIFICATION_CHANNEL_DES = "STD with No Fee";

    public static final String STUDENT_NO_FEE_SMS_NOTIFICATION_CHANNEL_ID = "notify07";
    public static final String STUDENT_NO_FEE_SMS_NOTIFICATION_CHANNEL_NAME = "STD with No Fee SMS";
    public static final String STUDENT_NO_FEE_SMS_NOTIFICATION_CHANNEL_DES = "STD with No Fee SMS";

    /**
     * These are two distinct codes, so a dialog result can be told apart as OK or cancel.
     */
    public static final int ALERT_OK = 1;
    public static final int ALERT_CANCEL = 2;

    /*Requests Codes*/
    public static final int PICK_FILE_REQUEST = 1001;
    public static final int PICK_CONTACT_REQUEST = 1002;
    public static final int TAKE_CAMERA_PIC_REQUEST = 1003;
    public static final int PERMISSIONS_REQUEST_CODE = 1004;
    public static final int DEFAULT_SMS_REQUEST_CODE = 1005;
    public static final int TAKE_GALLERY_PIC_REQUEST = 1006;
    public static final int UPDATE_REQUEST_CODE = 1000;

    /*SMS Keys*/
    public static final String SMS_STUDENTS_ATTENDANCE = "studentsAttendance";
    public static final String SMS_STAFF_ATTENDANCE = "staffAttendance";
    public static final String SMS_STUDENTS_TEST = "studentsTest";
    public static final String SMS_RECEIVED = "smsReceived";

    /*Flags Mode*/
    public static final String INSERT_FLAG_NAME = "insert";
    public static final String UPDATE_FLAG_NAME = "update";
    public static final String VIEW_FLAG_NAME = "view";

    /*Fragments*/
    public static final String FEE_SUBMIT_FLAG_NAME = "feeSubmit";
    public static final String FEE_DETAIL_FLAG_NAME = "feeDetail";
    public static final String ATTENDANCE_HISTORY_FLAG_NAME = "attendanceHistory";
    public static final String TEST_HISTORY_FLAG_NAME = "testHistory";
    public static final String STUDENT_WITH_FEE_FLAG_NAME = "stdWithFee";
    public static final String STUDENT_WITH_NO_FEE_FLAG_NAME = "stdNoFee";

    /*Mime Types*/
    public static final String PDF_MIME_TYPE = "application/pdf";
    public static final String[] IMAGES_MIME_TYPES = {"image/*"};
    public static final String[] CSV_MIME_TYPES = {"text/csv", "text/comma-separated-values"};

    /*Tests*/
    public static final String TO_PRESENT = "toPresent";
    public static final String TO_ABSENT_LEAVE = "toAbsentLeave";
    public static final String TO_FAIL_TEST = "toFail";
    public static final String TO_ALL_TEST = "toAll";
    /**
     * TO_ALL and TO_ALL_TEST share the value "toAll", so a string comparison cannot tell them
     * apart.
     */
    public static final String TO_ALL = "toAll";


    /*Data Formats*/
    public static final String DATE_FORMATTER = "dd-MMM-yyyy";
    public static final String TIME_FORMATTER = "h:mm a";
    public static final String DATE_TIME_FORMATTER = "dd-MMM-yyyy HH:mm:ss";

    public static final String EN_KEY = "YOUR_ENCRYPTION_KEY_HERE";

    public static final String[] ADD_IMAGE_VIEWS_MENU_LIST = {"Gallery", "Camera", "Remove"};

    /*File Folder Names*/
    public static final String APP_FOLDER_NAME = "School Management System/";

    public static final String STUDENT_LIST_FOLDER_NAME = "Student List";
    public static final String STAFF_LIST_FOLDER_NAME = "Staff List";

    public static final String STUDENT_TEST_FOLDER_NAME = "Student Test";
    public static final String STUDENT_ATTENDANCES_FOLDER_NAME = "Student Attendance";
    public static final String STAFF_ATTENDANCES_FOLDER_NAME = "Staff Attendance";

    public static final String ACCOUNT_STATEMENT_FOLDER_NAME = "Account Statements";
    public static final String STUDENT_FEE_FOLDER_NAME = "Student Fee";

    public static final String STUDENT_ID_CARDS_FOLDER_NAME = "Student ID Cards";
    public static final String STAFF_ID_CARD_FOLDER_NAME = "Staff ID Cards";

    public static final String STUDENT_VOUCHER_FOLDER_NAME = "Fee Vouchers";


    public static final String PRIVACY_POLICY_LINK = "https://groups.google.com/forum/#!topic/examplestudio/Jjwh4O-wqHg";
    public static final String USER_GUIDE_LINK = "https://groups.google.com/forum/#!topic/examplestudio/OxCCgBANGjU";

    /*Database Constants*/
    public static final String DATABASE_NAME = "SchoolManagementDB";


    public static final String TEMP_FILE = "tempFile";

    /*Fee Notification Alarm Constants*/
    public static final String FEE_ALARM_ACTION = "ACTION_FEE_NOTIFICATION_ALARM";


    /**
     * The list holds 25 entries in "Month - year" form. If the current year is Y, index 0 is
     * January of Y-1, index 12 is January of Y and index 24 is January of Y+1. The years are read
     * once, when the class loads, so a process still running after New Year keeps the old years
     * until it restarts.
     */
    public static final String[] MONTHS = {
            "January - " + (Calendar.getInstance().get(Calendar.YEAR) - 1),
            "February - " + (Calendar.getInstance().get(Calendar.YEAR) - 1),
            "March - " + (Calendar.getInstance().get(Calendar.YEAR) - 1),
            "April - " + (Calendar.getInstance().get(Calendar.YEAR) - 1),
            "May - " + (Calendar.getInstance().get(Calendar.YEAR) - 1),
            "June - " + (Calendar.getInstance().get(Calendar.YEAR) - 1),
            "July - " + (Calendar.getInstance().get(Calendar.YEAR) - 1),
            "August - " + (Calendar.getInstance().get(Calendar.YEAR) - 1),
            "September - " + (Calendar.getInstance().get(Calendar.YEAR) - 1),
            "October - " + (Calendar.getInstance().get(Calendar.YEAR) - 1),
            "November - " + (Calendar.getInstance().get(Calendar.YEAR) - 1),
            "December - " + (Calendar.getInstance().get(Calendar.YEAR) - 1),

            "January - " + (Calendar.getInstance().get(Calendar.YEAR)),
            "February - " + (Calendar.getInstance().get(Calendar.YEAR)),
            "March - " + (Calendar.getInstance().get(Calendar.YEAR)),
            "April - " + (Calendar.getInstance().get(Calendar.YEAR)),
            "May - " + (Calendar.getInstance().get(Calendar.YEAR)),
            "June - " + (Calendar.getInstance().get(Calendar.YEAR)),
            "July - " + (Calendar.getInstance().get(Calendar.YEAR)),
            "August - " + (Calendar.getInstance().get(Calendar.YEAR)),
            "September - " + (Calendar.getInstance().get(Calendar.YEAR)),
            "October - " + (Calendar.getInstance().get(Calendar.YEAR)),
            "November - " + (Calendar.getInstance().get(Calendar.YEAR)),
            "December - " + (Calendar.getInstance().get(Calendar.YEAR)),

            "January - " + (Calendar.getInstance().get(Calendar.YEAR) + 1),
    };


    /**
     * Every font is Times Roman: sizes 24 and 22 bold, 14 bold twice, 12 bold italic, and 10 in
     * bold, white bold and black bold italic. These static Font objects are mutable and not final,
     * so changing one changes it for every PDF built afterwards.
     */
    public static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 24, Font.BOLD);
    public static Font mCatFont = new Font(Font.FontFamily.TIMES_ROMAN, 22, Font.BOLD);
    public static Font mBold = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
    public static Font mBoldItalic = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLDITALIC);
    public static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
    public static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD);
    public static Font smallWhiteBold = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD, BaseColor.WHITE);
    public static Font smallBlackBoldItalic = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLDITALIC, BaseColor.BLACK);
}
