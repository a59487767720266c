/*
 * Runnable for SplashActivity that starts a StartupSyncTask only when the network is connected;
 * with no connection, or on an exception, it does nothing more.
 */
package com.vx.ui;

import com.vx.utils.NetworkUtils;

class ConnectionCheckRunnable
    implements Runnable
{

    final SplashActivity mAct;

    ConnectionCheckRunnable(SplashActivity splashactivity)
    {
        mAct = splashactivity;
    }

    public void run()
    {
        try
        {
            if(NetworkUtils.isConnected(mAct.getApplicationContext()))
                (new StartupSyncTask(mAct)).execute(new Void[0]);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
