// Stand-in for QMUI arch (com.qmuiteam:arch, not served): the swipe-back activity manager. It
// remembers the current activity in mCurrentActivity, which the app clears by reflection when an
// activity is destroyed.
package com.qmuiteam.qmui.arch;

import android.app.Activity;

public class QMUISwipeBackActivityManager {
    private static final QMUISwipeBackActivityManager INSTANCE = new QMUISwipeBackActivityManager();
    private Activity mCurrentActivity;

    public static QMUISwipeBackActivityManager getInstance() {
        return INSTANCE;
    }
}
