package com.galroren.pushes;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Removes a notification from the status bar when a scheduled alarm fires.
 */
public class CleanNotificationAlarmReceiver extends BroadcastReceiver {

    /**
     * A single request code is shared by every alarm. With FLAG_CANCEL_CURRENT, each new schedule
     * cancels the previous pending one, so only the latest notification's clean-up alarm survives.
     */
    private static final Integer REQUEST_CODE_ALARM = 647;
    private static final String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";

    // This function engage an alarm to automatically remove the notification
    public static void engageAlarm(Context context, int notificationId, long dateMs) {
        // dateMs is an absolute epoch time in milliseconds, not a delay.
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CleanNotificationAlarmReceiver.class);
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, REQUEST_CODE_ALARM, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Set the alarm at an absolute wall-clock time, waking the device if needed
        alarmMgr.set(AlarmManager.RTC_WAKEUP, dateMs, alarmIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Clear the notification after the specified delay
        int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
        // -1 is the default when the extra is missing. Such broadcasts cancel nothing.
        if (notificationId != -1) {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }
    }
}
