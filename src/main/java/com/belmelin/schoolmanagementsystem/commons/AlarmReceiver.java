/*
 * Handles the fee-alarm broadcast by showing a toast and starting FeeReminderNotifyService; it
 * ignores broadcasts with any other action.
 */
package com.belmelin.schoolmanagementsystem.commons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belmelin.schoolmanagementsystem.utility.AppUtils;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals(AppConstants.FEE_ALARM_ACTION)) {
            AppUtils.showToast(context, "Notifications Fires...");
            // From Android 8.0 (API 26) a background app must use startForegroundService, and the
            // started service must then call startForeground soon afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, FeeReminderNotifyService.class));
            } else {
                context.startService(new Intent(context, FeeReminderNotifyService.class));
            }
        }
    }
}
