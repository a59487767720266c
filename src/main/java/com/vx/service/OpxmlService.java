/*
 * Runs a login against the configured server on a worker thread with the saved brand pin, syncs
 * the saved user when the status is 5, then broadcasts the numeric status on Home's Status action
 * and stops itself.
 */
package com.vx.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vx.ui.Home;
import com.vx.utils.LoginHelper;
import com.vx.utils.PreferenceProvider;
import com.vx.utils.ServerConfig;

import java.util.ArrayList;

/**
 * Logs in again in the background after a start from cached data, and broadcasts the status to
 * Home.
 */
public class OpxmlService extends Service {

    public IBinder onBind(Intent intent) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread("OpxmlService") {
            public void run() {
                PreferenceProvider settings = new PreferenceProvider(OpxmlService.this);
                int status;
                try {
                    status = LoginHelper.login(ServerConfig.serverUrl, ServerConfig.serverPath, settings.getString("login_brandpin"), settings, OpxmlService.this);
                    if (status == 5)
                        LoginHelper.syncOpxmlUser(settings.getString("login_username"), settings.getString("login_password"), new ArrayList(), settings);
                } catch (Exception e) {
                    // Any exception, from the login or from the sync, is reported as status 3.
                    status = 3;
                }
                Intent result = new Intent(Home.actionPrefix + ".Status");
                result.putExtra("status", String.valueOf(status));
                // opxmlupdate is true exactly when the status is 5, which makes Home register
                // again.
                result.putExtra("opxmlupdate", status == 5);
                sendBroadcast(result);
                // stopSelf with this start's id stops the service only if no later start has
                // arrived in the meantime.
                stopSelf(startId);
            }
        }.start();
        return START_NOT_STICKY;
    }
}
