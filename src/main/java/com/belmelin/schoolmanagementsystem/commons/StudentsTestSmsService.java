/*
 * Sends test-result SMS messages for a list of tests taken from the application object and shows
 * progress in a notification until every test is accounted for. onStartCommand sets up the
 * notifications, takes and clears the shared test list, and uses the toFail and toAll intent flags
 * to decide which tests get a PASS or FAIL message. sendMultipleSMS attaches SENT and DELIVERED
 * broadcasts that sendReceiver catches. Skipped tests, missing numbers and SENT results all call
 * updateProgress, which shares the incr, failed and noNumber counters and stops the service once
 * incr reaches listSize.
 */
package com.belmelin.schoolmanagementsystem.commons;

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

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Test;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;

import java.util.ArrayList;

public class StudentsTestSmsService extends Service {
    private NotificationCompat.Builder builder = null;
    private NotificationManager notificationManager = null;

    /**
     * failed counts SMS send errors plus tests whose student has no number; incr counts tests
     * accounted for.
     */
    private int failed = 0, incr = 0;
    private String SENT = "SMS_SENT";
    private String DELIVERED = "SMS_DELIVERED";
    private MySharedPreferences preferences = null;
    private IntentFilter filter;
    private String instName;
    /**
     * listSize is the number of tests handed over; each advances the progress once.
     */
    private int noNumber = 0, listSize = 0;

    public StudentsTestSmsService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only ever started; binding to it throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            preferences = new MySharedPreferences(this);
            instName = preferences.checkStringPrefs("instName", "");
            filter = new IntentFilter(SENT);
            filter.addAction(DELIVERED);
            // The receiver is registered before any SMS is sent so that no SENT result is missed;
            // onDestroy unregisters it.
            registerReceiver(sendReceiver, filter);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android O and later the service goes to the foreground with an ongoing
            // notification on channel notify04, kept apart from the progress notification built
            // below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(this);
                builder.setContentTitle("Notification Service");
                builder.setContentText("Notification Service is running in background...");
                builder.setSmallIcon(R.drawable.ic_location_city_black_24dp);
                NotificationChannel channel = new NotificationChannel("notify04", "Notification Service", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Notification Service is running");
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId("notify04");

                startForeground(AppConstants.NOTIFICATION_SERVICE_ID, builder.setOngoing(true).setCategory(Notification.CATEGORY_SERVICE).build());
            }
            // The builder is replaced here, so updateProgress edits only the progress notification
            // on notify02.
            builder = new NotificationCompat.Builder(this);
            builder.setContentTitle("Sending Students's Test Messages");
            builder.setSmallIcon(R.drawable.ic_location_city_black_24dp);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("notify02", "Students Test SMS Progress Notifications", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription("Students Test SMS Progress Notifications");
                notificationManager.createNotificationChannel(notificationChannel);
                builder.setChannelId("notify02");
            }

            // Without a date nothing is sent and the service ends at once.
            String date = intent.getStringExtra("date");
            if (date == null) {
                stopSelf();
                return START_NOT_STICKY;
            }

            // The shared list itself is used here, not a copy; only the application's reference to
            // it is cleared.
            ArrayList<Test> list = MyApplication.getInstance().getTestList();
            MyApplication.getInstance().setTestList(null);

            // An empty list never produces a progress call, so the service stops here and the loop
            // below does not run.
            if (list != null && list.isEmpty()) {
                stopSelf();
            }
            listSize = list.size();
            for (Test tem : list) {
                // The number comes from the test's student; an empty number skips sending.
                if (!tem.getStudent().getStdCell().isEmpty()) {
                    // A test fails when obtained marks are below passing marks, so equal marks
                    // pass. For example, with obtained 12 and passing 13, toFail sends a FAIL
                    // message; with obtained 15 and only toFail set, neither branch sends and the
                    // test just counts as done.
                    if (intent.getBooleanExtra("toFail", false) && tem.getObtainedMarks() < tem.getPassingMarks()) {
                        sendMultipleSMS(tem.getId(), tem.getStudent().getStdCell(), tem.getStudent().getStdName() + " got " + tem.getObtainedMarks() + "/" + tem.getTotalMarks() + " and is FAIL in Test of " + tem.getSubjectName() + " on " + date + "\n" + instName);
                    } else if (intent.getBooleanExtra("toAll", false)) {
                        if (tem.getObtainedMarks() < tem.getPassingMarks()) {
                            sendMultipleSMS(tem.getId(), tem.getStudent().getStdCell(), tem.getStudent().getStdName() + " got " + tem.getObtainedMarks() + "/" + tem.getTotalMarks() + " and is FAIL in Test of " + tem.getSubjectName() + " on " + date + "\n" + instName);
                        } else {
                            sendMultipleSMS(tem.getId(), tem.getStudent().getStdCell(), tem.getStudent().getStdName() + " got " + tem.getObtainedMarks() + "/" + tem.getTotalMarks() + " and is PASS in Test of " + tem.getSubjectName() + " on " + date + "\n" + instName);
                        }
                    } else {
                        // A test matched by neither flag gets no SMS and counts as done.
                        updateProgress();
                    }
                } else {
                    // A missing number counts as failed, as a missing number, and as done.
                    noNumber++;
                    failed++;
                    updateProgress();
                }

            }
            // The builder's current state is posted; if every test was already counted inside the
            // loop, this shows the completed summary.
            notificationManager.notify(AppConstants.NOTIFICATION_STUDENT_TEST_ID, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing more will report progress, so the service stops here.
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(sendReceiver);
    }

    /**
     * The test id is the request code for both broadcasts, and FLAG_CANCEL_CURRENT replaces any
     * pending broadcast with the same action and id.
     */
    private void sendMultipleSMS(int id, String phoneNumber, String message) {
        PendingIntent sentPI = PendingIntent.getBroadcast(this, id, new Intent(SENT), PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, id, new Intent(DELIVERED), PendingIntent.FLAG_CANCEL_CURRENT);
        SmsManager.getDefault().sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
    }

    private BroadcastReceiver sendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the four listed SMS errors add to failed.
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
            } else if (DELIVERED.equals(intent.getAction())) {
                // Delivery reports change no counter and do not move the progress.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
            }
            // One step per recipient: its SENT result, not its delivery report.
            if (SENT.equals(intent.getAction())) updateProgress();
        }
    };

    /**
     * With listSize 4, calls one to three show 1/4 to 3/4, and the fourth shows "Sending Complete"
     * with the failure totals and stops the service.
     */
    private void updateProgress() {
        incr++;
        if (incr != listSize) {
            builder.setProgress(listSize, incr, false);
            builder.setContentText(incr + "/" + listSize);
            notificationManager.notify(AppConstants.NOTIFICATION_STUDENT_TEST_ID, builder.build());
        } else {
            builder.setContentTitle("Sending Complete");
            builder.setProgress(0, 0, false);
            builder.setContentText("Failed " + failed + " -- No Numbers " + noNumber);
            notificationManager.notify(AppConstants.NOTIFICATION_STUDENT_TEST_ID, builder.build());
            stopSelf();
        }
    }

}
