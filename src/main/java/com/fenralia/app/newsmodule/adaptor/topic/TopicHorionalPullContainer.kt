/*
 * Wraps a ViewPager and lets the user drag past its last page to trigger a "load more" callback.
 * dispatchTouchEvent tracks each gesture through downX, downY, moveX and the intercept flag. On
 * the last page, a leftward horizontal drag sends the children a cancel, scrolls
 * viewPagerContainer with the finger and changes the moreText label. On release, pullScroller
 * springs the container back, and computeScroll moves it frame by frame. onDraw paints a rounded
 * strip behind the label, plus a curve whose bulge follows the scroll distance.
 */
package com.fenralia.app.newsmodule.adaptor.topic

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import android.widget.Scroller
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.fenralia.app.newsmodule.R

/**
 * The container also listens to its own pager's page changes, to show or hide moreText.
 */
class TopicHorionalPullContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {
    var next_page: View? = null
    var viewPager: ViewPager? = null
    var moreText //“查看更多” ui
            : TextView? = null
    var viewPagerContainer //可水平拖动的容器
            : RelativeLayout? = null
    var onRightClickListener: OnRightClickListener? = null
    var pullMoreListener: PullMoreListener? = null
    var paint = Paint()
    private val pullScroller: Scroller
    /**
     * downX and downY hold the ACTION_DOWN point. moveX holds the x of the last move that was
     * actually scrolled.
     */
    var downX = 0f
    var downY = 0f
    var moveX = 0f
    /**
     * intercept is true from the moment a leftward pull is recognised until the next up or cancel.
     */
    var intercept = false
    private val minTouchSlop: Int

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * moreText is visible only on the last page. For example, with 5 pages, position 4 shows it
     * and positions 0 to 3 hide it.
     */
    override fun onPageSelected(position: Int) {
        val viewPager = viewPager
        val adapter = viewPager?.adapter
        if (viewPager != null && adapter != null && position + 1 == adapter.count) moreText?.visibility =
            VISIBLE else moreText?.visibility = INVISIBLE
    }

    /**
     * These lookups depend on the inflated children having these ids. Later code uses viewPager!!
     * and viewPagerContainer!!.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        next_page = findViewById(R.id.next_page)
        viewPager = findViewById<View>(R.id.viewPager) as ViewPager?

        viewPager?.pageMargin = resources.getDimensionPixelSize(R.dimen.dimen8)


        moreText = findViewById<View>(R.id.moreText) as TextView?
        viewPagerContainer = findViewById<View>(R.id.viewPagerContainer) as RelativeLayout?
        viewPager?.addOnPageChangeListener(this)
        // The button does nothing on the last page. Otherwise, if onRightClickListener is set, it
        // receives the next index and the pager is not moved.
        next_page?.setOnClickListener { view ->
            if (viewPager != null && viewPager!!.adapter != null) {
                if (viewPager!!.currentItem < viewPager!!.adapter!!.count - 1) {
                    if (onRightClickListener != null) {
                        onRightClickListener?.onClick(view, viewPager!!.currentItem + 1)
                    } else {
                        viewPager!!.currentItem = viewPager!!.currentItem + 1
                    }
                }
            }
        }
    }

    /**
     * While a pull is in progress this always claims the event. Otherwise the default
     * RelativeLayout behaviour applies.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        Log.w(
            "APPTAG",
            "intercept:" + intercept + "  onInterceptTouchEvent  " + ev.action + "  x:" + ev.x + " y:" + ev.y
        )
        if (intercept) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        Log.w(
            "APPTAG",
            "intercept:" + intercept + "  dispatchTouchEvent  " + ev.action + "  x:" + ev.x + " y:" + ev.y
        )
        if (ev.action == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            moveX = ev.x
            downY = ev.y
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            Log.w(
                "APPTAG",
                "intercept:" + intercept + "  dispatchTouchEvent  " + ev.action + "  x:" + ev.x + " y:" + ev.y
            )
            // Throws if no ViewPager was found at inflation.
            val pager = viewPager!!
            val adapter = pager.getAdapter()
            var count = 0
            if (adapter != null) {
                count = adapter.getCount()
            }
            if (count > 0) {
                // Pulling is only considered on the last page. A count of 0 skips it entirely.
                if ((pager.currentItem + 1) == count) {
                    // value is the total displacement since down. scrollDelta is the change since
                    // the last applied scroll, negated so that dragging left scrolls right.
                    // Example: moveX 300 and ev.x 260 give scrollBy(40).
                    val value = (ev.x - downX).toInt()
                    val scrollDelta = -(ev.x - moveX)
                    // Example with a slop of 16, downX 300, ev.x 280 and a y change of 5: 20 > 5
                    // and 20 > 16, so this counts as a pull.
                    val isLeftwardPull = Math.abs(ev.x - downX) > Math.abs(ev.y - downY) && downX - ev.x > minTouchSlop
                    if (isLeftwardPull) {
                        // The cancel is sent only on the first recognised move, so the pager drops
                        // the gesture it had started.
                        if (!intercept) {
                            val cancel = MotionEvent.obtain(ev)
                            cancel.action = MotionEvent.ACTION_CANCEL
                            super.dispatchTouchEvent(cancel)
                            cancel.recycle()
                        }
                        intercept = true
                        // Stops ancestors from intercepting the rest of the pull.
                        parent.requestDisallowInterceptTouchEvent(true)
                    }

                    if (intercept) {
                        if (ev.x < downX) {
                            // The label becomes loadmore once the drag reaches three times the
                            // slop leftward, for example 48px when the slop is 16.
                            if (Math.abs(ev.x - downX) >= minTouchSlop * 3) {
                                moreText?.setText(R.string.loadmore)
                            } else {
                                moreText?.setText(R.string.view_more)
                            }
                        } else {
                            moreText?.setText(R.string.view_more)
                        }
                    }
                    if (intercept) {
                        // The check uses the total displacement, so once the pull has passed the
                        // slop, every move scrolls.
                        if (Math.abs(value) >= minTouchSlop) {
                            moveX = ev.x
                            Log.w("APPTAG", "来了===============value:$scrollDelta")
                            viewPagerContainer?.scrollBy(scrollDelta.toInt(), 0)
                        }
                    }
                    // Consumes the move so the pager and other children never see it during a
                    // pull.
                    if (intercept) {
                        return true
                    }
                }
            }
        } else if (ev.action == MotionEvent.ACTION_CANCEL || ev.action == MotionEvent.ACTION_UP) {
            if (intercept) {
                val intValue = viewPagerContainer!!.scrollX
                // Animates scrollX back to 0 over |scrollX| milliseconds. For example, scrollX 120
                // gives startScroll(120, 0, -120, 0, 120).
                pullScroller.startScroll(intValue, 0, -intValue, 0, Math.abs(intValue))
                parent.requestDisallowInterceptTouchEvent(false)
                intercept = false
                // pullMore fires only if the release point is more horizontal than vertical and
                // left of the down point. A drag that came back to the right springs back without
                // firing.
                if (Math.abs(ev.x - downX) > Math.abs(ev.y - downY) && ev.x < downX) {
                    moreText?.setText(R.string.view_more)
                    if (pullMoreListener != null) {
                        pullMoreListener!!.pullMore(this)
                    }
                }
                // The up or cancel that ends a pull is consumed and never reaches the children.
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Always reports that the positive direction can scroll, including on the last page.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        if (direction > 0) {
            return true
        }
        return super.canScrollHorizontally(direction)
    }

    override fun onDraw(canvas: Canvas) {
        val pager = viewPager!!
        val adapter = pager.adapter
        val count = adapter?.count ?: 0
        // The pull background is drawn only when the pager is on its last page.
        if (count == 0 || pager.currentItem + 1 != count) {
            super.onDraw(canvas)
            return
        }
        paint.color = -0x111112
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        val max = resources.getDimension(R.dimen.dimen4)
        val measuredWidth = measuredWidth
        // The strip starts moreText's width plus dimen5 from the right edge and covers the full
        // height of viewPagerContainer.
        val left =
            measuredWidth - moreText!!.measuredWidth - (context.resources
                .getDimension(R.dimen.dimen5))
        val rect = RectF(
            left,
            viewPagerContainer!!.top.toFloat(),
            measuredWidth.toFloat(),
            viewPagerContainer!!.top.toFloat() + viewPagerContainer!!.measuredHeight
        )
        canvas.drawRoundRect(rect, max, max, paint)

        // The curve is drawn only during a drag or while the spring-back is still running.
        if (intercept || pullScroller.computeScrollOffset()) {
            val path = Path()
            val arcF = rect.left + max / 4
            path.moveTo(arcF, rect.top.toFloat())
            // scrollX is positive after a leftward drag, so the control points sit left of arcF
            // and the curve bows outward. For example, scrollX 80 gives an offset of 40.
            val offset = viewPagerContainer!!.scrollX / 2.0f // 弧线凸出程度和滑动距离有关
            path.cubicTo(
                arcF - offset,
                rect.top + (rect.bottom - rect.top) / 4.0f,
                arcF - offset,
                rect.top + (rect.bottom - rect.top) / 4.0f * 3,
                arcF,
                rect.bottom.toFloat()
            )
            canvas.drawPath(path, paint)
        }
        super.onDraw(canvas)
    }

    /**
     * Each call moves the container to the scroller's current x, and invalidation is posted
     * whether or not the scroller is running.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (pullScroller.computeScrollOffset()) {
            viewPagerContainer?.scrollTo(pullScroller.currX, 0)
        }
        postInvalidate()
    }

    /**
     * Called once per release that ends a leftward pull on the last page.
     */
    interface PullMoreListener {
        fun pullMore(container: TopicHorionalPullContainer?)
    }

    /**
     * Receives the index after the current page when next_page is tapped.
     */
    interface OnRightClickListener {
        fun onClick(v: View?, position: Int)
    }

    init {
        // These two fields have no initializer and are assigned here during construction.
        pullScroller = Scroller(context)
        val configuration = ViewConfiguration.get(context)
        minTouchSlop = configuration.scaledTouchSlop
    }
}
