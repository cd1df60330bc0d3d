/*
 * Builds a poster as a RelativeLayout: a background image scaled to fit the parent, with child
 * views laid over it at rectangles taken from pointView. loadPosterImage loads the image, works
 * out scaleValue, adds the background view and then calls showPosterView. showPosterView scales
 * every rectangle in place and turns each item into a view by its numeric type. onLayout then
 * places each tagged child at the background's left/top plus its scaled rectangle, and cuts
 * TextViews to the lines that fit. The PointView is stored on each child under
 * R.id.recyclerItemData, and that tag is how onLayout finds the child's rectangle.
 */
package com.fenralia.app.newsmodule.view

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.otherLoad
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.ShareCommentItem
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class PosterShareView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Each entry gives a top-left (tlP) and bottom-right (brP) corner in poster-image pixels, a
     * type code and a value whose kind depends on the type.
     */
    var pointView: MutableList<PointView>? = null

    var posterDrawable: Drawable? = null
    /**
     * Corners are multiplied in place, so after this call pointView holds view-pixel coordinates,
     * not image pixels.
     */
    fun showPosterView() {
        var commentPointView: PointView? = null
        pointView?.forEach {
            it.tlP.x = (scaleValue * it.tlP.x).toInt()
            it.tlP.y = (scaleValue * it.tlP.y).toInt()

            it.brP.x = (scaleValue * it.brP.x).toInt()
            it.brP.y = (scaleValue * it.brP.y).toInt()

            // comment item, split below into a user row and a comment text
            if (it.type == 5) {
                commentPointView = it
            }

        }
        if (commentPointView != null) {

            val itemData = commentPointView

            val xPos = itemData!!.tlP.x
            val yPos = itemData!!.tlP.y

            val titlePoint = Point(xPos, yPos)
            // Splits the item at dime_34 below its top. For example, tlP (40,80), brP (440,200)
            // and dime_34 = 34 give a type-6 user row from (40,80) to (440,114) and a type-4
            // comment text from (40,114) to (440,200).
            val commentNamePoint = Point(itemData!!.brP.x, itemData!!.tlP.y + context.resources.getDimensionPixelSize(R.dimen.dime_34))
            val commentPoint = Point(itemData!!.tlP.x, commentNamePoint.y)
            val imagepoint = Point(itemData!!.brP.x, itemData!!.brP.y)

            // The value must be a ShareCommentItem, or this cast throws.
            val commentNameItem = PointView(commentPoint, imagepoint, 4, (itemData?.value as ShareCommentItem).comment)
            val titleItem = PointView(titlePoint, commentNamePoint, 6, itemData?.value)
            pointView?.remove(itemData)
            pointView?.add(commentNameItem)
            pointView?.add(titleItem)
        }

        // Item rectangles become LayoutParams sizes here. Their positions are set only later, in
        // onLayout.
        pointView?.forEach {
            val width = it.brP.x - it.tlP.x
            val height = it.brP.y - it.tlP.y
            val layoutParams = LayoutParams(width, height)
            if (it.type == 4 || it.type == 2) {
                val resultView = createTextView()
                resultView.setTag(R.id.recyclerItemData, it)
                resultView.text = it.value.toString()
                if (it.type == 2) {
                    resultView.gravity = Gravity.CENTER
                    resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.sp_18))
                    resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.sp_17))
                } else {
                    resultView.gravity = Gravity.CENTER_VERTICAL
                    resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.sp_12))
                }
                resultView.maxHeight = layoutParams.height
                addView(resultView, layoutParams)
            } else if (it.type == 1) {
                val resultView = createImageView()
                resultView.scaleType = ImageView.ScaleType.FIT_CENTER
                resultView.setTag(R.id.recyclerItemData, it)
                addView(resultView, layoutParams)
                // Type 1 is an image loaded from the value's string form and fitted inside its
                // rectangle.
                resultView.load(it.value.toString())
            } else if (it.type == 3) {
                var resultView = createImageView()
                resultView.setTag(R.id.recyclerItemData, it)
                addView(resultView, layoutParams)
                val value = it.value
                // image is fetched off the main thread at the item's size, then set on the UI thread
                doAsync {
                    // get() blocks until Glide finishes decoding at the item's pixel size, which
                    // is why this runs inside doAsync.
                    val bitmap = Glide.with(context).asBitmap().load(value).submit(layoutParams.width, layoutParams.height).get()
                    uiThread {
                        resultView.setImageBitmap(bitmap)
                    }
                }
            } else if (it.type == 6) {
                // Type 6 inflates the user row and fills its avatar and name from the
                // ShareCommentItem.
                val userLayout = LayoutInflater.from(context).inflate(R.layout.comment_shareposter_content, null);
                val user = it.value as ShareCommentItem
                val userHead = userLayout.findViewById<View>(R.id.userHead) as ImageView
                val nickName = userLayout.findViewById<View>(R.id.nickName) as TextView
                userHead.load(user.userIcon)
                nickName.text = user.userName
                userLayout.setTag(R.id.recyclerItemData, it)
                addView(userLayout, layoutParams)
            } else if (it.type == 7) {
                // Type 7 inflates the layout whose resource id is the value. Type 8 adds a
                // ready-made View. Either one is skipped when the value is missing or of another
                // kind.
                if (it.value != null && it.value is Int) {
                    val layoutId = it.value as Int
                    val iconContentlayout = LayoutInflater.from(context).inflate(layoutId, null);
                    iconContentlayout.setTag(R.id.recyclerItemData, it)
                    addView(iconContentlayout, layoutParams)
                }

            } else if (it.type == 8) {
                if (it.value != null && it.value is View) {
                    val view = it.value as View
                    view.setTag(R.id.recyclerItemData, it)
                    addView(view, layoutParams)
                }
            }

        }
    }


    var bgImage: ImageView? = null
    /**
     * This is the shown-to-intrinsic ratio of the background image. It stays 1 when the image
     * fits, and it is only ever lowered to shrink the image.
     */
    var scaleValue = 1f

    fun loadPosterImage(url: String = "https://img.zcool.cn/community/01075c5a71ac12a80120a1235b8390.jpg@1280w_1l_2o_100sh.jpg") {
        // Old children go at once. They go again when the image arrives, so a second call never
        // stacks backgrounds.
        this.removeAllViews()
        this.url = url
        otherLoad(context, url, object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                // Returning false leaves Glide's own failure handling in place, and on failure no
                // poster views are built.
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                if (resource != null) {
                    removeAllViews()
                    val imageWidth = resource.intrinsicWidth;
                    val imageheight = resource.intrinsicHeight
                    posterDrawable = resource
                    val resultView = createImageView()
                    val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                    // The parent must be a ViewGroup and already measured, because its inner size
                    // is the space the image must fit.
                    val parent = this@PosterShareView.parent as ViewGroup
                    val viewWidth = parent.measuredWidth - parent.paddingStart - parent.paddingEnd;
                    val viewHeight = parent.measuredHeight - parent.paddingTop - parent.paddingBottom;
                    scaleValue = 1f
                    if (imageheight > viewHeight && imageWidth > viewWidth) {
                        // When both sides overflow, the smaller ratio wins. For example, an image
                        // of 1200x2000 in an 600x800 space gives min(0.4, 0.5) = 0.4, which shows
                        // it at 480x800.
                        scaleValue = minOf(1f * (viewHeight) / imageheight, 1f * (viewWidth) / imageWidth)
                    } else if (imageheight > viewHeight) {
                        scaleValue = 1f * (viewHeight) / imageheight
                    } else if (imageWidth > viewWidth) {
                        scaleValue = 1f * (viewWidth) / imageWidth
                    }
                    layoutParams.width = (imageWidth * scaleValue).toInt()
                    layoutParams.height = (imageheight * scaleValue).toInt()
                    resultView.setImageDrawable(resource)
                    addView(resultView, layoutParams)
                    bgImage = resultView
                    // The overlays are built only after scaleValue is known, because
                    // showPosterView multiplies every rectangle by it.
                    showPosterView()
                    setOnClickListener {
                    }
                }
                return false
            }

        })
    }

    var url: String? = null

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (visibility == GONE) {
            return
        }
        val childCount = childCount
        for (i in 0 until childCount) {
            val childView = getChildAt(i)

            // Children without the tag, such as the background image, keep the position
            // RelativeLayout already gave them.
            val itemData = childView.getTag(R.id.recyclerItemData) as PointView?
            if (childView.visibility != View.GONE && itemData != null) {
                // Offsets put item coordinates relative to the background, which is centered and
                // may not start at the parent's origin.
                val xPos = (bgImage?.left ?: 0) + itemData!!.tlP.x
                val yPos = (bgImage?.top ?: 0) + itemData!!.tlP.y
                val right = (bgImage?.left ?: 0) + itemData!!.brP.x
                val bottom = (bgImage?.top ?: 0) + itemData!!.brP.y
                childView.layout(xPos, yPos, right, bottom)
                if (childView is TextView) {
                    val layout = childView.layout
                    val lineCount = childView.lineCount
                    // cut the text at the first line that no longer fits the item's height
                    for (j in 0 until lineCount) {
                        val lineBottom = layout.getLineBottom(j)
                        if (lineBottom >= bottom - yPos) {
                            if (j > 0) {
                                childView.maxLines = j
                            } else {
                                childView.maxLines = 1
                            }
                            break
                        }
                    }
                    Log.w("APPTAG", "childView:${childView}")
                }


            }
        }
    }

    /**
     * Ellipsizing at the end marks the text that the maxLines limit in onLayout cuts off.
     */
    fun createTextView(): TextView {
        val textView = TextView(context)
        textView.setTextColor(Color.BLACK)
        textView.ellipsize = TextUtils.TruncateAt.END
        return textView;
    }

    fun createImageView(): ImageView {
        val imageView = ImageView(context)
        // FIT_XY stretches the image to fill the view, so the background's aspect ratio is kept
        // only through the sizes worked out from scaleValue.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        return imageView;
    }

}
