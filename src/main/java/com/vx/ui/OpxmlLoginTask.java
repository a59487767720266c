/*
 * Logs in from Settings_Activity by trying each address in SplashActivity.serverList through
 * LoginHelper.login, then routes the user on the main thread according to the resulting status.
 * The background pass leaves its outcome in the status field. onPostExecute reads that field after
 * re-enabling the button and closing the progress dialog. Status 5 syncs user data and reports
 * login success. Status 0 restores saved data from the local database and also reports success.
 * Any other status shows an error message.
 */
package com.vx.ui;

import android.os.AsyncTask;

import com.vx.db.OpxmlDatabase;
import com.vx.utils.LoginHelper;
import com.vx.utils.NetworkUtils;
import com.vx.utils.ServerConfig;

import java.util.HashMap;

class OpxmlLoginTask extends AsyncTask
{

    final Settings_Activity mAct;
    /**
     * Written by doInBack and read by onPostExe. With an empty server list no login runs, so
     * status stays at its default 0 and the database route is taken.
     */
    public int status;
    String brandPin;
    String serverAddress;
    String extraData;

    protected Object doInBackground(Object[] params)
    {
        return doInBack((Void[])params);
    }

    public OpxmlLoginTask(Settings_Activity settings_activity)
    {
        mAct = settings_activity;
    }

    protected Void doInBack(Void[] params)
    {
        try
        {
            String username = mAct.settings.getString("login_username");
            String password = mAct.settings.getString("login_password");
            String loginBrandPin = mAct.settings.getString("login_brandpin");
            // up to three passes over the server list; stop on any result other than 3 or 0
            for(int i = 0; i < 3; i++)
            {
                int j = SplashActivity.serverList.size();
                for(int k = 0; k < j; k++)
                {
                    brandPin = loginBrandPin;
                    // serverAddress is the current server entry, where the login call goes.
                    serverAddress = (String) SplashActivity.serverList.get(k);
                    extraData = "";
                    status = LoginHelper
                            .login(serverAddress,
                                    ServerConfig.serverPath, loginBrandPin,
                                    mAct.settings,
                                    mAct.getApplicationContext());
                    // Status 5 triggers the user sync right away, using the stored username and
                    // password, before the loop returns.
                    if (status == 5)
                        LoginHelper.syncOpxmlUser(username, password,
                                mAct.contactList, mAct.settings);
                    // For example, with two servers that both return 3, login runs six times and
                    // status ends at 3. A 2 from the first server ends the search at once.
                    if (status != 3 && status != 0)
                        return null;
                }
            }
            return null;
        }
        catch(Throwable throwable)
        {
            System.out.println("Exception in Reading the Opxml UserInfo");
            // An exception anywhere, including in the sync, leaves status at 3, which onPostExe
            // reports as an error.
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
        try
        {
            mAct.submitButton.setEnabled(true);
            try
            {
                if(mAct.progressDialog != null)
                    mAct.progressDialog.dismiss();
            }
            catch(Throwable throwable)
            {
                throwable.printStackTrace();
            }
            System.out.println("Tamsin2::" + status);
            if(status == 5)
            {
                System.out.println("using opxml data");
                try
                {
                    // settingslogin is set just before the check below reads it.
                    mAct.settings.putBoolean("settingslogin", true);
                    if(mAct.settings.getBoolean("settingslogin"))
                    {
                        mAct.settings.putString("Registration", "Registering...");
                        SplashActivity.needsLogin = false;
                        SplashActivity.registering = true;
                        mAct.onLoginSuccess();
                    } else
                    {
                        SplashActivity.needsLogin = true;
                        System.out.println("Tamsin settings_activity else");
                        mAct.onLoginSuccess();
                    }
                }
                catch(Exception exception)
                {
                    System.out.println("Error displaying progress first");
                }
            } else
            {
                // The default message is "Server Error" and status 2 gives "Inactive dialer". A
                // missing connection overrides both, so status 2 while offline shows the
                // connection message.
                String message = "Server Error";
                if(status == 2)
                    message = "Inactive dialer";
                if(!NetworkUtils.isConnected(mAct.getApplicationContext()))
                    message = "Please check your internet connection";
                if(status != 0)
                {
                    Settings_Activity.showMessage(mAct, message);
                } else
                {
                    // For status 0, the saved rows of table opxml1 are loaded and applied. The
                    // user then proceeds with the same settings and flags as for status 5.
                    System.out.println("using db data");
                    OpxmlDatabase opxmldatabase = new OpxmlDatabase(mAct.getApplicationContext());
                    opxmldatabase.select("opxml1");
                    HashMap hashmap = opxmldatabase.readAll();
                    opxmldatabase.close();
                    // A null map skips the restore, but login success is still reported.
                    if(hashmap != null)
                        LoginHelper.restoreOpxmlData(hashmap);
                    mAct.settings.putBoolean("settingslogin", true);
                    mAct.settings.putString("Registration", "Registering...");
                    SplashActivity.needsLogin = false;
                    SplashActivity.registering = true;
                    mAct.onLoginSuccess();
                }
            }
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    protected void onPreExecute()
    {
    }

}
