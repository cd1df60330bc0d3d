// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): how a header or footer moves; Translate moves with the content, FixedBehind stays behind it.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, FixedBehind
}
