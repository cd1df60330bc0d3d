/*
 * SmartRefreshLayout preset with the custom header and footer, no overscroll drag or bounce, no
 * automatic load-more, nested scrolling on, and a trigger rate of 0.3 at both ends.
 */
package com.torvarex.answer.view

import android.content.Context
import android.util.AttributeSet
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class AnswerRefreshLayout(context: Context, attrs: AttributeSet?) : SmartRefreshLayout(context, attrs) {
    init {
        setRefreshHeader(AnswerDetailRefreshHeader(context))
        setRefreshFooter(AnswerDetailRefreshFooter(context))
        setEnableOverScrollDrag(false)
        setEnableOverScrollBounce(false)
        // With this off, loading the next page needs a deliberate pull on the footer.
        setEnableAutoLoadMore(false)
        setEnableNestedScroll(true)
        setEnableScrollContentWhenLoaded(true)
        setHeaderTriggerRate(0.3f)
        setFooterTriggerRate(0.3f)
    }
}
