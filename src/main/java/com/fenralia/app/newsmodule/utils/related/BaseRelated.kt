/*
 * Base for the related-content blocks on an article detail page. The constructor inflates a shared
 * frame with a title bar, a content container and two more buttons, then hands the container to
 * the subclass through initChildView. Callers pass the article, component and source to
 * setBaseData, which styles the title and the more buttons, and then supply the list through
 * bindData. Either more button opens RelatedListActivity with the stored component, article,
 * source and catalog id.
 */
package com.fenralia.app.newsmodule.utils.related

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenralia.app.assembly.views.NetImageViewE
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.RelatedListActivity
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

abstract class BaseRelated : FrameLayout, View.OnClickListener {

    /**
     * onClick reads this state to build the list-screen intent; setBaseData fills the first three,
     * while catalogid changes only through setCatalogid.
     */
    private var componentItem: ComponentItem? = null
    private var source = 1
    private var article: ArticleItem? = null
    private var catalogid: String? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflating with this as root, without attaching, gives the frame FrameLayout layout
        // params built from its XML attributes; addView then attaches it.
        addView(
            LayoutInflater.from(context).inflate(
                R.layout.detail_base_component_layout,
                this,
                false
            )
        )
        val contentContainer = findViewById<FrameLayout>(R.id.contentContainer)
        // This runs inside the base constructor, so a subclass's own constructor body and property
        // initializers have not run yet when it is called.
        initChildView(contentContainer)
    }

    abstract fun initChildView(contentContainer: FrameLayout)

    protected fun getComponentItem() = componentItem

    protected fun setComponentItem(componentItem: ComponentItem?) {
        this.componentItem = componentItem
    }

    protected fun getArticle() = article

    protected fun setArticle(article: ArticleItem?) {
        this.article = article
    }

    protected fun getSource() = source

    protected fun setSource(source: Int) {
        this.source = source
    }

    protected fun getCatalogid() = catalogid

    protected fun setCatalogid(catalogid: String?) {
        this.catalogid = catalogid
    }

    fun setBaseData(
        article: ArticleItem,
        componentItem: ComponentItem, source: Int
    ) {
        this.article = article
        this.componentItem = componentItem
        this.source = source
        // Style is applied only here, so changing componentItem through setComponentItem alone
        // does not restyle the title or the more buttons.
        this.initStyle(componentItem)
    }

    abstract fun bindData(data: ArticleListData)

    private fun initStyle(componentItem: ComponentItem) {
        // title_type 1 shows the text title and 2 shows the title as an image. Any other value,
        // including 0, hides the text, the image and the line.
        when (componentItem.title_type) {
            1 -> {//文字
                findViewById<TextView>(R.id.titleText).visibility = VISIBLE
                findViewById<TextView>(R.id.titleText).text = componentItem.title
                findViewById<NetImageViewE>(R.id.titleImage).visibility = GONE
                // text_align 1 centers the title and shows a divider in the tint color. 2 hides
                // the divider, and any other value leaves it untouched.
                if (componentItem.getText_align() == 1) {
                    //字体居中
                    val params = findViewById<TextView>(R.id.titleText).layoutParams
                            as RelativeLayout.LayoutParams
                    // The cast requires titleText to sit in a RelativeLayout; assigning the params
                    // back applies the new rule.
                    params.addRule(RelativeLayout.CENTER_IN_PARENT)
                    findViewById<TextView>(R.id.titleText).layoutParams =
                        params
                    findViewById<View>(R.id.titleLine).visibility = VISIBLE
                    findViewById<View>(R.id.titleLine).setBackgroundColor(
                        DefaultBgUtil.getTintColor(context)
                    )
                } else if (componentItem.getText_align() == 2) {
                    findViewById<View>(R.id.titleLine).visibility = GONE
                }

            }

            2 -> {//图片
                findViewById<TextView>(R.id.titleText).visibility = GONE
                findViewById<View>(R.id.titleLine).visibility = VISIBLE
                findViewById<NetImageViewE>(R.id.titleImage).visibility = VISIBLE
                // In image mode the title string is the image source, and the divider is always
                // shown.
                findViewById<NetImageViewE>(R.id.titleImage).load(componentItem.getTitle())
            }

            else ->{//0和default
                findViewById<TextView>(R.id.titleText).visibility = GONE
                findViewById<NetImageViewE>(R.id.titleImage).visibility = GONE
                findViewById<View>(R.id.titleLine).visibility = GONE
            }
        }

        // 更多判断
        var more_name = ""
        // These defaults hold when other_field is missing: the button goes to the title bar with
        // empty text. If other_field exists but lacks more_name, the see-more string is used.
        var more_position=0
        try {
            val mOriginObject = componentItem.orginDataObject
            val other_field = mOriginObject.optJSONObject("other_field")
            if (other_field != null){
                more_position = other_field.optInt("more_position",0)
                more_name  = other_field.optString("more_name",context.getString(R.string.Jinghua_seeMore))
            }
        } catch (e: Exception) {
            // A failure while reading the raw JSON is logged, and the values read so far are kept.
            e.printStackTrace()
        }
        // show_more 0 hides both buttons, whatever more_position is.
        if (componentItem.getShow_more() == 0) {
            findViewById<TextView>(R.id.titleMore).visibility = GONE
            findViewById<TextView>(R.id.bottomMore).visibility = GONE
        } else {
            if (more_position==1){
                //更多按钮位于最底部
                findViewById<TextView>(R.id.titleMore).visibility = GONE
                findViewById<TextView>(R.id.bottomMore).visibility = VISIBLE
                findViewById<TextView>(R.id.bottomMore).text = more_name
                // mutate gives this drawable its own state, so recoloring its stroke does not
                // change other views that use seemore_shape.
                val shape = ContextCompat.getDrawable(context,
                            R.drawable.seemore_shape)?.mutate()
                // Only a GradientDrawable gets the main-color stroke; any other drawable is used
                // unchanged.
                if (shape is GradientDrawable){
                    shape.setStroke(context.resources.getDimensionPixelSize(R.dimen.dimen1), AppFactoryGlobalConfig.getAppServerConfigInfo(context).mainColor)
                }
                findViewById<TextView>(R.id.bottomMore).background = shape
                findViewById<TextView>(R.id.bottomMore).setTextColor(AppFactoryGlobalConfig.getAppServerConfigInfo(context).mainColor)
                findViewById<TextView>(R.id.bottomMore).setOnClickListener(this)

            }else{
                // Any more_position other than 1, such as 0 or 2, selects the title-bar button.
                findViewById<TextView>(R.id.titleMore).text = more_name
                findViewById<TextView>(R.id.titleMore).visibility = VISIBLE
                findViewById<TextView>(R.id.bottomMore).visibility = GONE
                findViewById<TextView>(R.id.titleMore).setOnClickListener(this)
            }

        }
    }


    override fun onClick(v: View) {
        val intent = Intent()
        intent.setClass(context, RelatedListActivity::class.java)
        // The catalog extra is added only for a non-empty catalogid. A null component or article
        // id is sent as the text null.
        if (catalogid?.isNotEmpty() == true) {
            intent.putExtra("tipoff_catalogid", catalogid)
        }
        intent.putExtra("componentId", componentItem?.id.toString())
        intent.putExtra("article_id", article?.id.toString())
        intent.putExtra("type", source)
        context.startActivity(intent)
    }


}
