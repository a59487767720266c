package com.vx.ui;

import android.content.Intent;

class RecentCloseThread extends Thread {

    final Home mAct;

    RecentCloseThread(Home home, String s) {
        super(s);
        mAct = home;
    }

    public void run() {
        // Starts the service by its implicit action name from this named thread.
        Intent intent = new Intent("com.vx.utils.RecentCloseService");
        mAct.startService(intent);
    }
}
