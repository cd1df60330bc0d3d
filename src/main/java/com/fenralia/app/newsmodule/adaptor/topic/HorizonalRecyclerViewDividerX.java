package com.fenralia.app.newsmodule.adaptor.topic;

/**
 * Spacing of a horizontal list with the same space at both ends: edge before the first item and
 * after the last, center between two items.
 */
public class HorizonalRecyclerViewDividerX extends HorizonalRecyclerViewDividerXV2 {

    public HorizonalRecyclerViewDividerX(int edge, int center) {
        super(edge, center, edge);
    }
}
