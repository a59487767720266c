/*
 * Runs as a service that owns one ongoing notification on a low-importance channel made in
 * onCreate. The static instance lets other code reach the running service to refresh or cancel it;
 * it is null before onCreate and after onDestroy. refreshNotification builds the text from the
 * saved Registration setting plus LoginHelper's balance, and a tap opens Home with a notification
 * extra.
 */
package com.vx.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.haramaintel.app.R;
import com.vx.ui.Home;

/** Keeps the ongoing notification with the registration state and the balance. */
public class NotificationService extends Service {

    private static final String CHANNEL = "status";
    /**
     * Refresh and cancel share this id, so each refresh replaces the shown notification instead of
     * adding another.
     */
    private static final int NOTIFICATION_ID = 1;
    private static NotificationService instance;

    public static NotificationService getInstance() {
        return instance;
    }

    public void onCreate() {
        super.onCreate();
        instance = this;
        manager().createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        refreshNotification();
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    public void refreshNotification() {
        String text = new PreferenceProvider(this).getString("Registration");
        // With Registration "Ready to Call" and balance "12.50" the text is "Ready to Call
        // Balance: $12.50"; an empty balance leaves the status alone.
        if (LoginHelper.balance.length() > 0)
            text += "  Balance: $" + LoginHelper.balance;
        Intent open = new Intent(this, Home.class);
        open.putExtra("notification", true);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT keeps one pending intent whose extras follow the latest build.
        PendingIntent pending = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(true)
                .setContentIntent(pending)
                .build();
        manager().notify(NOTIFICATION_ID, notification);
    }

    public void cancelNotification() {
        manager().cancel(NOTIFICATION_ID);
    }

    private NotificationManager manager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }
}
