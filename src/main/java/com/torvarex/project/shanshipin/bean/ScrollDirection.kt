/*
 * Holds one swipe's direction and pixel distance, both mutable after construction.
 */
package com.torvarex.project.shanshipin.bean

/**
 * 一次滑动的方向与距离（像素）。
 */
class ScrollDirection(var direction: Direction, var distance: Int) {
    enum class Direction { UP, DOWN }
}
