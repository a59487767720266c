/*
 * Starts the in-call screen for an outgoing call to the given number and turns the saved speaker
 * setting off. Once the screen has been launched, it clears the callInProgress flag and the number
 * field. DialpadKeyClickListener checks that flag before placing a call.
 */
package com.vx.ui.dialpad;

import android.content.Intent;

import com.vx.ui.incall.InCallCardActivity;

class StartOutgoingCallRunnable implements Runnable {
    final DialerActivity activity;
    private final String number;

    StartOutgoingCallRunnable(final DialerActivity dialerActivity, final String number) {
        activity = dialerActivity;
        this.number = number;
    }

    public void run() {
        final Intent i = new Intent(activity.getApplicationContext(), InCallCardActivity.class);
        i.putExtra("ISCall", "outgoing");
        i.putExtra("ContactNum", "" + number);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing in-call activity in the task to the front and
        // finishes the activities above it, instead of stacking a second one.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.prefs.putBoolean("speakerEnabled", false);
        activity.startActivity(i);
        activity.callInProgress = false;
        DialerActivity.numberField.setText("");
    }
}
