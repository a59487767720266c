/*
 * Handles long presses on dialpad keys. Tag 15 clears the whole number and the rate label, and tag
 * 0 appends a plus sign. It always returns true, which consumes the press so no ordinary click
 * follows.
 */
package com.vx.ui.dialpad;

import android.view.View;

class DialpadLongClickListener implements View.OnLongClickListener {
    final DialerActivity activity;

    DialpadLongClickListener(final DialerActivity dialerActivity) {
        activity = dialerActivity;
    }

    public boolean onLongClick(final View v) {
        final int dialKey = Integer.parseInt(v.getTag().toString());
        if (dialKey == 15) {
            DialerActivity.numberField.getText().clear();
            activity.rateLabel.setText(" ");
            System.out.println("long click called");
        }
        if (dialKey == 0) activity.appendDigit("+");
        return true;
    }
}
