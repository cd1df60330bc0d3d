// Stand-in for QMUI arch (com.qmuiteam.qmui.arch, not served; qmui itself is): the manager that remembers the current
// Activity for swipe-back. Nothing in this app registers it with the Application, so it holds no Activity; callers clear
// the private mCurrentActivity by reflection when an Activity finishes.
package com.qmuiteam.qmui.arch;

import android.app.Activity;

public final class QMUISwipeBackActivityManager {
    private static final QMUISwipeBackActivityManager INSTANCE = new QMUISwipeBackActivityManager();
    @SuppressWarnings("unused") // written by callers through reflection
    private Activity mCurrentActivity;

    private QMUISwipeBackActivityManager() {
    }

    public static QMUISwipeBackActivityManager getInstance() {
        return INSTANCE;
    }
}
