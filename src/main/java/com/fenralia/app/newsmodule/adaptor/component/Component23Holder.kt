/*
 * Shows a component as a vertically scrolling text banner with either a text or an image title.
 * setData binds the component to the click targets, parses its "element" JSON array into
 * ArticleItem objects and styles the title. It then picks one-row or two-row mode from
 * component.row. Both modes rebuild the shared texts list, size the banner on its next pre-draw,
 * create or refill the single SampleAdapter and restart the banner, which setData stopped first.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.widget.Model
import com.fenralia.app.newsmodule.widget.SampleAdapter
import com.fenralia.app.newsmodule.widget.VerticalBannerView

import org.json.JSONObject

class Component23Holder(itemView: View) : ComponentHolder(itemView), View.OnClickListener {
    var cpti: ImageView
    var cptl: TextView
    var xfp: VerticalBannerView
    var more: ImageView
    var sampleAdapter: SampleAdapter? = null
    var contentLayout: View

    /**
     * Model list owned by this holder and rebuilt in place by both mode methods before it goes to
     * sampleAdapter.
     */
    var texts: ArrayList<Model> = arrayListOf()

    init {
        cpti = itemView.findViewById(R.id.cpti)
        cptl = itemView.findViewById(R.id.cptl)
        xfp = itemView.findViewById(R.id.xfp)
        more = itemView.findViewById(R.id.more)
        contentLayout = itemView.findViewById(R.id.contentLayout)
        // The "more" arrow is tinted with the same colour used as the title's fallback text
        // colour.
        val tintColor = DefaultBgUtil.getTintColor(itemView.context)
        more.setImageDrawable(Utility.tintDrawable(tintColor, ContextCompat.getDrawable(itemView.context, R.drawable.so_bottom_backbtn)))
        // Both the content area and the text title read the plain tag that setData sets to the
        // current component, so a tap before the first bind fails the cast.
        contentLayout.setOnClickListener { v: View ->
            val tag = v.tag as ComponentItem
            ComponentClickUtils.OpenItemComponent(itemView.context, tag, null)
        }
        cptl.setOnClickListener { v: View ->
            val tag = v.tag as ComponentItem
            ComponentClickUtils.OpenItemComponent(itemView.context, tag, null)
        }

        // The image title uses a tag keyed by R.id.cpti rather than the plain tag, matching the
        // keyed setTag in setData.
        cpti.setOnClickListener { v ->
            val componentItem = v.getTag(R.id.cpti) as ComponentItem
            ComponentClickUtils.OpenItemComponent(itemView.context, componentItem, null)
        }
        texts = arrayListOf()
    }

    override fun onClick(v: View) {
        // Any missing tag, or an extendField that is not a JSONObject, throws a cast exception; it
        // is printed and nothing opens.
        try {
            val originArticleItem = v.getTag(R.id.recyclerItemTag) as ArticleItem
            val componentItem = v.getTag(R.id.recyclerItemData) as ComponentItem

            val extendField = originArticleItem.extendField as JSONObject

            ComponentClickUtils.OpenItemComponent(v.context, componentItem, extendField)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setData(component: ComponentItem?) {
        contentLayout.tag = component
        cptl.tag = component
        cpti.setTag(R.id.cpti, component)
        // Stopping before the rebuild keeps the banner from scrolling while texts is being cleared
        // and refilled.
        xfp.stop()
        var items = ArrayList<ArticleItem>()

        try {

            val jsonArray = component?.orginDataObject?.optJSONArray("element")

            if (jsonArray != null) {
                for (i in 0 until jsonArray.length()) {
                    val o = jsonArray.optJSONObject(i)
                    val item = ArticleItem.parse(o)
                    // The raw JSON object is kept on the item so that onClick can hand it to
                    // OpenItemComponent as the extend field.
                    item.extendField = o
                    items.add(item)
                }
            }
        } catch (e: Exception) {
            // If one element fails to parse, the items already added stay and the rest are
            // dropped.
            e.printStackTrace()
        }
        // 标题类型 1文本 2图片
        when {
            component?.title_type == 1 -> {
                cpti.visibility = View.INVISIBLE
                cptl.visibility = View.VISIBLE
                cptl.text = component.title
                val other = component.orginDataObject.optJSONObject("other_field")
                if (other != null) {
                    // Only title_color_type 1 uses title_color, defaulting to opaque black; an
                    // unparsable colour falls back to the tint colour, as do other types and a
                    // missing other_field.
                    if (other.optInt("title_color_type") == 1) {
                        val color = other.optString("title_color", "#FF000000")
                        try {
                            cptl.setTextColor(Color.parseColor(color))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            cptl.setTextColor(DefaultBgUtil.getTintColor(context))
                        }
                    } else {
                        cptl.setTextColor(DefaultBgUtil.getTintColor(context))
                    }
                } else {
                    cptl.setTextColor(DefaultBgUtil.getTintColor(context))
                }
            }
            // For any title_type other than 1 or 2, both title views keep the visibility from the
            // previous binding.
            component?.title_type == 2 -> {
                cpti.visibility = View.VISIBLE
                cptl.visibility = View.INVISIBLE
                cpti.load(component!!.title)
            }
        }

        // For any other row value the banner stays stopped and keeps its previous adapter data.
        if (component?.row == 1) {
            show1rowMode(items, component)
        } else if (component?.row == 2) {
            show2rowMode(items, component)
        }

    }

    fun show1rowMode(bannerData: ArrayList<ArticleItem>, component: ComponentItem) {
        texts.clear()
        for (datum in bannerData) {
            val model = Model(datum.title)
            model.item = datum
            model.componentItem = component
            texts.add(model)
            // A lone item is added twice, so one item A gives [A, A] and the banner still has
            // something to scroll to; three items give [A, B, C].
            if (bannerData.size == 1)
                texts.add(model)
        }
        // The height is set once on the next pre-draw; the listener then removes itself and
        // returns true so that the frame still draws.
        xfp.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                xfp.layoutParams.height =
                    itemView.context.resources.getDimensionPixelOffset(R.dimen.dimen40)
                xfp.requestLayout()
                xfp.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }

        })
        // The adapter is made once per holder; later binds only hand it the rebuilt list.
        if (sampleAdapter == null) {
            sampleAdapter = SampleAdapter(texts)
            xfp.setAdapter(sampleAdapter)
        } else {
            sampleAdapter!!.setData(texts)
        }

        xfp.start()
    }

    fun show2rowMode(bannerData: ArrayList<ArticleItem>, component: ComponentItem) {
        xfp.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                xfp.layoutParams.height =
                    itemView.context.resources.getDimensionPixelOffset(R.dimen.dimen90)
                xfp.requestLayout()
                xfp.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }

        })
        texts.clear()
        var i = 0
        // Items are paired two per model, so five items give (A,B), (C,D) and (E,""), where the
        // missing second title is an empty string and item2 is null.
        while (i < bannerData.size) {
            val datum = bannerData[i]
            var datum2: ArticleItem? = null
            if ((i + 1) < bannerData.size) {
                datum2 = bannerData[i + 1]
            }
            val model = Model(datum.title, datum2?.title ?: "")
            i += 2

            model.item = datum
            model.componentItem = component
            model.item2 = datum2
            model.componentItem2 = component
            texts.add(model)
            // 只有一行时复制一份以便滚动
            if (bannerData.size <= 2)
                // With two items the result is [(A,B), (A,B)]; with one item it is [(A,""),
                // (A,"")]; with none, texts stays empty.
                texts.add(model)
        }
        if (sampleAdapter == null) {
            sampleAdapter = SampleAdapter(texts)
            xfp.setAdapter(sampleAdapter)
        } else {
            sampleAdapter!!.setData(texts)
        }

        xfp.start()
    }

    /**
     * Builds a two-line TextView that is ellipsized at the end, uses the sp_15 dimension as its
     * pixel size and has a fixed dark grey colour.
     */
    fun createText(): TextView {
        val textView = TextView(itemView.context)
        textView.maxLines = 2
        textView.includeFontPadding = false
        textView.setTextColor(0xff333333.toInt())
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            itemView.context.resources.getDimension(R.dimen.sp_15)
        )
        return textView
    }


}
