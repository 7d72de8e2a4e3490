/*
 * Gathers the static helpers the screens share: date and time text in fixed patterns, age in whole
 * years, licence flags, toasts and dialogs that report button presses to a Handler, bitmap
 * conversion and resizing, file copies under the app's external files folder, and intents that
 * open other apps. The only state kept between calls is the one progress dialog, which
 * showProgress replaces and hideProgress clears. Dialog helpers return at once; the caller learns
 * the choice later from the Handler message's what. Files go to other apps through a FileProvider
 * whose authority is the package name plus ".provider".
 */
package com.belmelin.schoolmanagementsystem.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.an.biometric.BiometricUtils;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens, models and services.
 */
public class AppUtils {

    /**
     * Dates as the app shows and stores them in text: AppConstants.DATE_FORMATTER.
     */
    public static String dateToString(Date date) {
        // Uses the same pattern that stringToDate reads, so text written here parses back.
        return dateToString(date, AppConstants.DATE_FORMATTER);
    }

    public static String dateToString(Date date, String pattern) {
        // A new SimpleDateFormat on each call, since that class keeps parse state and is not
        // thread-safe; Locale.ENGLISH keeps month names and digits the same in any device
        // language.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Null when the text is not a date in AppConstants.DATE_FORMATTER.
     */
    public static Date stringToDate(String dateString) {
        // Never throws for bad text; it returns null, so callers such as
        // Transactions.setDateFromString must accept a null date.
        return parse(dateString, AppConstants.DATE_FORMATTER);
    }

    public static String timeToString(Date time) {
        return dateToString(time, AppConstants.TIME_FORMATTER);
    }

    /**
     * The time of day on 1 January 1970; null when the text is not in AppConstants.TIME_FORMATTER.
     */
    public static Date stringToTime(String timeString) {
        return parse(timeString, AppConstants.TIME_FORMATTER);
    }

    private static Date parse(String text, String pattern) {
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields such as day 32 roll
            // over into the next month rather than failing.
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            // The trace goes to the log and the caller gets null; a ParseException never leaves
            // this method.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Whole years from first to last: an age from a date of birth.
     */
    public static int getDiffYears(Date first, Date last) {
        // Two calendars in the default time zone, so the year, month and day can be compared field
        // by field.
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(last);
        int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        // Take one year off when the anniversary has not yet come in the last year. Example: first
        // is day 20 of month 5 in year Y and last is day 10 of month 5 in year Y+24; the years
        // give 24, the months tie and 20 > 10, so the result is 23. On day 20 the days tie and it
        // stays 24.
        if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH) ||
                (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }

    /* Purchase and licence checks: this build is the free one. */

    public static boolean isPro() {
        // Pro is true exactly when AppConstants.isAd is false.
        return !AppConstants.isAd;
    }

    public static boolean isManual() {
        return AppConstants.isManualPaid;
    }

    public static boolean isVersionAboveAndroidM() {
        // API 23 (Android 6.0) is where runtime permissions and the platform fingerprint API
        // begin.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * True when the device can log in by fingerprint: hardware present and a finger enrolled.
     */
    public static boolean isFingerprint(Context context) {
        // All three checks must pass; && stops at the first that fails, so the hardware and
        // enrolment queries run only on a supported SDK.
        if (BiometricUtils.isSdkVersionSupported() && BiometricUtils.isHardwareSupported(context)
                && BiometricUtils.isFingerprintAvailable(context))
            return true;
        // The toast goes with every false result, so callers only need to branch on the returned
        // value.
        showToast(context, "Fingerprint is not available on this device");
        return false;
    }

    /* Messages and dialogs. Handlers get AppConstants.ALERT_OK or ALERT_CANCEL in what; list
     * dialogs send the picked index. */

    private static ProgressDialog progressDialog;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showProgress(Context context, String title, String message) {
        // Dismisses any earlier dialog first, so the field never loses track of one that is still
        // showing.
        hideProgress();
        // Indeterminate and not cancelable, so back can't close it; every path that shows it has
        // to end in hideProgress.
        progressDialog = ProgressDialog.show(context, title, message, true, false);
    }

    public static void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        progressDialog = null;
    }

    public static void showMessageAlertDialog(Context context, String message) {
        // The OK button has no listener; pressing it just closes the dialog.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    /**
     * Gives the Yes/No and OK/Cancel buttons a listener that ignores the button index Android
     * passes and sends the fixed code given here.
     */
    private static DialogInterface.OnClickListener send(final Handler handler, final int what) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The message is queued on the Handler's looper, so handleMessage runs after this
                // click returns.
                handler.sendEmptyMessage(what);
            }
        };
    }

    public static void showConfirmAlertDialog(Context context, String message, Handler handler, int positiveColor, int negativeColor) {
        // Not cancelable, so Yes and No are the only ways out and the handler gets ALERT_OK or
        // ALERT_CANCEL.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", send(handler, AppConstants.ALERT_OK))
                .setNegativeButton("No", send(handler, AppConstants.ALERT_CANCEL))
                .show();
        // getButton returns the buttons only after show, so the colours are set on the shown
        // dialog, not on the builder.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(positiveColor);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(negativeColor);
    }

    public static void showListAlertDialog(Context context, String[] items, String title, final Handler handler) {
        new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row index goes in what, starting at 0; closing the dialog by back or by
                // touching outside sends nothing.
                handler.sendEmptyMessage(which);
            }
        }).show();
    }

    /**
     * OK sends ALERT_OK with the entered text in obj.
     */
    public static void showInputDialog(Context context, String title, String hint, String text, String okText, int inputType, final Handler handler) {
        // The OK listener captures this EditText and reads its text when pressed.
        final EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.setText(text);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(okText == null || okText.isEmpty() ? "OK" : okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Message.obtain takes a pooled message and puts the text in obj; the
                        // handler casts obj back to String.
                        handler.sendMessage(Message.obtain(handler, AppConstants.ALERT_OK, editText.getText().toString()));
                    }
                })
                .setNegativeButton("Cancel", send(handler, AppConstants.ALERT_CANCEL))
                .show();
    }

    /**
     * The caller keeps the view and reads its fields in the handler on ALERT_OK; nothing from the
     * view travels in the message.
     */
    public static void showCustomViewDialog(Context context, String title, View view, Handler handler) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setPositiveButton("OK", send(handler, AppConstants.ALERT_OK))
                .setNegativeButton("Cancel", send(handler, AppConstants.ALERT_CANCEL))
                .show();
    }

    /* Images */

    public static Bitmap byteArrayToBitmap(byte[] bytes) {
        // Null in gives null out; decodeByteArray itself returns null when the bytes are not a
        // decodable image.
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static byte[] bitmapToByteArray(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // quality counts for lossy formats such as JPEG; PNG ignores it.
        bitmap.compress(format, quality, stream);
        return stream.toByteArray();
    }

    /**
     * The image at the path, scaled down by powers of two to about 800 pixels on its longer side.
     */
    public static Bitmap compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 800) sample *= 2;
        // The second pass must clear inJustDecodeBounds, or decodeFile would again return no
        // bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The largest centred circle of the bitmap.
     */
    public static Bitmap makeRoundedImage(Bitmap bitmap) {
        // The square's side is the shorter edge, cut from the middle: 400 by 300 gives a 300
        // square starting at x 50.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Draws a circle of radius size/2 at the centre, filled from the cropped square; the
        // corners stay transparent in the ARGB_8888 output.
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /* Files, under AppConstants.APP_FOLDER_NAME in the app's external files folder */

    private static File appFolder() {
        // App-specific external storage, which needs no storage permission from API 19 on and is
        // removed with the app; it relies on MyApplication having run onCreate.
        return new File(MyApplication.getInstance().getExternalFilesDir(null), AppConstants.APP_FOLDER_NAME);
    }

    /**
     * The folder, made if missing.
     */
    public static File createDirectory(String folderName) {
        File folder = new File(appFolder(), folderName);
        // mkdirs also makes any missing parents and does nothing when the folder is already there.
        folder.mkdirs();
        return folder;
    }

    public static File getFile(String folderName, String fileName) {
        // Makes the folder, not the file; the file appears only when something writes to it.
        return new File(createDirectory(folderName), fileName);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            // Copies in 8 KiB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
        } finally {
            // Both streams close even when a read or write throws, so callers pass freshly opened
            // streams and must not use them afterwards.
            in.close();
            out.close();
        }
    }

    /**
     * Null when the content can't be read.
     */
    public static File copyUriStreamToFile(Uri uri, File file) {
        try {
            // A source that can't be opened or read, or a target that can't be written, ends in
            // null instead of an exception; an existing file is overwritten.
            copy(MyApplication.getInstance().getContentResolver().openInputStream(uri), new FileOutputStream(file));
            return file;
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Uri getUriFromFile(File file) {
        // A plain file Uri; helpers that hand a file to another app use contentUri instead.
        return Uri.fromFile(file);
    }

    private static Uri contentUri(Context context, File file) {
        // The authority must match a FileProvider declared with the package name plus ".provider",
        // and the file must lie under a path it exposes, or getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /**
     * Copies the database file to DB_BACKUP/name; 1 when done.
     */
    public static int copyDatabase(Context context, String name) throws IOException {
        // getFile makes the DB_BACKUP folder if needed, and a backup with the same name is
        // overwritten; failures come as IOException, never as another return value.
        copy(new FileInputStream(context.getDatabasePath(AppConstants.DATABASE_NAME)), new FileOutputStream(getFile("DB_BACKUP/", name)));
        return 1;
    }

    /**
     * Writes the picked backup over the database file; the message to show.
     */
    public static String restoreDataBase(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        // With no stream the database file is left untouched.
        if (in == null) return "Backup file not found";
        // FileOutputStream truncates the database file first, then copy fills it with the backup's
        // bytes.
        copy(in, new FileOutputStream(context.getDatabasePath(AppConstants.DATABASE_NAME)));
        return "Database restored";
    }

    /* Other apps */

    private static void start(Context context, Intent intent) {
        try {
            // Every launcher below goes through here, so a device without a matching app gets a
            // toast instead of a crash.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, "No app found for this action");
        }
    }

    public static void openFile(Context context, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The content Uri with the read grant lets the viewer open the file without any storage
        // permission.
        intent.setDataAndType(contentUri(context, file), mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    public static void shareFiles(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Any app that takes ACTION_SEND can offer itself, whatever the file type.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, contentUri(context, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // createChooser shows the app picker every time instead of a default app.
        start(context, Intent.createChooser(intent, "Share"));
    }

    public static void exploreAppData(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // createDirectory with an empty name gives the app folder itself, made if missing.
        intent.setDataAndType(contentUri(context, createDirectory("")), "resource/folder");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    public static void pickFile(Activity activity, String[] mimeTypes, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // The result returns to the activity's onActivityResult under requestCode.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            showToast(activity, "No app found to pick a file");
        }
    }

    public static void pickContact(Activity activity) {
        // Picking from the phone table returns a Uri to one phone row, which getContactFromIntent
        // queries for its number.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        try {
            activity.startActivityForResult(intent, AppConstants.PICK_CONTACT_REQUEST);
        } catch (ActivityNotFoundException e) {
            showToast(activity, "No app found to pick a contact");
        }
    }

    /**
     * The phone number of the picked contact, or "" when it can't be read.
     */
    public static String getContactFromIntent(Context context, Intent data) {
        String number = "";
        Cursor cursor = context.getContentResolver().query(data.getData(),
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            // Only the first row is read; the projection holds just the NUMBER column, hence index
            // 0.
            if (cursor.moveToFirst()) number = cursor.getString(0);
            cursor.close();
        }
        return number;
    }

    /**
     * The photo goes to the cache file AppConstants.TEMP_FILE, which the caller crops.
     */
    public static void startCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size photo to this content Uri in the cache folder instead of
        // returning a thumbnail; the FileProvider has to expose that cache path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri(activity, new File(activity.getCacheDir(), AppConstants.TEMP_FILE)));
        // A write grant, since the camera app writes into the Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, AppConstants.TAKE_CAMERA_PIC_REQUEST);
        } catch (ActivityNotFoundException e) {
            showToast(activity, "No camera app found");
        }
    }

    public static void startMessagesActivity(Context context, String message, String number) {
        // smsto with the number opens a messaging app with the recipient filled in; sms_body
        // carries the text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", message);
        start(context, intent);
    }

    public static void startCallActivity(Context context, String number) {
        // ACTION_DIAL fills in the dialer without calling, so no call permission is needed.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void launchBrowser(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void launchEmailApp(Context context) {
        // mailto with no address limits the choice to email apps and leaves the recipient empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: School Management System");
        start(context, intent);
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, AppConstants.GOOGLE_PLAY_LINK + AppConstants.APP_ID);
        start(context, Intent.createChooser(intent, "Share App"));
    }

    /**
     * The store app when there is one, else its web page.
     */
    private static void openStore(Context context, String marketLink, String webLink) {
        try {
            // Tries the market Uri first; ActivityNotFoundException means no store app, so the web
            // link opens in a browser instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink)));
        } catch (ActivityNotFoundException e) {
            launchBrowser(context, webLink);
        }
    }

    public static void rateApp(Context context) {
        openStore(context, AppConstants.GOOGLE_MARKET_LINK + AppConstants.APP_ID, AppConstants.GOOGLE_PLAY_LINK + AppConstants.APP_ID);
    }

    public static void moreApps(Context context) {
        openStore(context, AppConstants.GOOGLE_MARKET_STORE_LINK, AppConstants.GOOGLE_PLAY_STORE_LINK);
    }

    public static void getProVer(Context context) {
        // The toast shows first, then the pro app's store page opens with the same fallback as
        // rateApp.
        showToast(context, "This feature is in the Pro version");
        openStore(context, AppConstants.GOOGLE_MARKET_LINK + AppConstants.PRO_APP_ID, AppConstants.GOOGLE_PLAY_LINK + AppConstants.PRO_APP_ID);
    }
}
