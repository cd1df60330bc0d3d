package com.fenralia.app.newsmodule.drama

/**
 * The episodes of a TV series, unfolded into a grid: bound as in the folded row.
 */
class DianshujuMoreAdapter(layoutResId: Int) : DianshujuAdapter(layoutResId)
