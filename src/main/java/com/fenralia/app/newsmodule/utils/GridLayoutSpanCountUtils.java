package com.fenralia.app.newsmodule.utils;

/**
 * Column counts of the media grids of the tip lists, and the list view type that packs a row's
 * media count together with its kind (text only, or with media).
 */
public class GridLayoutSpanCountUtils {

    /** One medium takes the whole row, two or four a 2x grid, any other count a 3-column grid. */
    public static int calculateSpanCount(int mediaCount) {
        if (mediaCount <= 1) return 1;
        if (mediaCount == 2 || mediaCount == 4) return 2;
        return 3;
    }

    /**
     * A view type made like a View.MeasureSpec: the high byte (the "mode") carries the first value
     * of makeItemTypeSpec, the low bits (the "size") the second.
     */
    public static class ItemTypeSpec {
        private static final int MODE_SHIFT = 24;
        private static final int MODE_MASK = 0xFF << MODE_SHIFT;

        public static int makeItemTypeSpec(int size, int type) {
            return ((size << MODE_SHIFT) & MODE_MASK) | (type & ~MODE_MASK);
        }

        public static int getMode(int spec) {
            return spec & MODE_MASK;
        }

        public static int getSize(int spec) {
            return spec & ~MODE_MASK;
        }
    }
}
