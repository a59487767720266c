/*
 * Forwards each touch to the view's own onTouchEvent, then asks the input method manager to hide
 * the soft keyboard for the view's window. It returns true, so the event counts as consumed.
 */
package com.vx.ui.dialpad;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTouchListener implements View.OnTouchListener {

    final DialerActivity activity;

    HideKeyboardTouchListener(final DialerActivity dialerActivity) {
        activity = dialerActivity;
    }

    public boolean onTouch(final View v, final MotionEvent event) {
        v.onTouchEvent(event);
        final InputMethodManager imgr = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imgr != null) imgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
        return true;
    }
}
