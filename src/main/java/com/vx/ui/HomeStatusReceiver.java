/*
 * Broadcast receiver that reads a numeric "status" string and the "opxmlupdate" flag from the
 * intent extras and passes them to Home.handleStatusUpdate. A status of 0 is ignored, and a
 * non-numeric status throws during parsing.
 */
package com.vx.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HomeStatusReceiver extends BroadcastReceiver
{

    final Home mAct;

    HomeStatusReceiver(Home home)
    {
        mAct = home;
    }

    public void onReceive(Context context, Intent intent)
    {
        String statusText = intent.getExtras().getString("status");
        boolean opxmlUpdate = intent.getExtras().getBoolean("opxmlupdate");
        int status = Integer.parseInt(statusText);
        if(status != 0)
            Home.handleStatusUpdate(mAct, status, opxmlUpdate);
    }
}
