/*
 * Click handler that opens Settings_Activity from Home without finishing Home.
 */
package com.vx.ui;

import android.content.Intent;
import android.view.View;

class OpenSettingsListener implements View.OnClickListener {

    final Home mAct;

    OpenSettingsListener(Home home) {
        mAct = home;
    }

    public void onClick(View view) {
        Intent intent = new Intent(mAct, com.vx.ui.Settings_Activity.class);
        mAct.startActivity(intent);
    }
}
