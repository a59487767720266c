/*
 * Runs a login check off the main thread for Settings_Activity and then reacts to the answer on
 * the main thread. doInBackground stores the string returned by requestAuthentication in
 * authenticationResponse, and onPostExecute reads it. An exact "true", in any letter case, calls
 * onAuthenticated. Anything else closes the progress dialog, re-enables the submit button and
 * shows a failure message. Start the task with execute(new Void[0]), because the raw parameters
 * are cast to Void[].
 */
package com.vx.ui;

import android.os.AsyncTask;

public class AuthenticationTask extends AsyncTask
{

    final Settings_Activity mAct;
    String authenticationResponse;

    protected Object doInBackground(Object[] params)
    {
        return doInBack((Void[])params);
    }

    public AuthenticationTask(Settings_Activity settings_activity)
    {
        // Because the response starts empty, a request that throws is reported as a failure once
        // the task ends.
        authenticationResponse = "";
        mAct = settings_activity;
    }

    protected Void doInBack(Void[] params)
    {
        try
        {
            authenticationResponse = mAct.requestAuthentication();
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Object result)
    {
        onPostExe((Void)result);
    }

    protected void onPostExe(Void result)
    {
        super.onPostExecute(result);
        System.out.println("response valu is " + authenticationResponse);
        try
        {
            // For example, "TRUE" passes, while "yes", "" or null fails.
            if(authenticationResponse != null && authenticationResponse.length() > 0 && authenticationResponse.equalsIgnoreCase("true"))
            {
                mAct.onAuthenticated();
            } else
            {
                if(mAct.progressDialog != null)
                    mAct.progressDialog.dismiss();
                mAct.submitButton.setEnabled(true);
                Settings_Activity.showMessage(mAct, "Authentication Failed");
            }
        }
        catch(Throwable throwable)
        {
            // If onAuthenticated or the failure path throws, the same UI recovery is tried once
            // more, and a second failure is only logged.
            throwable.printStackTrace();
            try
            {
                if(mAct.progressDialog != null)
                    mAct.progressDialog.dismiss();
                mAct.submitButton.setEnabled(true);
                Settings_Activity.showMessage(mAct, "Authentication Failed");
            }
            catch(Throwable throwable1)
            {
                throwable1.printStackTrace();
            }
        }
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
    }

}
