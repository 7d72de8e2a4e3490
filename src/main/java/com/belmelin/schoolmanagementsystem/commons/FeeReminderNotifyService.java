/*
 * Finds students who have no fee record for the month stored under the "feeReminderMonth"
 * preference. It posts a notification that opens FeeStudentsActivity for them and, when SMS
 * sending is permitted and enabled, texts each one a reminder. onStartCommand sets up the
 * notification manager and builder, then calls startNotifications. Each path ends in stopSelf,
 * either directly or from updateProgress once every student has been counted. The fields failed,
 * incr and listSize are shared between the sending loop and the broadcast receiver, which reports
 * each SMS result and advances progress.
 */
package com.belmelin.schoolmanagementsystem.commons;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.SmsManager;

import androidx.core.app.NotificationCompat;

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.models.studentmodels.FeeModel;
import com.belmelin.schoolmanagementsystem.models.studentmodels.StudentsModel;
import com.belmelin.schoolmanagementsystem.utility.AppUtils;
import com.belmelin.schoolmanagementsystem.utility.RequestPermissions;
import com.belmelin.schoolmanagementsystem.views.studentviews.FeeStudentsActivity;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;

public class FeeReminderNotifyService extends Service {

    /**
     * Students whose SMS did not go out, either from an empty cell number or an error result in a
     * SENT broadcast; the total is shown in the final notification.
     */
    private int failed = 0;
    /**
     * Action strings for the broadcasts fired by the sent and delivered PendingIntents; the
     * receiver listens for both but counts only SENT results.
     */
    private String SENT = "SMS_SENT";
    private String DELIVERED = "SMS_DELIVERED";
    /**
     * Number of students to message; updateProgress finishes when incr reaches it.
     */
    private int listSize = 0;
    /**
     * Students counted so far, one for each empty number or SENT result.
     */
    private int incr = 0;
    private NotificationCompat.Builder builder = null;
    private NotificationManager notificationManager = null;
    /**
     * Set only once sendReceiver is registered, so onDestroy does not unregister a receiver that
     * was never registered, which would throw IllegalArgumentException.
     */
    private boolean isReceiverRegister;
    private MySharedPreferences preferences;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // From API 26 a notification needs a channel, so "notify04" is created before the service
        // enters the foreground with an ongoing notice.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            builder = new NotificationCompat.Builder(FeeReminderNotifyService.this, "notify04");

            builder.setSmallIcon(R.mipmap.app_icon);
            builder.setContentTitle("Notification Service");
            builder.setContentText("Notification Service is running in background...");

            final NotificationChannel channel = new NotificationChannel("notify04", "Notification Service", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Notification Service is running");
            notificationManager.createNotificationChannel(channel);

            startForeground(AppConstants.NOTIFICATION_SERVICE_ID, builder.setOngoing(true).setCategory(Notification.CATEGORY_SERVICE).build());
        }

        // A new builder, so the fee and progress notifications do not inherit the ongoing flag and
        // service category of the foreground notice.
        builder = new NotificationCompat.Builder(FeeReminderNotifyService.this);
        builder.setSmallIcon(R.mipmap.app_icon);

        preferences = new MySharedPreferences(getApplicationContext());
        // The query and the sending run synchronously inside onStartCommand; START_NOT_STICKY
        // below means the system does not recreate the service if it is killed.
        startNotifications();

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isReceiverRegister)
            unregisterReceiver(sendReceiver);
    }

    /**
     * Selects students with no fee row for the reminder month, ordered by rollNo. Example: fee
     * rows for "March" exist for ids 1 and 2, and the students are 1, 2 and 3, so only student 3
     * is returned and the text reads "1 Student(s) with no Fee of March".
     */
    private void startNotifications() {
        //Student stuff
        StudentsModel studentsModel = new StudentsModel(getApplicationContext());
        QueryBuilder<Students, Integer> studentsQB = studentsModel.getQueryBuilder().orderBy("rollNo", true);

        //FeeTable stuff
        FeeModel feeModel = new FeeModel(getApplicationContext());
        QueryBuilder feeTableQueryBuilder = feeModel.getQueryBuilder();

        try {
            // The month is compared as stored with feeMonth, so both must be kept in the same
            // form.
            String theMonth = preferences.checkStringPrefs("feeReminderMonth", "");

            // Select the stdId of every fee record for the reminder month
            feeTableQueryBuilder.selectColumns("stdId").where().eq("feeMonth", theMonth);
            // Students whose id is not in that sub-query have paid no fee for the month
            studentsQB.where().notIn("id", feeTableQueryBuilder);

            ArrayList<Students> feeStudent = new ArrayList<>(studentsModel.gets(studentsQB));

            // With nobody unpaid, no notification is posted and the service stops.
            if (!feeStudent.isEmpty()) {
                builder.setContentTitle("Students With No Fee");
                builder.setContentText(feeStudent.size() + " Student(s) with no Fee of " + theMonth);

                // Tapping opens FeeStudentsActivity with the month and a flag so it can list the
                // same students; CLEAR_TOP with SINGLE_TOP reuses an instance already on top
                // instead of stacking a new one.
                Intent intent = new Intent(getApplicationContext(), FeeStudentsActivity.class);
                intent.putExtra("stdNoFee", true);
                intent.putExtra("feeReminderMonth", theMonth);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 0 and replaces its
                // extras, so the latest month is delivered.
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    final NotificationChannel channel = new NotificationChannel("notify06", "STD with No Fee", NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription("STD with No Fee");
                    notificationManager.createNotificationChannel(channel);
                    builder.setChannelId("notify06");
                }

                // The notice is posted before any SMS, so it appears even when sending is off.
                // Sending then needs both the SEND_SMS permission and the isSMSNotify preference;
                // without them the service stops.
                notificationManager.notify(AppConstants.STUDENT_NO_FEE_NOTIFICATION_ID, builder.build());

                //Start Sending Messages
                if (RequestPermissions.hasPermission(this, Manifest.permission.SEND_SMS) && preferences.checkPrefs("isSMSNotify", false)) {

                    // The same builder now serves as the SMS progress notification on channel
                    // "notify07", posted under a separate id by updateProgress.
                    builder.setContentTitle("Students with No Fee");
                    builder.setContentText("Sending Messages...");

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        final NotificationChannel channel2 = new NotificationChannel("notify07", "STD with No Fee SMS", NotificationManager.IMPORTANCE_DEFAULT);
                        channel2.setDescription("STD with No Fee SMS");
                        notificationManager.createNotificationChannel(channel2);
                        builder.setChannelId("notify07");
                    }

                    // Registered before the first send so no SENT result is missed.
                    IntentFilter filter = new IntentFilter(SENT);
                    filter.addAction(DELIVERED);
                    registerReceiver(sendReceiver, filter);
                    isReceiverRegister = true;

                    // Set before the loop because the empty-number branch calls updateProgress
                    // synchronously and compares against it.
                    listSize = feeStudent.size();

                    for (Students student : feeStudent) {
                        // A student without a cell number counts both as a failure and as a
                        // finished step, so the count still reaches listSize.
                        if (student.getStdCell().isEmpty()) {
                            failed++;
                            updateProgress();
                            continue;
                        }

                        String smsMessage = "Dear " + student.getStdName() + ", please submit the fee for the month of " + theMonth + ".";
                        // The institution name from preferences is appended as a signature line.
                        smsMessage += "\n" + preferences.checkStringPrefs("instName", "");

                        sendMultipleSMS(student.getId(), student.getStdCell(), smsMessage);

                    }
                } else {
                    stopSelf();
                }

            } else {
                stopSelf();
            }

        } catch (Exception e) {
            // Any exception while querying or sending stops the service and shows the exception
            // message as a toast.
            stopSelf();
            AppUtils.showToast(getApplicationContext(), e.getMessage());
        }
    }

    /**
     * Maps a zero-based month index to its English name: 0 gives "January" and 11 gives
     * "December"; values outside 0 to 11 throw ArrayIndexOutOfBoundsException.
     */
    public static String theMonth(int intMonth) {
        String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

        return months[intMonth];
    }

    /**
     * RESULT_OK leaves failed unchanged, each of the four listed SmsManager errors adds one, and
     * any other code adds nothing.
     */
    private BroadcastReceiver sendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SENT.equals(intent.getAction())) {
                switch (getResultCode()) {

                    case Activity.RESULT_OK:

                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        failed++;
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        failed++;
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        failed++;
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        failed++;
                        break;
                }
            }
            // One step per recipient: its SENT result, not its delivery report.
            if (SENT.equals(intent.getAction())) updateProgress();
        }
    };

    private void sendMultipleSMS(int id, String number, String message) {

        // The student id is the request code, so each recipient gets its own sent and delivered
        // PendingIntents; FLAG_CANCEL_CURRENT cancels any matching existing one before creating
        // it.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, id, new Intent(SENT), PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, id, new Intent(DELIVERED), PendingIntent.FLAG_CANCEL_CURRENT);

        // Results arrive later, asynchronously, through sentPI and deliveredPI.
        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(number, null, message, sentPI, deliveredPI);
    }

    /**
     * Advances one step per student. With listSize 3 it shows "1/3" and "2/3", then "Sending
     * Complete" with the failure count, and stops the service.
     */
    private void updateProgress() {
        incr += 1;

        // Each step replaces the previous progress notification under the same id; only the step
        // where incr equals listSize exactly posts the summary.
        if (incr != listSize) {
            builder.setProgress(listSize, incr, false);
            builder.setContentText(incr + "/" + listSize);
            notificationManager.notify(AppConstants.STUDENT_NO_FEE_SMS_NOTIFICATION_ID, builder.build());
        } else {
            builder.setContentTitle("Sending Complete");
            builder.setProgress(0, 0, false);
            builder.setContentText("Failed " + failed);
            notificationManager.notify(AppConstants.STUDENT_NO_FEE_SMS_NOTIFICATION_ID, builder.build());
            // Stopping triggers onDestroy, which unregisters sendReceiver.
            stopSelf();
        }
    }

}
