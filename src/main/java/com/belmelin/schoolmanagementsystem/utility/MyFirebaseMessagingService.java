/*
 * Turns incoming push messages that carry a notification payload into a system notification
 * showing the message's title and body. On Android 8 and later the notification is posted to a
 * channel that is registered on every message. A fixed notification ID is used, so each new
 * message replaces the one already shown instead of stacking.
 */
package com.belmelin.schoolmanagementsystem.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belmelin.schoolmanagementsystem.R;
import com.belmelin.schoolmanagementsystem.commons.AppConstants;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // data-only messages carry no notification payload
        if (message.getNotification() == null)
            return;
        showNotification(message.getNotification().getTitle(), message.getNotification().getBody());
    }

    private void showNotification(String title, String body) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.icon_notification);
        // A missing or empty title falls back to a fixed default heading, so the notification
        // never shows a blank title.
        if(title!=null && !title.isEmpty())
            builder.setContentTitle(title);
        else
            builder.setContentTitle("School Management System");
        builder.setContentText(body);
        // BigTextStyle lets a long body expand instead of being cut off at one line.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("notify05",
                    "Notification Received", NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose ID already exists does not add a second one, so repeated
            // messages keep reusing notify05.
            notificationManager.createNotificationChannel(channel);
            channel.setDescription("Firebase Notification Received");
            builder.setChannelId("notify05");
        }
        notificationManager.notify(AppConstants.FIREBASE_NOTIFICATION_ID, builder.build());
    }
}
