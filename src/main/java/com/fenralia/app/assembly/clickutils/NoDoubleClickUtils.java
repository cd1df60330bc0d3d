/*
 * Rate-limits taps by comparing each call's time with the previous call's, held in one static
 * field that both checks read and overwrite.
 */
package com.fenralia.app.assembly.clickutils;

public class NoDoubleClickUtils {

    private static long lastClickTime = 0;

    private static final int SPACE_TIME = 300;

    public static void initLastClickTime() {
        lastClickTime = 0;
    }

    public static synchronized boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        // A tap at 1000 ms followed by one at 1250 ms leaves a gap of 250, within 300, so true;
        // after initLastClickTime the gap is the whole clock value, so false.
        boolean isClick = (currentTime - lastClickTime) <= SPACE_TIME;
        lastClickTime = currentTime;
        return isClick;
    }

    public static synchronized boolean scrollRepeatOut() {
        long currentTime = System.currentTimeMillis();
        // This shares the clock with isDoubleClick, so either check moves the other's baseline.
        boolean isClick = (currentTime - lastClickTime) <= 700;
        lastClickTime = currentTime;
        return isClick;
    }

}
