/*
 * Checks whether the last (isAtHome) or second-to-last (isBeforeHome) name in
 * LimitQueue.ActivityStrings equals AppHome21Style. Any exception, such as an out-of-range index
 * on a short queue, yields false.
 */
package com.fenralia.app.reslib.util;

import com.utils.LimitQueue;

public class HomeTab {

    public static boolean isBeforeHome() {
        try {
            return HomePageEntrance.AppHome21Style.equals(
                    LimitQueue.ActivityStrings.getQueue().get(LimitQueue.ActivityStrings.size() - 2));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAtHome() {
        try {
            return HomePageEntrance.AppHome21Style.equals(
                    LimitQueue.ActivityStrings.getQueue().get(LimitQueue.ActivityStrings.size() - 1));
        } catch (Exception e) {
            return false;
        }
    }
}
