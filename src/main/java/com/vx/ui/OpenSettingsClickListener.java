/*
 * Click handler for SplashActivity that dismisses its dialog, which must be set, and clears the
 * reference before launching the system settings screen.
 */
package com.vx.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class OpenSettingsClickListener
    implements View.OnClickListener
{

    final SplashActivity mAct;

    OpenSettingsClickListener(SplashActivity splashactivity)
    {
        mAct = splashactivity;
    }

    public void onClick(View view)
    {
        mAct.dialog.dismiss();
        mAct.dialog = null;
        // Opens the system Settings screen; the splash activity stays open.
        mAct.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }
}
