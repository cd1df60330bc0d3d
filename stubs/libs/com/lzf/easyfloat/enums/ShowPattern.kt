// Stand-in for EasyFloat (com.lzf.easyfloat): where a float shows: over the current Activity only, or over the app while it is in the foreground.
package com.lzf.easyfloat.enums

enum class ShowPattern { CURRENT_ACTIVITY, FOREGROUND }
