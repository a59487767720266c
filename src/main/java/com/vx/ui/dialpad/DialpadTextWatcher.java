/*
 * Reacts to each change in the number field. It blanks the rate label when the field empties and
 * shrinks the font as the number grows, using larger sizes on screens wider than 480 and taller
 * than 800. It starts a RateLookupTask when the number reaches exactly five characters or when its
 * first five characters change. The last seen prefix is kept on the activity in ratePrefix and
 * prefixChanged, which carry that state from one change to the next.
 */
package com.vx.ui.dialpad;

import android.text.Editable;
import android.text.TextWatcher;

import com.vx.utils.NetworkUtils;

class DialpadTextWatcher implements TextWatcher {
    final DialerActivity activity;

    DialpadTextWatcher(final DialerActivity dialerActivity) {
        activity = dialerActivity;
    }

    public void afterTextChanged(final Editable s) {
    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        if (s.length() == 0) {
            System.out.println("long click called " + s.length());
            activity.rateLabel.setText("");
        }
        if (s != null && s.length() > 0) {
            if (activity.screenWidth > 480 && activity.screenHeight > 800) {
                if ((s.length() >= 12) && (s.length() <= 0)) {
                    DialerActivity.numberField.setTextSize(35f);
                } else if ((s.length() >= 13) && (s.length() <= 17)) {
                    DialerActivity.numberField.setTextSize(25f);
                } else if (s.length() >= 17) {
                    DialerActivity.numberField.setTextSize(18f);
                } else {
                    DialerActivity.numberField.setTextSize(35f);
                }
            } else {
                if ((s.length() >= 12) && (s.length() <= 0)) {
                    DialerActivity.numberField.setTextSize(30f);
                } else if ((s.length() >= 13) && (s.length() <= 17)) {
                    DialerActivity.numberField.setTextSize(25f);
                } else if (s.length() >= 17) {
                    DialerActivity.numberField.setTextSize(18f);
                } else {
                    DialerActivity.numberField.setTextSize(30f);
                }
            }
        }
        // Look the rate up again when the first five digits change
        if (s.length() > 5) {
            // prefixChanged is reset on every change longer than five characters. It is set only
            // when an earlier prefix exists and differs ignoring case, so typing "123456" after
            // "12345" leaves it false.
            activity.prefixChanged = false;
            final String number = s.toString().substring(0, 5);
            if ((activity.ratePrefix != null) && !activity.ratePrefix.equalsIgnoreCase(number)) {
                activity.prefixChanged = true;
            }
            activity.ratePrefix = number;
        }
        // A lookup runs when the field holds exactly five characters or the prefix has just
        // changed, and only when a network is available; the flag is cleared first either way.
        if (((s != null) && (s.length() == 5)) || (activity.prefixChanged)) {
            activity.prefixChanged = false;
            if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
                System.out.println("going");
                final String number = s.toString();
                activity.ratePrefix = number.substring(0, 5);
                // The whole trimmed number, not just the prefix, is what RateLookupTask looks up.
                activity.rateNumber = s.toString().trim();
                new RateLookupTask(activity).execute(new Void[0]);
            }
        }

    }
}
