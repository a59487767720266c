/*
 * Runnable that opens InCallCardActivity for Home's current callNumber. It marks the launch as
 * coming from a notification and passes call id "0". Failures are only logged.
 */
package com.vx.ui;

import android.content.Intent;

import com.vx.ui.incall.InCallCardActivity;

class InCallLaunchRunnable
        implements Runnable
{

    final Home mAct;

    InCallLaunchRunnable(Home home)
    {
        mAct = home;
    }

    public void run()
    {
        try
        {
            Intent intent = new Intent(mAct.getApplicationContext(), InCallCardActivity.class);
            // SINGLE_TOP reuses the call screen when it is already on top instead of stacking a
            // second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("ISCall", "notification");
            intent.putExtra("ContactNum", "" + mAct.callNumber);
            intent.putExtra("CallID", "0");
            mAct.startActivity(intent);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
