package com.fenralia.app.newsmodule.view

import android.graphics.Point

/**
 * One box of a share poster, from its top-left (tlP) to its bottom-right (brP) corner, and what
 * PosterShareView draws in it: type 1 image url, 2 centred text, 3 QR/bitmap source, 4 small
 * text, 5 a comment (split into 4 and 6), 6 the commenter row, 7 a layout id, 8 a view.
 */
class PointView(var tlP: Point, var brP: Point, var type: Int, var value: Any?)
