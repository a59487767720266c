/*
 * Splash-screen task that loads contacts into SplashActivity's contactList in the background and
 * then navigates. If the loader reports no error, it sets the static navigateHome and homeReady
 * flags, opens Home and finishes the splash. Otherwise it toasts the error, clears settingslogin,
 * opens LoginActivity and finishes. Exceptions during navigation are swallowed, so the splash then
 * stays open.
 */
package com.vx.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.vx.contacts.ContactsLoader;

class ContactsThenNavigateTask extends AsyncTask
{

    final SplashActivity mAct;

    ContactsThenNavigateTask(SplashActivity splashactivity)
    {
        mAct = splashactivity;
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
            if(ContactsLoader.errorMessage.equals(""))
            {
                SplashActivity.navigateHome = true;
                SplashActivity.homeReady = true;
                Intent intent = new Intent(mAct.getApplicationContext(), Home.class);
                mAct.startActivity(intent);
                mAct.finish();
            } else
            {
                Toast.makeText(mAct.getApplicationContext(), "" + ContactsLoader.errorMessage, 1000).show();
                Intent intent1 = new Intent(mAct.getApplicationContext(), com.vx.ui.LoginActivity.class);
                // settingslogin is reset before LoginActivity starts, so any read after this point
                // sees false.
                mAct.settings.putBoolean("settingslogin", false);
                mAct.startActivity(intent1);
                mAct.finish();
            }
        }
        catch(Exception exception) { }
    }

    protected void onPreExecute()
    {
    }

}
