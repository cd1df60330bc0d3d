// Stand-in for EasyFloat (com.lzf.easyfloat): which screen side a dragged float snaps to when released (RESULT_SIDE: the nearer one).
package com.lzf.easyfloat.enums

enum class SidePattern { DEFAULT, LEFT, RIGHT, RESULT_SIDE }
