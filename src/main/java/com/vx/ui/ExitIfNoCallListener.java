/*
 * Click handler that closes Home's dialog and then finishes Home on the UI thread, but only when
 * the voice engine reports no active calls. If anything throws, including a missing dialog, Home
 * is finished directly.
 */
package com.vx.ui;

import android.view.View;

import vx.plt.SWIGTYPE_p__VX_ERROR;
import vx.plt.VoxEngine;

class ExitIfNoCallListener implements View.OnClickListener {

    final Home mAct;

    ExitIfNoCallListener(Home home) {
        mAct = home;
    }

    public void onClick(View view) {
        try {
            mAct.dialog.dismiss();
            mAct.dialog = null;
            if (VoxEngine
                    .JNI_VX_GetCallCount(new SWIGTYPE_p__VX_ERROR()) <= 0)
                mAct.runOnUiThread(new FinishActivityRunnable(this));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            mAct.finish();
        }
    }
}
