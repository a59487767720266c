package com.vx.ui;

import android.content.Intent;

class RecentCloseThread extends Thread {

    final Home mAct;

    RecentCloseThread(Home home, String s) {
        super(s);
        mAct = home;
    }

    public void run() {
        // Starts the service by its action name from this named thread; the package makes the
        // intent explicit, as Android 5 and later require for services.
        Intent intent = new Intent("com.vx.utils.RecentCloseService");
        intent.setPackage(mAct.getPackageName());
        mAct.startService(intent);
    }
}
