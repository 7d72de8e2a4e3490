/*
 * Texts each staff member in a list handed over through MyApplication about their attendance on
 * the date in the start intent, and tracks progress in a notification. onStartCommand registers
 * the SMS result receiver, goes foreground on API 26+, builds the progress notification, then
 * loops over the list. Each staff member is counted once, either directly when skipped or when its
 * SENT broadcast arrives. updateProgress stops the service once the count reaches the list size,
 * and onDestroy unregisters the receiver.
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

import com.belmelin.schoolmanagementsystem.BOs.staffbos.Staff;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.utility.MyApplication;

import java.util.ArrayList;

public class StaffAttendanceSmsService extends Service {

    private NotificationCompat.Builder builder = null;
    private NotificationManager notificationManager = null;
    /**
     * Failed sends plus staff with no number; noNumber counts the latter on their own.
     */
    private int failed = 0;
    private int incr = 0;
    private String SENT = "SMS_SENT";
    private String DELIVERED = "SMS_DELIVERED";
    /**
     * Institution name appended as the last line of every message.
     */
    private String instName;
    private MySharedPreferences preferences = null;
    private int noNumber = 0;
    private IntentFilter filter;
    /**
     * Staff count; updateProgress finishes when incr reaches it.
     */
    private int listSize=0;

    @Override
    public IBinder onBind(Intent intent) {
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
            // Registered first so no SENT result is missed; onDestroy unregisters it
            // unconditionally.
            registerReceiver(sendReceiver, filter);


            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // On API 26+ channel "notify04" is created and the service enters the foreground with
            // an ongoing notice before doing any work.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(StaffAttendanceSmsService.this);

                builder.setContentTitle("Notification Service");
                builder.setContentText("Notification Service is running in background...");
                builder.setSmallIcon(R.drawable.ic_location_city_black_24dp);

                final NotificationChannel channel = new NotificationChannel("notify04", "Notification Service", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Notification Service is running");
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId("notify04");

                startForeground(AppConstants.NOTIFICATION_SERVICE_ID, builder.setOngoing(true).setCategory(Notification.CATEGORY_SERVICE).build());

            }

            // A fresh builder for progress, so it lacks the ongoing flag and service category; on
            // API 26+ it is placed on channel "notify03".
            builder = new NotificationCompat.Builder(StaffAttendanceSmsService.this);

            builder.setContentTitle("Sending Staff's Attendance Messages");
            builder.setSmallIcon(R.drawable.ic_location_city_black_24dp);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final NotificationChannel channel = new NotificationChannel("notify03", "Staff Attendance SMS Progress Notifications", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Staff Attendance SMS Progress Notifications");
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId("notify03");
            }

            // Date and time go into the messages exactly as given; without a date nothing is sent.
            String theDate = intent.getStringExtra("date");

            String time = intent.getStringExtra("time");

            if (theDate == null) {
                stopSelf();
                return START_NOT_STICKY;
            }

            // The list is copied and the shared holder is then cleared, so a later start does not
            // resend it. A null list makes the copy throw, and the catch turns that into stopSelf.
            ArrayList<Object> absentStaff = new ArrayList<>(MyApplication.getInstance().getItemsArrayList());
            MyApplication.getInstance().setItemsArrayList(null);

            // An empty list only requests the stop; the loop below then does nothing.
            if(absentStaff.isEmpty())
                stopSelf();

            // Set before the loop because skipped entries call updateProgress synchronously.
            listSize = absentStaff.size();

            for (int i = 0; i < absentStaff.size(); i++) {

                // Each item must be a Staff, since any other type throws and stops the service.
                // Example with four entries: one ignored, one without a number and two sent, one
                // of which returns RADIO_OFF, ends with "Failed 2 -- No Numbers 1".
                Staff tempStd = (Staff) absentStaff.get(i);

                // Ignored staff get no SMS but still count as a step, not as a failure.
                if(tempStd.isIgnored()){
                    updateProgress();

                }else if(!tempStd.getStaffCellNo().isEmpty()) {

                    // Selected means absent, long-selected means on leave, and anything else means
                    // present at the given time; selected wins when both flags are set.
                    if(tempStd.isSelected()) {

                        sendMultipleSMS(tempStd.getId(), tempStd.getStaffCellNo(), tempStd.getStaffName() + " is ABSENT on " + theDate + "\n" + instName);

                    }else if(tempStd.isLongSelected()){

                        sendMultipleSMS(tempStd.getId(), tempStd.getStaffCellNo(), tempStd.getStaffName() + " is on LEAVE on " + theDate + "\n" + instName);

                    }else{
                        sendMultipleSMS(tempStd.getId(), tempStd.getStaffCellNo(), tempStd.getStaffName() + " is PRESENT at " + time + " " + theDate + "\n" + instName);

                    }

                }else{
                    failed++;
                    noNumber++;
                    updateProgress();
                }

            }

            // Re-posts the builder's current state under the progress id, so the title shows
            // before any SENT result arrives.
            notificationManager.notify(AppConstants.NOTIFICATION_STAFF_ATTENDANCE_ID, builder.build());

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

    private BroadcastReceiver sendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only SENT results count: RESULT_OK leaves failed unchanged, each of the four listed
            // errors adds one, and any other code adds nothing.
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

        // The staff id as request code gives each recipient its own PendingIntents;
        // FLAG_CANCEL_CURRENT replaces any matching existing one.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, id, new Intent(SENT), PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, id, new Intent(DELIVERED), PendingIntent.FLAG_CANCEL_CURRENT);


        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(number, null, message, sentPI, deliveredPI);
    }

    private void updateProgress() {
        incr += 1;

        // Each step replaces the previous one under the same id; the summary appears only when
        // incr equals listSize.
        if (incr != listSize) {
            builder.setProgress(listSize, incr, false);
            builder.setContentText(incr + "/" + listSize);
            notificationManager.notify(AppConstants.NOTIFICATION_STAFF_ATTENDANCE_ID, builder.build());
        } else {
            builder.setContentTitle("Sending Complete");
            builder.setProgress(0, 0, false);
            builder.setContentText("Failed " + failed + " -- No Numbers " + noNumber);
            notificationManager.notify(AppConstants.NOTIFICATION_STAFF_ATTENDANCE_ID, builder.build());
            // Stopping triggers onDestroy, which unregisters sendReceiver.
            stopSelf();
        }
    }
}
