/*
 * Runnable posted by ExitIfNoCallListener that finishes its Home activity and ignores any
 * exception that finish throws.
 */
package com.vx.ui;

class FinishActivityRunnable implements Runnable {

    final ExitIfNoCallListener listener;

    FinishActivityRunnable(ExitIfNoCallListener exitifnocalllistener) {
        listener = exitifnocalllistener;
    }

    public void run() {
        try {
            listener.mAct.finish();
        } catch (Exception exception) {
        }
    }
}
