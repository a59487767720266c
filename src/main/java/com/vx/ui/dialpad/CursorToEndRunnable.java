/*
 * Moves the number field's cursor to the given text's length, ignoring anything thrown, so it
 * belongs after the field already holds that text.
 */
package com.vx.ui.dialpad;

class CursorToEndRunnable implements Runnable {
    final DialerActivity activity;
    private final String text;

    CursorToEndRunnable(final DialerActivity dialerActivity, final String number) {
        activity = dialerActivity;
        text = number;
    }

    public void run() {
        try {
            DialerActivity.numberField.setSelection(text.length());
        } catch (final Throwable th) {
        }
    }
}
