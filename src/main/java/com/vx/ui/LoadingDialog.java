/*
 * A title-less dialog with the loading layout that neither the back button nor an outside tap can
 * close, so it stays until code dismisses it.
 */
package com.vx.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.haramaintel.app.R;

/** A spinner with "Loading..." while the login runs. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog);
        setCancelable(false);
    }
}
