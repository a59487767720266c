package com.vx.ui.dialpad;

import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;

class RateLookupTask extends AsyncTask {
    final DialerActivity activity;
    String rateText = "";

    RateLookupTask(final DialerActivity dialerActivity) {
        activity = dialerActivity;
    }

    /**
     * Runs in the background. It removes one leading plus before the lookup, which also rewrites
     * activity.rateNumber. rateNumber must not be empty, or charAt throws.
     */
    protected Void lookupRate(final Void... params) {
        try {
            if (activity.rateNumber.charAt(0) == '+') {
                final StringBuilder sb = new StringBuilder(activity.rateNumber);
                sb.deleteCharAt(0);
                activity.rateNumber = sb.toString();
            }
            rateText = activity.fetchRate(activity.rateNumber);
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void showRate(final Void result) {
        // Runs on the UI thread. An empty response leaves the label unchanged.
        super.onPostExecute(result);

        if (rateText.length() > 0) {
            // The rate is the third space-separated word of the response
            final String[] rateblock = rateText.split(" ");

            // Fewer than three words, or a third word containing "found", clears the saved rate.
            // Otherwise that word is saved and shown, so for "a b 120 c" the rate is "120".
            if (rateblock.length > 2 && !rateblock[2].toLowerCase().contains("found")) {
                DialerActivity.sharedPrefs.putString("rates", rateblock[2]);
                if (DialerActivity.numberField.getText().toString().trim().length() > 0) {
                    activity.rateLabel.setText("Total " + rateblock[2] + " min");
                }
            } else {
                DialerActivity.sharedPrefs.putString("rates", "");
                activity.rateLabel.setText("");
            }
        }
    }

    @Override
    protected Object doInBackground(final Object... params) {
        // The untyped AsyncTask methods only forward to the typed helpers.
        return lookupRate((Void[]) params);
    }

    @Override
    protected void onPostExecute(final Object result) {
        showRate((Void) result);
    }
}
