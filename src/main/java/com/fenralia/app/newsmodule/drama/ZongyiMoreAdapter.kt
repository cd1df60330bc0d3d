package com.fenralia.app.newsmodule.drama

/**
 * The programmes of a variety show, unfolded into a list: bound as in the folded row.
 */
class ZongyiMoreAdapter(layoutResId: Int) : ZongyiAdapter(layoutResId)
