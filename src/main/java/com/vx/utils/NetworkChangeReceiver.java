/*
 * On every broadcast it receives, sends the app's own NetworkStatus intent, built on
 * Home.actionPrefix, whose boolean extra says whether the active network is connected at that
 * moment.
 */
package com.vx.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vx.ui.Home;

/** Turns the system's connectivity change into the app's NetworkStatus broadcast. */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        Intent status = new Intent(Home.actionPrefix + ".NetworkStatus");
        status.putExtra("NetworkStatus", NetworkUtils.isConnected(context));
        context.sendBroadcast(status);
    }
}
