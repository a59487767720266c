/*
 * Runnable that records NotificationMsgHome in Home's settings and then switches to tab 2, so the
 * flag is already stored when the tab-change callbacks fire.
 */
package com.vx.ui;

class NotificationTabRunnable
        implements Runnable
{

    final Home mAct;

    NotificationTabRunnable(Home home)
    {
        mAct = home;
    }

    public void run()
    {
        Home.settings.putBoolean("NotificationMsgHome", true);
        Home.tabHost.setCurrentTab(2);
    }
}
