package com.fenralia.app.util;

/**
 * Small numeric helpers for scroll and fade calculations.
 */
public class DataUtils {
    private static final float EPSILON = 1e-6f;

    /** Whether two floats are equal within 1e-6 (scroll offsets and ratios). */
    public static boolean isFloatEquals(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
