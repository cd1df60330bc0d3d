package com.fenralia.app.util;

/**
 * The app's time formatting under this package's name: every member is that of com.utils.TimeUtils.
 */
public class TimeUtils extends com.utils.TimeUtils {
}
