/*
 * Click handler that dismisses the splash dialog, which must be set, and then finishes
 * SplashActivity.
 */
package com.vx.ui;

import android.view.View;

class ExitSplashClickListener
    implements View.OnClickListener
{

    final SplashActivity mAct;

    ExitSplashClickListener(SplashActivity splashactivity)
    {
        mAct = splashactivity;
    }

    public void onClick(View view)
    {
        mAct.dialog.dismiss();
        mAct.finish();
    }
}
