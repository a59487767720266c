/*
 * Receiver for SplashActivity that acts only when the intent's NetworkStatus extra is true. It
 * closes any open dialog. Then, if statusReceived is set, it clears that flag and starts a
 * StartupSyncTask. The islogin value only decides whether an exception from that start is caught.
 */
package com.vx.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkStatusReceiver extends BroadcastReceiver
{

    final SplashActivity mAct;

    NetworkStatusReceiver(SplashActivity splashactivity)
    {
        mAct = splashactivity;
    }

    public void onReceive(Context context, Intent intent)
    {
        if(intent.getBooleanExtra("NetworkStatus", false))
        {
            if(mAct.dialog != null)
                mAct.dialog.dismiss();
            boolean isLogin = mAct.settings.getBoolean("islogin");
            System.out.println("is login or not" + isLogin + "statusrecived " + mAct.statusReceived);
            if(isLogin)
            {
                try
                {
                    if(mAct.statusReceived)
                    {
                        // Clearing the flag before starting the task means a repeated broadcast
                        // starts no second task until statusReceived is set again.
                        mAct.statusReceived = false;
                        (new StartupSyncTask(mAct)).execute(new Void[0]);
                    }
                }
                catch(Exception exception)
                {
                    System.out.println("Exception in Reading the Contacts");
                }
            } else
            if(mAct.statusReceived)
            {
                mAct.statusReceived = false;
                (new StartupSyncTask(mAct)).execute(new Void[0]);
            }
        }
    }
}
