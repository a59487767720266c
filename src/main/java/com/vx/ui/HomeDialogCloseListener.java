/*
 * Click handler that dismisses Home's dialog, which must be non-null, and then clears the
 * reference.
 */
package com.vx.ui;

import android.view.View;

class HomeDialogCloseListener implements View.OnClickListener {

    final Home mAct;

    HomeDialogCloseListener(Home home) {
        mAct = home;
    }

    public void onClick(View view) {
        mAct.dialog.dismiss();
        mAct.dialog = null;
    }
}
