/*
 * Shows a component's articles as a rotating one-line text ticker on top of a background image
 * sized from the component's settings. setData clears the flipper and then, inside one try block,
 * parses the element JSON string and sizes and loads the background from other_field. After that
 * it adds one TextView per parsed article and restarts flipping. Because parsing and the
 * background share one try, an exception during parsing also skips the background setup.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenralia.app.assembly.util.otherLoad
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.view.XViewFlipper
import com.utils.ClickUtils
import org.json.JSONArray
import org.json.JSONObject

class Component125Holder(view: View) : ComponentHolder(view) {
    var viewFlipper: XViewFlipper = view.findViewById(R.id.viewFlipper)
    /**
     * Container whose size and background come from other_field.
     */
    var parentLayout: ConstraintLayout = view.findViewById(R.id.parentLayout)


    override fun setData(componentItem: ComponentItem?) {
        // Clears the children and stops the old rotation before new views are added, so a recycled
        // holder shows only the current articles.
        removeViews()
        val items = ArrayList<ArticleItem>()
        try {
            var element = componentItem?.element

            if (element != null) {
                val jsonListArray = JSONArray(element)
                for (j in 0 until jsonListArray?.length()!!) {
                    val elementObj: JSONObject? = jsonListArray.optJSONObject(j)
                    if (elementObj != null) {
                        val item = ArticleItem.parse(elementObj)
                        items.add(item)
                    }
                }
            }
            // Without other_field, the layout keeps its current size and background.
            var otherFieldObj: JSONObject? = componentItem?.orginDataObject?.optJSONObject("other_field")
            if (otherFieldObj != null) {
                var cover = otherFieldObj.optString("background_pic", "")
                var bg_x = otherFieldObj.optInt("background_pic_x", 0)
                var bg_y = otherFieldObj.optInt("background_pic_y", 0)
                val params = parentLayout.layoutParams

                // The width is the screen width less twice dimen15, and the height keeps the
                // aspect ratio of the picture. For example, with a 1080 px screen and dimen15 at
                // 45 px the width is 990, and a 750 by 300 picture gives 990 * 300 / 750 = 396.
                // Multiplying before dividing keeps the integer result from rounding down too
                // early.
                params.width = Utility.getScreenWidth(context) - context.resources.getDimensionPixelSize(
                    R.dimen.dimen15
                ) * 2
                params.height = params.width * bg_y / bg_x
                parentLayout.layoutParams = params
                // Both callbacks return true, so Glide does not deliver the result to the target
                // itself. The listener sets the background directly, using a default drawable on
                // failure.
                otherLoad(context,cover,object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        parentLayout.background = ContextCompat.getDrawable(context, R.drawable.bg_125defaultbg)
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        parentLayout.background = resource
                        return true
                    }
                })

            }

        }catch (e: Exception){
            e.printStackTrace()
        }

        val size = items.size
        for (i in 0 until size) {
            val item = items[i]
            val textTitle = item?.title ?: ""

            // Each article gets a programmatic TextView of one line at 15sp in black, cut with an
            // ellipsis at the end, so every page of the ticker is a single line.
            val textView = TextView(context)
            textView.text = textTitle
            textView.maxLines = 1
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.gravity = Gravity.CENTER_VERTICAL
            textView.setTextColor(Color.BLACK)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            // Each click opens its own article with a fresh empty CatalogItem, after a short click
            // delay.
            textView.setOnClickListener {
                ClickUtils.delayClickable(it)
                NewsItemClickUtils.OpenItemNewsHandle(
                    context, item.type, item,
                    CatalogItem()
                )
            }
            viewFlipper.addView(textView)
        }
        // Starts even when no views were added, for example after a parse failure.
        viewFlipper.startFlipping()
    }

    /**
     * Same cleanup as in Component124Holder. Here the children are plain TextViews, so the
     * grandchild loop does nothing and only removing the views and stopping the flipping have an
     * effect.
     */
    private fun removeViews() {
        for (i in 0 until viewFlipper.childCount) {
            val child = viewFlipper.getChildAt(i)
            if (child is ViewGroup) {
                for (j in 0 until child.childCount) {
                    val grandchild = child.getChildAt(j)
                    grandchild.visibility = View.INVISIBLE
                }
            }
        }
        viewFlipper.removeAllViews()
        viewFlipper.stopFlipping()
    }
}
