/*
 * Loads contacts into Settings_Activity's contactList in the background, with the submit button
 * disabled and a LoadingDialog showing meanwhile. Afterwards, if the loader reports no error, the
 * settingslogin flag picks the route. If it is set, the registration state is saved and the
 * activity finishes. If it is unset, login is marked as needed and onLoginSuccess is called. A
 * loader error is shown as a toast instead.
 */
package com.vx.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.vx.contacts.ContactsLoader;

class ContactsLoadTask extends AsyncTask
{

    final Settings_Activity mAct;

    ContactsLoadTask(Settings_Activity settings_activity)
    {
        mAct = settings_activity;
    }


    protected Object doInBackground(Object[] params)
    {
        return doInBack((Void[])params);
    }

    protected Void doInBack(Void[] params)
    {
        try
        {
            ContactsLoader.load(mAct.getApplication(), mAct.contactList);
        }
        catch(Exception exception)
        {
            System.out.println("Exception in Reading the Contacts");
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
            // errorMessage is read through the ContactsLoader class, so this check sees whatever
            // the last load left there.
            if(ContactsLoader.errorMessage.equals(""))
            {
                if(mAct.settings.getBoolean("settingslogin"))
                {
                    mAct.settings.putString("Registration", "Registering...");
                    SplashActivity.needsLogin = false;
                    SplashActivity.registering = true;
                    mAct.finish();
                } else
                {
                    SplashActivity.needsLogin = true;
                    mAct.onLoginSuccess();
                }
            } else
            {
                Toast.makeText(mAct.getApplicationContext(), "" + ContactsLoader.errorMessage, 1000).show();
            }
            // The dialog is dismissed on every path that gets here, both success and error.
            if(mAct.progressDialog != null)
                mAct.progressDialog.dismiss();
        }
        catch(Exception exception) { }
    }

    protected void onPreExecute()
    {
        try
        {
            mAct.submitButton.setEnabled(false);
            // The dialog is kept on the activity so that onPostExe can dismiss it after the load.
            mAct.progressDialog = new LoadingDialog(mAct);
            mAct.progressDialog.show();
        }
        catch(Exception exception)
        {
            System.out.println("Exception: " + exception.getMessage());
        }
    }

}
