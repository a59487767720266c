/*
 * Startup task for SplashActivity that either logs in against the server list or reuses cached
 * data. When the local opxml1 table already has rows, it restores that data and starts
 * OpxmlService. The outcome lands in the status field: 5 for a cached or successful login,
 * otherwise the last server result, or 3 after an exception. On the main thread, status 5 opens
 * Home for a logged-in user or LoginActivity otherwise, but only while the splash is neither
 * paused nor marked statusReceived. Other values go to showStatus.
 */
package com.vx.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.vx.db.OpxmlDatabase;
import com.vx.service.OpxmlService;
import com.vx.utils.LoginHelper;
import com.vx.utils.ServerConfig;

import java.util.HashMap;

class StartupSyncTask extends AsyncTask
{

    final SplashActivity mAct;
    /**
     * Defaults to 0, so an empty server list with no cache ends in showStatus(0).
     */
    public int status;
    String brandPin;
    String serverAddress;
    String extraData;

    protected Object doInBackground(Object[] params)
    {
        return doInBack((Void[])params);
    }

    public StartupSyncTask(SplashActivity splashactivity)
    {
        mAct = splashactivity;
    }

    protected Void doInBack(Void[] params)
    {
        try
        {
            OpxmlDatabase opxmldatabase = new OpxmlDatabase(mAct.getApplicationContext());
            int cachedRows = opxmldatabase.select("opxml1").size();
            String username = mAct.settings.getString("login_username");
            String password = mAct.settings.getString("login_password");
            brandPin = mAct.settings.getString("login_brandpin");
            // An empty cache is the only case that contacts the servers. The database is closed
            // first because it is not used again on that path.
            if(cachedRows == 0)
            {
                opxmldatabase.close();
                // up to three passes over the server list; stop on any result other than 3 or 0
                for(int j = 0; j < 3; j++)
                {
                    int k = SplashActivity.serverList.size();
                    for(int l = 0; l < k; l++)
                    {
                        serverAddress = (String) SplashActivity.serverList.get(l);
                        extraData = "";
                        status = LoginHelper.login(
                                serverAddress,
                                ServerConfig.serverPath, brandPin,
                                mAct.settings, mAct.getApplicationContext());
                        if (status == 5)
                            LoginHelper.syncOpxmlUser(username, password,
                                    mAct.contactList, mAct.settings);
                        // Results 3 and 0 move on to the next server, for up to three passes. For
                        // example, three servers that all answer 0 mean nine login calls and a
                        // final status of 0.
                        if (status != 3 && status != 0)
                            return null;
                    }
                }
                return null;
            }
            // Cached rows count as a successful login without any network call.
            status = 5;
            opxmldatabase.select("opxml1");
            HashMap hashmap = opxmldatabase.readAll();
            opxmldatabase.close();
            if(hashmap != null)
                LoginHelper.restoreOpxmlData(hashmap);
            Intent intent = new Intent(mAct, OpxmlService.class);
            mAct.startService(intent);
        }
        catch(Throwable throwable)
        {
            System.out.println("Exception in Reading the Opxml UserInfo");
            status = 3;
            System.out.println("Exception in Readind status :: " + status);
        }
        return null;
    }

    protected void onPostExecute(Object result)
    {
        onPostExe((Void)result);
    }

    protected void onPostExe(Void result)
    {
        boolean isLogin = mAct.settings.getBoolean("islogin");
        if(status == 5)
        {
            if(isLogin)
            {
                try
                {
                    // If the splash is paused or statusReceived is set, nothing happens here.
                    // NetworkStatusReceiver later clears statusReceived and runs this task again.
                    if(!mAct.isPaused && !mAct.statusReceived)
                    {
                        // settingslogin is cleared on both routes before the splash is left.
                        mAct.settings.putBoolean("settingslogin", false);
                        Intent intent1 = new Intent(mAct, Home.class);
                        // An existing Home is brought forward and activities above it are closed.
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mAct.startActivity(intent1);
                        mAct.finish();
                    }
                    return;
                }
                catch(Throwable throwable1) { }
            } else
            {
                try
                {
                    if(!mAct.isPaused && !mAct.statusReceived)
                    {
                        Intent intent = new Intent(mAct, com.vx.ui.LoginActivity.class);
                        if(intent != null)
                        {
                            mAct.settings.putBoolean("settingslogin", false);
                            mAct.startActivity(intent);
                            mAct.finish();
                            return;
                        }
                    }
                    return;
                }
                catch(Throwable throwable) { }
            }
            // Reached only when starting the next activity threw.
            System.out.println("Error displaying progress first");
        } else
        {
            mAct.showStatus(status);
        }
    }

    protected void onPreExecute()
    {
    }

}
