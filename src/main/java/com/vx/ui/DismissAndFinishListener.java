/*
 * Click handler that closes Home's dialog if one is open, clears the reference and then finishes
 * Home.
 */
package com.vx.ui;

import android.view.View;

class DismissAndFinishListener
    implements View.OnClickListener
{

    final Home mAct;

    DismissAndFinishListener(Home home)
    {
        mAct = home;
    }

    public void onClick(View view)
    {
        if(mAct.dialog != null)
            mAct.dialog.dismiss();
        mAct.dialog = null;
        mAct.finish();
    }
}
