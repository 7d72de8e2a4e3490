/*
 * Sends one attendance SMS per student taken from the application object and tracks the run in a
 * progress notification until every student is accounted for. onStartCommand sets up the
 * notifications, copies and clears the shared student list, and for each student either sends a
 * message through sendMultipleSMS or counts the student as done at once. sendReceiver catches the
 * SENT and DELIVERED broadcasts attached to each message. Every skipped student, missing number
 * and SENT result calls updateProgress, which shares the incr, failed and noNumber counters with
 * the rest of the class and stops the service when incr reaches listSize.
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

import com.belmelin.schoolmanagementsystem.BOs.studentbos.Students;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;

import java.util.ArrayList;

public class StudentsAttendanceSmsService extends Service {

    private NotificationCompat.Builder builder = null;
    private NotificationManager notificationManager = null;

    /**
     * failed counts both SMS send errors and students without a number; incr counts students
     * accounted for so far.
     */
    private int failed = 0, incr = 0;
    private String SENT = "SMS_SENT";
    private String DELIVERED = "SMS_DELIVERED";
    private MySharedPreferences preferences = null;
    private IntentFilter filter;
    private String instName;
    /**
     * listSize is the number of students copied from the shared list, and updateProgress finishes
     * when incr equals it.
     */
    private int noNumber = 0, listSize = 0;

    public StudentsAttendanceSmsService() {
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
            // and not the foreground one.
            builder = new NotificationCompat.Builder(this);
            builder.setContentTitle("Sending Student's Attendance Messages");
            builder.setSmallIcon(R.drawable.ic_location_city_black_24dp);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("notify01", "Students Attendance SMS Progress Notifications", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription("Students Attendance SMS Progress Notifications");
                notificationManager.createNotificationChannel(notificationChannel);
                builder.setChannelId("notify01");
            }

            // A missing date ends the service before anything is sent, while a missing time is not
            // checked and is concatenated as "null" into present messages.
            String date = intent.getStringExtra("date");
            String currTime = intent.getStringExtra("time");
            if (date == null) {
                stopSelf();
                return START_NOT_STICKY;
            }

            // The list is copied before the shared reference is cleared, so this loop keeps its
            // students after setItemsArrayList(null).
            ArrayList<Students> list = new ArrayList<>(MyApplication.getInstance().getItemsArrayList());
            MyApplication.getInstance().setItemsArrayList(null);

            // With no students no progress call ever comes, so the service stops here and the loop
            // below does not run.
            if (list.isEmpty()) {
                stopSelf();
            }
            listSize = list.size();
            for (int i = 0; i < list.size(); i++) {
                Students tempStd = list.get(i);
                // Ignored (unmarked) students, and struck-off students who are not marked absent,
                // get no SMS and count as done.
                if (tempStd.isIgnored() || (tempStd.isStruckOff() && !tempStd.isSelected())) {
                    updateProgress();
                    continue;
                }
                // The status is chosen in order: selected means ABSENT, long-selected means on
                // LEAVE, and otherwise PRESENT, the only message that also carries the time.
                if (!tempStd.getStdCell().isEmpty()) {
                    if (tempStd.isSelected()) {
                        sendMultipleSMS(tempStd.getId(), tempStd.getStdCell(), tempStd.getStdName() + "\nRoll No.:" + tempStd.getRollNo() + "\nClass:" + tempStd.getClasses().toString() + "\nStatus:ABSENT" + "\nDate:" + date + "\n" + instName);
                    } else if (tempStd.isLongSelected()) {
                        sendMultipleSMS(tempStd.getId(), tempStd.getStdCell(), tempStd.getStdName() + "\nRoll No.:" + tempStd.getRollNo() + "\nClass:" + tempStd.getClasses().toString() + "\nStatus:on LEAVE" + "\nDate:" + date + "\n" + instName);
                    } else {
                        sendMultipleSMS(tempStd.getId(), tempStd.getStdCell(), tempStd.getStdName() + "\nRoll No.:" + tempStd.getRollNo() + "\nClass:" + tempStd.getClasses().toString() + "\nStatus:PRESENT" + "\nTime:" + currTime + "\nDate:" + date + "\n" + instName);
                    }
                } else {
                    // A student without a number counts as failed, as a missing number, and as
                    // done in one step.
                    failed++;
                    noNumber++;
                    updateProgress();
                }

            }
            // The builder's current state is posted; if every student was already counted inside
            // the loop, this is the completed summary.
            notificationManager.notify(AppConstants.NOTIFICATION_STUDENT_ATTENDANCE_ID, builder.build());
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
     * The student id is the request code for both broadcasts, and FLAG_CANCEL_CURRENT replaces any
     * pending broadcast with the same action and id.
     */
    private void sendMultipleSMS(int id, String phoneNumber, String message) {
        PendingIntent sentPI = PendingIntent.getBroadcast(this, id, new Intent(SENT), PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, id, new Intent(DELIVERED), PendingIntent.FLAG_CANCEL_CURRENT);
        // A null service-centre address makes SmsManager use the default one.
        SmsManager.getDefault().sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
    }

    private BroadcastReceiver sendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the four listed error codes add to failed.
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
     * With listSize 3, the first two calls show 1/3 and 2/3 with a progress bar, and the third
     * replaces the bar with "Sending Complete" and the failure totals and then stops the service.
     */
    private void updateProgress() {
        incr++;
        if (incr != listSize) {
            builder.setProgress(listSize, incr, false);
            builder.setContentText(incr + "/" + listSize);
            notificationManager.notify(AppConstants.NOTIFICATION_STUDENT_ATTENDANCE_ID, builder.build());
        } else {
            builder.setContentTitle("Sending Complete");
            builder.setProgress(0, 0, false);
            builder.setContentText("Failed " + failed + " -- No Numbers " + noNumber);
            notificationManager.notify(AppConstants.NOTIFICATION_STUDENT_ATTENDANCE_ID, builder.build());
            stopSelf();
        }
    }
}
