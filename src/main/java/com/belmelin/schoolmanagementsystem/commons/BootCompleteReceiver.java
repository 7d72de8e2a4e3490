/*
 * After the device boots, this receiver schedules the repeating fee-reminder alarm again, because
 * AlarmManager alarms are cleared when the device restarts. It acts only when the fee-reminder
 * preference is on. The alarm broadcasts FEE_ALARM_ACTION to AlarmReceiver at the saved interval.
 */
package com.belmelin.schoolmanagementsystem.commons;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Some devices send QUICKBOOT_POWERON after a fast boot instead of BOOT_COMPLETED, so both
        // actions are accepted.
        if (intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON")
                || intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            final MySharedPreferences preferences = new MySharedPreferences(context);
            // Defaults to 24 hours.
            final int intervalHours = preferences.checkIntPrefs(AppConstants.PREFS_FEE_NOTIFY_INTERVAL, 24);

            if (preferences.checkPrefs(AppConstants.PREFS_FEE_REMINDER, false)) {
                final Intent intentToFire = new Intent(context, AlarmReceiver.class);
                intentToFire.setAction(AppConstants.FEE_ALARM_ACTION);

                // The same request code and intent always give the same PendingIntent, so
                // scheduling again replaces the earlier alarm instead of adding a second one.
                final PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intentToFire, PendingIntent.FLAG_UPDATE_CURRENT);

                final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                // The interval preference is in hours; converted to milliseconds
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), intervalHours * 60 * 60 * 1000L, broadcast);
            }
        }
    }
}
