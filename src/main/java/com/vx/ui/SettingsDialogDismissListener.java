/*
 * Click handler that closes Settings_Activity's current dialog, which must exist, and then sets
 * the field to null.
 */
package com.vx.ui;

import android.view.View;

class SettingsDialogDismissListener
    implements View.OnClickListener
{

    final Settings_Activity mAct;

    SettingsDialogDismissListener(Settings_Activity settings_activity)
    {
        mAct = settings_activity;
    }

    public void onClick(View view)
    {
        mAct.dialog.dismiss();
        mAct.dialog = null;
    }
}
