/*
 * Renders a tabbed news block: a background image scaled to the item's height-to-width ratio, a
 * row of equal-width title tabs styled from other_field, and a list showing the selected tab's
 * articles. setData rebuilds all per-bind state, and only the first tab's articles arrive with the
 * item. Other tabs are fetched through NewsListDataInvoker the first time they are chosen and are
 * then cached by tab index. loadData, success and fault share requestPending, currentIndex and
 * selectedIndex, so this holder has at most one fetch in flight and re-requests whichever tab was
 * chosen while it waited. From construction until destroy the holder listens on the default
 * EventBus, and it exposes the shown list for exposure reporting.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.OnVideoPlayerPause
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener
import com.fenralia.app.newsmodule.fragment.video.vod.VideoListPlayerUtil
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.fenralia.app.newsmodule.utils.NotifyEvent
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.enums.GlobalSwitch

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Component76Holder(itemView: View) : ComponentHolder(itemView), PlayClickListener,
     DataInvokeCallBack<ArticleListData?>, IEvent,IExposure {
    var ivBg: ImageView
    var titleContainer: LinearLayout
    var contentContainer: ComponentListViewX
    /**
     * The list now handed to contentContainer. Tab switches, fetch results and NotifyEvent all
     * read or replace it, and getExposureArticles reports it.
     */
    var currentData: List<ArticleItem>? = null

    /**
     * The title views in tab order, so a tab index taken from titleTextViews.size addresses the
     * same tab here as in nids.
     */
    var titleTextViews: MutableList<TextView> = ArrayList<TextView>()
    /**
     * Filled only when underlines are enabled. In that case it holds exactly one line per tab, in
     * the same order as titleTextViews.
     */
    var lineViews: MutableList<View> = ArrayList<View>()
    /**
     * The navigate id for each tab, used as the list id when that tab is fetched.
     */
    var nids: MutableList<String> = ArrayList<String>()
    var pageSize = 0

    /**
     * Article lists keyed by tab index. Tab 0 is filled from the bound item, and the other tabs
     * are filled by success.
     */
    var dataCache: MutableMap<Int, List<ArticleItem>> = HashMap<Int, List<ArticleItem>>()

    var hasTitleTabMore = false

    /**
     * The tab whose fetch was last started. success files its result under this key.
     */
    var currentIndex: Int
    var dataInvoker: NewsListDataInvoker? = null
    /**
     * The tab the user last chose. It can move ahead of currentIndex while a fetch is pending.
     */
    private var selectedIndex = 0
    /**
     * Blocks a second request until success or fault clears it.
     */
    private var requestPending = false

    init {
        ivBg = itemView.findViewById<ImageView>(R.id.ivBg)
        titleContainer = itemView.findViewById<LinearLayout>(R.id.titleContainer)
        contentContainer = itemView.findViewById<ComponentListViewX>(R.id.contentContainer)
        currentIndex = 0
        pageSize = 10
        // The check avoids registering twice. EventBus throws if the same subscriber is registered
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        dataInvoker = NewsListDataInvoker(this)
    }

    protected override fun setData(componentItem: ComponentItem?) {
        titleContainer.removeAllViews()
        val componentItemNew = componentItem?.componentItemNew
        val elementTypeAs = componentItemNew?.elementTypeAs
        // The page size of every later tab fetch. For example, page = 20 asks for 20 articles from
        // page 1.
        pageSize = componentItemNew?.page ?: 10
        val other_field = componentItemNew?.other_field

        // Color.WHITE is the colour used when other_field is absent.
        var defaultColor = Color.WHITE
        var selectedColor = Color.WHITE
        var isSelectedUnderline = 0
        var defaultTexSize = 17f
        var selectedTexSize = 17f

        if (other_field != null) {
            val bg_img = other_field.bg_img
            val layoutParams = ivBg.getLayoutParams() as ViewGroup.MarginLayoutParams
            val width = other_field.width_as_screen == 1

            // Both colour strings must be in a form Color.parseColor accepts, such as #RRGGBB.
            // Otherwise it throws.
            defaultColor = Color.parseColor(other_field.font_default_color)
            selectedColor = Color.parseColor(other_field.font_selected_color)
            isSelectedUnderline = other_field.is_selected_underline
            // The sizes are converted to Float for TextView.textSize, which reads them as sp.
            defaultTexSize = other_field.font_default_size * 1.0f
            selectedTexSize = other_field.font_selected_size * 1.0f

            if (!TextUtils.isEmpty(bg_img)) {
                val requestOptions = RequestOptions().error(AppFactoryGlobalConfig.defaultImageLoadDrawable)
                ivBg.load(bg_img, requestOptions)
            }

            // When the image is not full width, a dimen12 margin is added on each side.
            if (!width) {
                val dimen =
                    itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen12)
                layoutParams.setMarginStart(dimen)
                layoutParams.setMarginEnd(dimen)
            }

            val screenWidth = Utility.getScreenWidth(itemView.getContext())
            if (componentItemNew?.height != null && componentItemNew?.widget != null) {
                // The height keeps the item's aspect ratio using integer division. For example, a
                // screen 1080 wide with height 300 and width 750 gives 1080 * 300 / 750 = 432.
                if (width) {
                    layoutParams.width = screenWidth
                    layoutParams.height =
                        screenWidth * componentItemNew.height.toInt() / componentItemNew.width
                            .toInt()
                } else {
                    // Both margins are subtracted so the ratio is applied to the width that is
                    // actually visible.
                    layoutParams.width = screenWidth - itemView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.dimen12) * 2
                    layoutParams.height =
                        layoutParams.width * componentItemNew.height.toInt() / componentItemNew.width
                            .toInt()
                }
            }
            ivBg.setLayoutParams(layoutParams)
        }


        // Every per-bind list is emptied so tab indexes from a previous item cannot line up with
        // this one.
        titleTextViews.clear()
        lineViews.clear()
        nids.clear()
        dataCache.clear()
        selectedIndex = 0
        // A reply still due from an earlier bind is then filed under no tab of this one.
        currentIndex = -1

        // Tab clicks act only when there are at least two tabs, and this flag is what the click
        // listener later reads from the tag.
        if (elementTypeAs != null && elementTypeAs.size > 1) {
            hasTitleTabMore = true
        }
        var switchItem :ShowSwitch ?= null
        if (elementTypeAs != null) {
            for (i in elementTypeAs.indices) {
                val elementTypeA = elementTypeAs[i]
                if (elementTypeA != null) {
                    if (i == 0) {
                        selectedTabName  = elementTypeA.title
                        val content_list = elementTypeA.content_list
                        val navigate = elementTypeA.navigate

                        // The switch is built once, from the first tab. Its settings come first
                        // from that tab's navigate.show_switch, then from the item's mShowSwitch,
                        // and last from GlobalSwitch.
                        if (switchItem == null) {
                            switchItem = ShowSwitch()
                            if (navigate != null && navigate.show_switch != null) {
                                switchItem!!.allowShowHitCount = navigate.show_switch.show_hit_count
                                switchItem!!.allowShowPublishDate = navigate.show_switch.show_publish_date
                                switchItem!!.allowShowSource = navigate.show_switch.show_source
                                switchItem!!.allowShowComment = navigate.show_switch.show_comment
                                switchItem!!.allowShowInteractionCount = navigate.show_switch.show_interaction_count
                            }else if(componentItem!!.mShowSwitch != null){
                                switchItem!!.allowShowHitCount = componentItem.mShowSwitch.allowShowHitCount
                                switchItem!!.allowShowPublishDate = componentItem.mShowSwitch.allowShowPublishDate
                                switchItem!!.allowShowSource = componentItem.mShowSwitch.allowShowSource
                                switchItem!!.allowShowComment = componentItem.mShowSwitch.allowShowComment
                                switchItem!!.allowShowInteractionCount = componentItem.mShowSwitch.allowShowInteractionCount
                            }else{
                                switchItem!!.allowShowHitCount = GlobalSwitch.allowShowHitCount
                                switchItem!!.allowShowPublishDate = GlobalSwitch.allowShowPublishDate
                                switchItem!!.allowShowSource = GlobalSwitch.allowShowSource
                                switchItem!!.allowShowComment = GlobalSwitch.allowShowComment
                                switchItem!!.allowShowInteractionCount = GlobalSwitch.allowShowInteractionCount
                            }
                        }

                        // If the first tab has no content, nothing is cached for it. Clicking it
                        // later would then request it by its nid.
                        if (content_list.size > 0) {
                            val articleItems: MutableList<ArticleItem> = ArrayList<ArticleItem>()
                            for (j in content_list.indices) {
                                val model = content_list.get(j)
                                // The switch is attached to each model before its article is
                                // taken.
                                model.setmShowSwitch(switchItem)
                                val autoParseArticle = model.autoParseArticle
                                articleItems.add(autoParseArticle)
                            }
                            dataCache.put(0, articleItems)
                            currentData = articleItems
                            contentContainer.playClickListener = playClickListener
                            contentContainer.setData(articleItems, this.catalogItem)
                        }
                    }

                    val navigate = elementTypeA.navigate
                    if (navigate != null) {
                        // An empty id is added when there is no navigate. This keeps nids the same
                        // length as titleTextViews, so nids.get(tabIndex) points at the right tab.
                        nids.add(navigate.id)
                    } else {
                        nids.add("")
                    }

                    val root = RelativeLayout(getContext())
                    // A width of 0 with weight 1 splits the row equally. For example, with three
                    // tabs each tab gets a third of the row.
                    val titleLayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
                    titleLayoutParams.weight = 1f
                    val relativeLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)

                    val title = TextView(getContext())
                    // The generated id gives the underline's RelativeLayout.BELOW rule an anchor.
                    title.id = View.generateViewId()
                    title.setText(elementTypeA.title)
                    title.setTag("title")
                    // This index counts only the non-null elements added so far, so it can be
                    // lower than i when earlier elements are null. Each click listener captures
                    // its own value.
                    val tabIndex = titleTextViews.size
                    titleTextViews.add(title)
                    root.addView(title, relativeLayoutParams)

                    if (isSelectedUnderline == 1) {
                        // The underline is dimen30 wide and dimen3 tall, sits dimen9 below the
                        // title, is centred under it, and uses the selected colour.
                        val line = View(getContext())
                        line.setBackgroundColor(selectedColor)
                        val lineLayoutParams = RelativeLayout.LayoutParams(
                            getContext().getResources().getDimensionPixelSize(R.dimen.dimen30),
                            getContext().getResources().getDimensionPixelSize(R.dimen.dimen3)
                        )
                        lineLayoutParams.topMargin =
                            getContext().getResources().getDimensionPixelSize(R.dimen.dimen9)
                        lineLayoutParams.addRule(RelativeLayout.BELOW, title.getId())
                        lineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                        root.addView(line, lineLayoutParams)
                        lineViews.add(line)
                    }

                    if (i == 0) {
                        title.textSize = selectedTexSize
                        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                        title.setTextColor(selectedColor)
                        title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

                        if (isSelectedUnderline == 1) {
                            // The first added title here is also the first underline, so index 0
                            // lines up.
                            lineViews.get(i).visibility = View.VISIBLE
                        }
                    } else {
                        title.textSize = defaultTexSize
                        title.setTextColor(defaultColor)
                        if (isSelectedUnderline == 1) {
                            lineViews.get(tabIndex).visibility = View.INVISIBLE
                        }
                    }
                    root.setTag(R.id.hasTitleTabClick, hasTitleTabMore)
                    // Tab switching only reacts when there is more than one tab
                    root.setOnClickListener { v: View? ->
                        val tempHasTitlTabMore = v!!.getTag(R.id.hasTitleTabClick) as Boolean
                        if (tempHasTitlTabMore) {
                            var click: TextView? = null
                            // Every tab is restyled on each click: the clicked one bold, in the
                            // selected colour and size, with its line shown, and all others normal
                            // with their lines set to GONE.
                            for (j in titleTextViews.indices) {
                                val textView = titleTextViews.get(j)
                                if (j == tabIndex) {
                                    textView.textSize = selectedTexSize
                                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                                    textView.setTextColor(selectedColor)
                                    if (isSelectedUnderline == 1) {
                                        lineViews.get(tabIndex).visibility = View.VISIBLE
                                    }
                                    click = textView
                                } else {
                                    textView.textSize = defaultTexSize
                                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                                    textView.setTextColor(defaultColor)
                                    if (isSelectedUnderline == 1) {
                                        lineViews.get(j).visibility = View.GONE
                                    }
                                }
                            }

                            // Any playing video is paused before the list under it is replaced.
                            EventBus.getDefault().post(OnVideoPlayerPause())
                            // This may show a cached list at once or start a fetch. Clicking the
                            // tab that is already selected just shows its list again.
                            loadData(tabIndex)

                            if (click != null) {
                                // The switch is reported with the previous tab name before
                                // selectedTabName is overwritten. Swapping these two steps would
                                // report the new name twice.
                                TXReportManager.getInstance()
                                    .app_jhapp_home_lrnarm_ctgy1_swh(
                                        selectedTabName,
                                        click.getText().toString()
                                    )
                                selectedTabName = click.getText().toString()
                            }
                        }
                    }

                    titleContainer.addView(root, titleLayoutParams)
                }
            }
        }
    }

    var videoPlayerListenerUtil: VideoListPlayerUtil? = null //播放工具类
    /**
     * The tab name last reported as selected. It serves as the "from" name in the switch report.
     */
    var selectedTabName: String? = null

    /**
     * Sets the typeface to bold or normal and invalidates the view so it redraws.
     */
    private fun setTextBold(textView: TextView?, isbold: Boolean) {
        if (textView != null) {
            if (isbold) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            } else {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            }
            textView.invalidate()
        }
    }

    override fun onPlayIcoClick(rootView: View?, container: ViewGroup?, playIcon: View?, item: ArticleItem) {
    }

    /**
     * Runs on the main thread, so the list can be rebound directly. Each NotifyEvent re-sets
     * currentData with the current catalogItem.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyEvent(event: NotifyEvent) {
        val currentData = this.currentData
        if (currentData != null) {
            contentContainer.playClickListener = playClickListener
            contentContainer.setData(currentData, this.catalogItem)
        }
    }

    private fun loadData(index: Int) {
        // A cached list is shown immediately. On a miss with no request pending, currentIndex is
        // recorded first so the asynchronous success can file the result under this tab.
        selectedIndex = index
        val data = dataCache.get(index)
        if (data != null) {
            currentData = data
            contentContainer.playClickListener = playClickListener
            contentContainer.setData(data, this.catalogItem)
        } else if (!requestPending && index < nids.size) {
            requestPending = true
            currentIndex = index
            // Every fetch asks for page 1 with only_article=1.
            val map: MutableMap<String, String> = HashMap<String, String>()
            map.put("only_article", "1")
            dataInvoker?.getContentList(nids.get(index), 1, pageSize, map)
        }
    }

    /**
     * The result is cached under currentIndex, but it is shown only if that tab is still the
     * selected one. A response with a false state clears the pending flag and caches nothing.
     */
    override fun success(data: ArticleListData?) {
        requestPending = false
        if (data != null && data.state) {
            dataCache.put(currentIndex, data.articleList)
            if (currentIndex == selectedIndex) {
                currentData = data.articleList
                contentContainer.playClickListener = playClickListener
                contentContainer.setData(data.articleList, this.catalogItem)
            }
        }
        // This chains the next fetch. For example, tab 1 is pending and the user picks tab 2. Tab
        // 1's result is cached but not shown, and tab 2 is then requested because it has no cache.
        if (currentIndex != selectedIndex && !dataCache.containsKey(selectedIndex)) {
            loadData(selectedIndex)
        }
    }

    /**
     * On failure the previously shown list stays on screen and nothing is cached for the tab; a
     * tab selected meanwhile is then requested.
     */
    override fun fault(data: Any?) {
        requestPending = false
        if (currentIndex != selectedIndex) {
            loadData(selectedIndex)
        }
    }

    /**
     * Unregistering stops NotifyEvent delivery. Until this runs, the bus keeps this holder
     * registered.
     */
    override fun destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun getExposureArticles(): List<ArticleItem?>? {
        // The shown list and the list's container view are passed on together, so the reported
        // articles follow whichever tab is shown.
        return TXReportManager.getExposureArticles(contentContainer.getContainer(), currentData)
    }

    override fun getExposureComponentItem(): ComponentItem? {
        // The item this block reports exposure for is the holder's componentItem.
        return this.componentItem
    }
}
