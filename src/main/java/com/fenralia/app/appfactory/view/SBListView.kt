/*
 * A ListView subclass that passes scroll events on to several listeners, removes all dividers,
 * sets a default selector and heavier fling friction, and clears saved item ids before state is
 * restored. Each setOnScrollListener call installs the view itself as the platform's listener and
 * stores the argument. onScroll and onScrollStateChanged then forward to each stored listener in
 * insertion order. Detaching from the window empties the store.
 */
package com.fenralia.app.appfactory.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.util.AttributeSet
import android.view.ViewConfiguration
import android.widget.AbsListView
import androidx.collection.SparseArrayCompat
import androidx.core.content.ContextCompat
import com.fenralia.app.reslib.R
import java.lang.reflect.Field
import com.lanmelor.activity.MyListView

@SuppressLint("ResourceType")
class SBListView(context: Context, attrs: AttributeSet?) :
    MyListView(context, attrs), AbsListView.OnScrollListener {
    constructor(context: Context) : this(context, null)

    /**
     * The default selector is applied only when no android:listSelector resource reference was
     * given in the attributes.
     */
    init {
        var selector = -1
        if (attrs != null) {
            selector = attrs.getAttributeResourceValue(
                android.R.attr.listSelector,
                -1
            )
        }
        if (selector == -1) {
            setSelector(ContextCompat.getDrawable(context, R.drawable.listviewdefault_itemselector))
        }
        // Friction is 2.5 times the system value, so flings slow down and stop sooner.
        setFriction(ViewConfiguration.getScrollFriction() * 2.5f)
    }

    /**
     * Each new key equals the current size, so keys stay 0..n-1 and the forwarding loops can look
     * listeners up by loop index.
     */
    private val scrollListeners =
        SparseArrayCompat<AbsListView.OnScrollListener>(3)

    override fun onScroll(
        view: AbsListView?,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        for (i in 0 until scrollListeners.size()) {
            val listener = scrollListeners[i]
            listener?.onScroll(
                view,
                firstVisibleItem,
                visibleItemCount,
                totalItemCount
            )
        }
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
        for (i in 0 until scrollListeners.size()) {
            val listener = scrollListeners[i]
            listener?.onScrollStateChanged(view, scrollState)
        }
    }

    override fun setOnScrollListener(l: AbsListView.OnScrollListener?) {
        // Super always receives this view, so every stored listener is reached through it. Null
        // and already-stored listeners are not added.
        super.setOnScrollListener(this)
        if (scrollListeners.indexOfValue(l) == -1 && l != null) scrollListeners.append(
            scrollListeners.size(),
            l
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After this, earlier listeners get no events until they are registered again.
        scrollListeners.clear()
    }

    override fun setDivider(divider: Drawable?) {
        // The argument is ignored: dividers are always removed with height 0, and setDividerHeight
        // likewise forces 0.
        super.setDivider(null)
        super.setDividerHeight(0)
    }

    override fun setDividerHeight(height: Int) {
        super.setDividerHeight(0)

    }

    override fun setHeaderDividersEnabled(headerDividersEnabled: Boolean) {
        super.setHeaderDividersEnabled(headerDividersEnabled)
    }

    override fun setFooterDividersEnabled(footerDividersEnabled: Boolean) {
        super.setFooterDividersEnabled(footerDividersEnabled)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        try {
            val c: Class<Any>? =
                if (state != null) state.javaClass as Class<Any>? else null
            if (c != null) {
                // reset the saved selection ids to -1 before restoring
                if (selectIdField == null) selectIdField = c.getDeclaredField("selectedId")
                if (selectIdField != null) selectIdField!!.isAccessible = true
                selectIdField?.set(state, -1)
                if (firstIdField == null) firstIdField = c.getDeclaredField("firstId")
                if (firstIdField != null) firstIdField!!.isAccessible = true
                firstIdField?.set(state, -1)
            }
        } catch (x: Exception) {
            // Reflection errors are only printed, and the normal restore below still runs.
            x.printStackTrace()
        }
        super.onRestoreInstanceState(state)
    }

    companion object {
        var selectIdField: Field? = null
        var firstIdField: Field? = null
    }
}
