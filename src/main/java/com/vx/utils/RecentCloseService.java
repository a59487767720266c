package com.vx.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import vx.plt.SWIGTYPE_p__VX_ERROR;
import vx.plt.VoxEngine;

/** Outlives the task: when the app is removed from recents, drops the notification and the engine's account. */
public class RecentCloseService extends Service {

    public IBinder onBind(Intent intent) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    public void onTaskRemoved(Intent rootIntent) {
        NotificationService notification = NotificationService.getInstance();
        if (notification != null)
            notification.cancelNotification();
        VoxEngine.JNI_VX_UnRegisterAccount(new PreferenceProvider(this).getInt("AccID"), new SWIGTYPE_p__VX_ERROR());
        stopSelf();
    }
}
