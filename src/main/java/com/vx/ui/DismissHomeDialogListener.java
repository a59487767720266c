/*
 * Click handler that closes Home's dialog when present and clears the reference, leaving Home
 * open.
 */
package com.vx.ui;

import android.view.View;

class DismissHomeDialogListener
    implements View.OnClickListener
{

    final Home mAct;

    DismissHomeDialogListener(Home home)
    {
        mAct = home;
    }

    public void onClick(View view)
    {
        if(mAct.dialog != null)
            mAct.dialog.dismiss();
        mAct.dialog = null;
    }
}
