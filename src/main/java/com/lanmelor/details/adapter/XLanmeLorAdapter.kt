/*
 * Shows a mixed list of ArticleItem rows in a RecyclerView, choosing one of seven row layouts per
 * article and wiring each row's open, comment, share and like actions. getItemViewType maps each
 * article to a type code, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills that holder and sets its listeners. Rows open details through
 * NewsItemClickUtils and share through a single ShareWrap owned by the adapter. A like tap stores
 * the tapped row's views and article in the select fields before calling NewsLikePresenter, and
 * the presenter's callback reads those same fields to update the count and icon. setDatas replaces
 * the list and addDatas appends to it, and both send range notifications.
 */
package com.lanmelor.details.adapter

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.assembly.util.dp2px
import com.fenralia.app.assembly.util.parseSearchKwData
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.cmsfieldstyle.NewsListUtil
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.fragment.video.x.IVideoHolder
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.newsmodule.utils.support.SupportKit
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.util.TimeUtils
import com.lanmelor.details.MediaAuthorDetailActivity
import de.hdodenhof.circleimageview.CircleImageView

/**
 * context is used for inflating, image loading, share setup and login checks. It also decides
 * whether taps are reported to TXReportManager: interaction events go out only when context is a
 * MediaAuthorDetailActivity, with that activity's static intent fields as parameters. keyWord,
 * when non-null, moves title rendering onto the HTML path in the CMS, video and normal branches.
 */
class XLanmeLorAdapter(var context: Context, listview: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for every row. getItemCount, getItemViewType and onBindViewHolder all index
     * into it, so changes should go through setDatas or addDatas, which send the matching
     * notifications to the RecyclerView.
     */
    val datas: MutableList<ArticleItem> = ArrayList()
    /**
     * View type codes 1 to 7. getItemViewType returns one of these fields, and onCreateViewHolder
     * and onBindViewHolder branch on the same fields, so the values must stay distinct. Any code
     * that matches none of the named cases is inflated from item_media_content with a Holder and
     * bound by the last branch.
     */
    var NORMAL = 1
    var VIDEO = 2
    var MICRO_DYNAMIC_IMAGE = 3   //有图微动态
    var MICRO_DYNAMIC_VIDEO = 4   //视频微动态
    var ZHIBO = 5    //直播
    var ONLY_TITLE = 6    //仅标题
    var CMS_MULTI = 7 //多张图片

    /**
     * State of the most recent like tap: the count text, like icon, article and clicked view. Each
     * like listener writes all four before calling the presenter, and the ILikesNumUpdate
     * callbacks in newsLikePresenter read them to refresh that row. A later tap on another row
     * overwrites them.
     */
    var selectText: TextView? = null
    var selectImage: ImageView? = null
    var selectItem: ArticleItem? = null
    var selectView: View? = null
    /**
     * One ShareWrap serves every row. Each share tap calls init with its own article before show,
     * so the panel reflects the row tapped last.
     */
    var shareWrap = ShareWrap(context, false)
    /**
     * Set to the position captured by the bind whose row or comment button was tapped last.
     */
    var selectPosition = 0
    /**
     * Search keyword. When null, titles are set as plain text; any non-null value, even empty,
     * takes the parseSearchKwData and Html.fromHtml path.
     */
    var keyWord: String? = null

    /**
     * Runs after shareWrap is created, because Kotlin runs property initializers and init blocks
     * in declaration order. It calls setShowFunction(true) on the shared wrapper and attaches one
     * ShareLabelListener for all rows. The listener is attached only when share is non-null.
     */
    init {
        shareWrap.setShowFunction(true)
        shareWrap.share?.memberClickListener = ShareLabelListener(context)
    }

    /**
     * Returns the formatted count when it is nonzero, otherwise the given label. Callers pass Int
     * counts widened to Long, so toInt gives back the same value there. Example: a count of 0 with
     * the like label returns that label, and a count of 25 returns
     * StringUtils.toTenThousand(25).toString().
     */
    fun setTextHint(count: Long, text: String): String {
        return if (count.toInt() != 0) StringUtils.toTenThousand(count).toString() else text
    }

    /**
     * ONLY_TITLE and the default case both build a Holder, but from different layouts:
     * item_media_content_only_title and item_media_content. Holder's lookups therefore need each
     * of its ids in both layouts. Every other type has its own layout and holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == VIDEO) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_media_video,
                    parent, false)
            holder = VideoHolder(view)
        } else if (viewType == ZHIBO) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_media_zhibo,
                    parent, false)
            holder = XZhiboHolder(view)
        } else if (viewType == MICRO_DYNAMIC_IMAGE) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_media_micro_dynamic_image,
                    parent, false)
            holder = MicroImageHolder(view)
        }else if (viewType == MICRO_DYNAMIC_VIDEO) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_media_micro_dynamic_video,
                    parent, false)
            holder = MicroVideoHolder(view)
        }  else if (viewType == ONLY_TITLE) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_media_content_only_title,
                    parent, false)
            holder = Holder(view)
        }  else if (viewType == CMS_MULTI) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_media_multiphoto,
                    parent, false)
            holder = MultiPhotoHolder(view)
        }else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_media_content,
                    parent, false)
            holder = Holder(view)
        }
        return holder
    }

    /**
     * Dispatches on getItemViewType(position) and casts holder to the class that
     * onCreateViewHolder built for that code. The two methods must agree, or the cast throws
     * ClassCastException. Each branch sets its listeners again on every bind, so the closures
     * capture this bind's item and position rather than those of a recycled row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = datas!!.get(position)
        // Checked first because getItemViewType ranks a CMS custom style above the article type,
        // so any article styled this way lands here whatever its type.
        if (getItemViewType(position) == CMS_MULTI) {
            val holder = holder as MultiPhotoHolder
            NewsListUtil.setNewsItemTipV2(item, holder.tvNewsTip, null, holder.iv_play_tag, holder.tvNewsTipV2, null)
            val views = arrayOf(holder.img1, holder.img2, holder.img3)
            // At most three paths are used, and paths past index 2 are ignored. With fewer than
            // three paths, the remaining views load no path, so a recycled row drops the pictures
            // of the article it showed before.
            for (i in 0..2) {
                if (i < item.cmsCustomStyle.imgPath.size) {
                    val img = item.cmsCustomStyle.imgPath.get(i) as String
                    views[i].loadX(img, 1, 0, false, null)
                } else {
                    views[i].loadX(null, 1, 0, false, null)
                }
            }
            // The avatar is loaded with loadX here, while the other branches load it with load.
            holder.authorIcon.loadX(item.getAuthorAvator(), 1, 1, false, null)
            holder.tvAuthorName.text = item.getAuthorNickName()

            // With a keyword, the title goes through parseSearchKwData and the resulting markup is
            // parsed with Html.fromHtml. Without one, the title is set as plain text. The comment
            // and like counts fall back to their labels when zero.
            if (keyWord != null) {
                holder.tvTitle.text = Html.fromHtml(parseSearchKwData(item.getTitle(), keyWord!!, holder.tvTitle.context))
                holder.tvCommentCount.text = setTextHint(item.commentCount.toLong(), "评论")
                holder.tvLikeCount.text = setTextHint(item.supportCount.toLong(), "点赞")
            } else {
                holder.tvTitle.text = item.getTitle()
                holder.tvCommentCount.text = setTextHint(item.commentCount.toLong(), "评论")
                holder.tvLikeCount.text = setTextHint(item.supportCount.toLong(), "点赞")
            }

            holder.tvDate.text = getCurrentDate(item)
            // A row tap reports a view-detail interaction only on the author detail screen,
            // records the bound position, then passes the item and its type to NewsItemClickUtils
            // with a new empty CatalogItem.
            holder.itemView.setOnClickListener(View.OnClickListener {
                if (context is MediaAuthorDetailActivity) {
                    // The report arguments are the author screen's static intent fields, read at
                    // tap time, followed by a label naming the action.
                    TXReportManager.getInstance().app_jhapp_media_interact(MediaAuthorDetailActivity.intentId, MediaAuthorDetailActivity.intentName, MediaAuthorDetailActivity.intentFansNumb,
                        MediaAuthorDetailActivity.intentLikeNum, MediaAuthorDetailActivity.intentPublishNumb, MediaAuthorDetailActivity.intentFollowStatus, MediaAuthorDetailActivity.intentCurrentTab, "点击查看详情")
                }
                selectPosition = position
                NewsItemClickUtils.OpenItemNewsHandle(context, item.type, item, CatalogItem())
            })
            holder.tvShare.text = "分享"
            // Re-initialises the shared ShareWrap with this row's article and then passes the
            // tapped view to show.
            holder.layoutShare.setOnClickListener {
                shareWrap.init(item, null)
                shareWrap.show(it)
            }
            // The comment button opens the same detail as a row tap but reports a comment
            // interaction instead. It does anything only when isFastClick() returns true.
            holder.layoutComment.setOnClickListener {
                if (isFastClick()) {
                    if (context is MediaAuthorDetailActivity) {
                        TXReportManager.getInstance().app_jhapp_media_interact(MediaAuthorDetailActivity.intentId, MediaAuthorDetailActivity.intentName, MediaAuthorDetailActivity.intentFansNumb,
                            MediaAuthorDetailActivity.intentLikeNum, MediaAuthorDetailActivity.intentPublishNumb, MediaAuthorDetailActivity.intentFollowStatus, MediaAuthorDetailActivity.intentCurrentTab, "评论")
                    }
                    selectPosition = position
                    NewsItemClickUtils.OpenItemNewsHandle(context, item.type, item, CatalogItem())
                }
            }
            // Sets the like icon's starting state for this article. The like handler below reads
            // ivLike.isSelected to choose between adding and cancelling.
            SupportKit.initSupportViewState(context, 1, item.id, holder.ivLike)
            // Logged-out users have LoginUtils.request_source set and then invokeLogin called,
            // with no like request sent. Logged-in users send a like request for this article.
            holder.layoutLike.setOnClickListener {
                if (UserInfo.isLogin(it.context)) {
                    if (context is MediaAuthorDetailActivity) {
                        TXReportManager.getInstance().app_jhapp_media_interact(MediaAuthorDetailActivity.intentId, MediaAuthorDetailActivity.intentName, MediaAuthorDetailActivity.intentFansNumb,
                            MediaAuthorDetailActivity.intentLikeNum, MediaAuthorDetailActivity.intentPublishNumb, MediaAuthorDetailActivity.intentFollowStatus, MediaAuthorDetailActivity.intentCurrentTab, "点赞")
                    }
                    // The clicked view stays unclickable until updateLikesSuccess or
                    // updateLikesFault re-enables it through selectView, so repeated taps are
                    // ignored while a request is pending.
                    it.isClickable = false
                    val userInfo = UserInfo.getUserInfo(context)
                    // These four fields must be written before the presenter call, because the
                    // callback applies its result through them.
                    selectText = holder.tvLikeCount
                    selectImage = holder.ivLike
                    selectItem = item
                    selectView = it
                    // An unselected icon leads to addNewsLike and a selected one to
                    // cancelNewsLike. The two calls take the context, item and user id in
                    // different orders and forms.
                    if (!holder.ivLike.isSelected()) {
                        newsLikePresenter!!.addLikeDataInvoke?.addNewsLike(context, item,
                            userInfo.userid)
                    } else {
                        newsLikePresenter!!.addLikeDataInvoke?.cancelNewsLike(item.id,
                            userInfo.userid, item)
                    }
                } else {
                    LoginUtils.request_source = "内容点赞"
                    LoginUtils.invokeLogin(it.context)
                }
            }
            // Called after the listeners are attached, with the like, comment and share layouts of
            // this row.
            NewsListUtil.setInteractiveButtonClickable(holder.itemView.context, holder.layoutLike, holder.layoutComment, holder.layoutShare)
        } else if (getItemViewType(position) == VIDEO) {
            // Video rows keep the bound article on the holder, so IVideoHolder.getArticle returns
            // this row's article.
            val holder = holder as VideoHolder
            holder.item = item
            // getArticleLogoUrl is called with 16 and 9 for this poster, and with 4 and 3 in the
            // normal branch.
            holder.guideImg.loadX(getArticleLogoUrl(16, 9, item), 3, 0, false)

            if (keyWord != null) {
                holder.tvTitle.text = Html.fromHtml(parseSearchKwData(item.getTitle(), keyWord!!, holder.tvTitle.context))
                holder.tvCommentCount.text = setTextHint(item.commentCount.toLong(), "评论")
                holder.tvLikeCount.text = setTextHint(item.supportCount.toLong(), "点赞")
            } else {
                holder.tvTitle.text = item.getTitle()
                holder.tvCommentCount.text = setTextHint(item.commentCount.toLong(), "评论")
                holder.tvLikeCount.text = setTextHint(item.supportCount.toLong(), "点赞")
            }
            holder.authorIcon.load( item.getAuthorAvator())
            holder.tvAuthorName.text = item.getAuthorNickName()
            // tvVideoTime shows prop4 exactly as stored on the article.
            holder.tvVideoTime.text = item.prop4
            holder.tvDate.text = getCurrentDate(item)
            // Same open flow as the CMS row: report on the author screen, record the position,
            // then open through NewsItemClickUtils.
            holder.itemView.setOnClickListener(View.OnClickListener {
                if (context is MediaAuthorDetailActivity) {
                    TXReportManager.getInstance().app_jhapp_media_interact(MediaAuthorDetailActivity.intentId, MediaAuthorDetailActivity.intentName, MediaAuthorDetailActivity.intentFansNumb,
                        MediaAuthorDetailActivity.intentLikeNum, MediaAuthorDetailActivity.intentPublishNumb, MediaAuthorDetailActivity.intentFollowStatus, MediaAuthorDetailActivity.intentCurrentTab, "点击查看详情")
                }
                selectPosition = position
                NewsItemClickUtils.OpenItemNewsHandle(context, item.getType(), item, CatalogItem())
            })
            holder.tvShare.text = "分享"
            holder.layoutShare.setOnClickListener {
                shareWrap.init(item, null)
                shareWrap.show(it)
            }
            holder.layoutComment.setOnClickListener {
                if (isFastClick()) {
                    if (context is MediaAuthorDetailActivity) {
                        TXReportManager.getInstance().app_jhapp_media_interact(MediaAuthorDetailActivity.intentId, MediaAuthorDetailActivity.intentName, MediaAuthorDetailActivity.intentFansNumb,
                            MediaAuthorDetailActivity.intentLikeNum, MediaAuthorDetailActivity.intentPublishNumb, MediaAuthorDetailActivity.intentFollowStatus, MediaAuthorDetailActivity.intentCurrentTab, "评论")
                    }
                    selectPosition = position
                    NewsItemClickUtils.OpenItemNewsHandle(context, item.getType(), item, CatalogItem())
                }
            }
            SupportKit.initSupportViewState(context, 1, item.id, holder.ivLike)
            // Same like flow as the CMS branch: login check, optional report, disable the view,
            // record the select fields, then add or cancel according to the icon state.
            holder.layoutLike.setOnClickListener(
                View.OnClickListener {
                    if (UserInfo.isLogin(it.context)) {
                        if (context is MediaAuthorDetailActivity) {
                            TXReportManager.getInstance().app_jhapp_media_interact(MediaAuthorDetailActivity.intentId, MediaAuthorDetailActivity.intentName, MediaAuthorDetailActivity.intentFansNumb,
                                MediaAuthorDetailActivity.intentLikeNum, MediaAuthorDetailActivity.intentPublishNumb, MediaAuthorDetailActivity.intentFollowStatus, MediaAuthorDetailActivity.intentCurrentTab, "点赞")
                        }
                        it.setClickable(false)
                        val userInfo = UserInfo.getUserInfo(context)
                        selectText = holder.tvLikeCount
                        selectImage = holder.ivLike
                        selectItem = item
                        selectView = it
                        if (!holder.ivLike.isSelected()) {
                            newsLikePresenter!!.addLikeDataInvoke?.addNewsLike(
                                context,
                                item,
                                userInfo.getUserid()
                            )
                        } else {
                            newsLikePresenter!!.addLikeDataInvoke?.cancelNewsLike(
                                item.id,
                                userInfo.getUserid(),
                                item
                            )
                        }
                    } else {
                        LoginUtils.request_source = "内容点赞"
                        LoginUtils.invokeLogin(it.context)
                    }
                })
            NewsListUtil.setInteractiveButtonClickable(holder.itemView.context, holder.layoutLike, holder.layoutComment, holder.layoutShare)
        }else if (getItemViewType(position) == MICRO_DYNAMIC_IMAGE) {
            val holder = holder as MicroImageHolder
            // Sets the top padding on every bind: dimen12 is read as a float, truncated to Int and
            // passed through dp2px. Left, right and bottom padding are reset to zero.
            holder.itemView.setPadding(0, dp2px(context, context.resources.getDimension(R.dimen.dimen12).toInt())!!, 0, 0)
            if (keyWord != null) {
                holder.tvTitle.setContent(item.content)
                holder.tvCommentCount.text = setTextHint(item.commentCount.toLong(), "评论")
                holder.tvLikeCount.text = setTextHint(item.supportCount.toLong(), "点赞")
            } else {
                holder.tvTitle.setContent(item.content)
                holder.tvCommentCount.text = setTextHint(item.commentCount.toLong(), "评论")
                holder.tvLikeCount.text = setTextHint(item.supportCount.toLong(), "点赞")
            }
            holder.authorIcon.load( item.getAuthorAvator())
            holder.tvAuthorName.text = item.getAuthorNickName()
            holder.tvDate.text = getCurrentDate(item)
            // A row tap here opens the article without reporting an interaction, unlike the CMS
            // and video rows. The comment and like buttons still report.
            holder.itemView.setOnClickListener(View.OnClickListener {
                selectPosition = position
                NewsItemClickUtils.OpenItemNewsHandle(context, item.getType(), item, CatalogItem())
            })
            holder.tvShare.text = "分享"
            holder.layoutShare.setOnClickListener {
                shareWrap.init(item, null)
                shareWrap.show(it)
            }
            holder.setData(item)
            holder.layoutComment.setOnClickListener {
                if (isFastClick()) {
                    if (context is MediaAuthorDetailActivity) {
                        TXReportManager.getInstance().app_jhapp_media_interact(MediaAuthorDetailActivity.intentId, MediaAuthorDetailActivity.intentName, MediaAuthorDetailActivity.intentFansNumb,
                            MediaAuthorDetailActivity.intentLikeNum, MediaAuthorDetailActivity.intentPublishNumb, MediaAuthorDetailActivity.intentFollowStatus, MediaAuthorDetailActivity.intentCurrentTab, "评论")
                    }
                    selectPosition = position
                    NewsItemClickUtils.OpenItemNewsHandle(context, item.getType(), item, CatalogItem())
                }
            }
            SupportKit.initSupportViewState(context, 1, item.id, holder.ivLike)
            // Same like flow as the other branches. The presenter callback updates tvLikeCount and
            // ivLike of this holder through the select fields.
            holder.layoutLike.setOnClickListener(
                View.OnClickListener {
                    if (UserInfo.isLogin(it.context)) {
                        if (context is MediaAuthorDetailActivity) {
                            TXReportManager.getInstance().app_jhapp_media_interact(MediaAuthorDetailActivity.intentId, MediaAuthorDetailActivity.intentName, MediaAuthorDetailActivity.intentFansNumb,
                                MediaAuthorDetailActivity.intentLikeNum, MediaAuthorDetailActivity.intentPublishNumb, MediaAuthorDetailActivity.intentFollowStatus, MediaAuthorDetailActivity.intentCurrentTab, "点赞")
                        }
                        it.setClickable(false)
                        val userInfo = UserInfo.getUserInfo(context)
                        selectText = holder.tvLikeCount
                        selectImage = holder.ivLike
                        selectItem = item
                        selectView = it
                        if (!holder.ivLike.isSelected()) {
                            newsLikePresenter!!.addLikeDataInvoke?.addNewsLike(
                                context,
                                item,
                                userInfo.getUserid()
                            )
                        } else {
                            newsLikePresenter!!.addLikeDataInvoke?.cancelNewsLike(
                                item.id,
                                userInfo.getUserid(),
                                item
                            )
                        }
                    } else {
                        LoginUtils.request_source = "内容点赞"
                        LoginUtils.invokeLogin(it.context)
                    }
                })
            NewsListUtil.setInteractiveButtonClickable(holder.itemView.context, holder.layoutLike, holder.layoutComment, holder.layoutShare)
        }else if (getItemViewType(position) == MICRO_DYNAMIC_VIDEO) {
            // Follows the same steps as the image variant, except that this holder's setData takes
            // a second argument, passed as null.
            val holder = holder as MicroVideoHolder
            holder.itemView.setPadding(0, dp2px(context, context.resources.getDimension(R.dimen.dimen12).toInt())!!, 0, 0)
            if (keyWord != null) {
                holder.tvTitle.setContent(item.content)
                holder.tvCommentCount.text = setTextHint(item.commentCount.toLong(), "评论")
                holder.tvLikeCount.text = setTextHint(item.supportCount.toLong(), "点赞")
            } else {
                holder.tvTitle.setContent(item.content)
                holder.tvCommentCount.text = setTextHint(item.commentCount.toLong(), "评论")
                holder.tvLikeCount.text = setTextHint(item.supportCount.toLong(), "点赞")
            }
            holder.authorIcon.load( item.getAuthorAvator())
            holder.tvAuthorName.text = item.getAuthorNickName()
            holder.tvDate.text = getCurrentDate(item)
            // As in the image variant, a row tap opens the article without a report.
            holder.itemView.setOnClickListener(View.OnClickListener {
                selectPosition = position
                NewsItemClickUtils.OpenItemNewsHandle(context, item.getType(), item, CatalogItem())
            })
            holder.tvShare.text = "分享"
            holder.layoutShare.setOnClickListener {
                shareWrap.init(item, null)
                shareWrap.show(it)
            }
            holder.setData(item, null)
            holder.layoutComment.setOnClickListener {
                if (isFastClick()) {
                    if (context is MediaAuthorDetailActivity) {
                        TXReportManager.getInstance().app_jhapp_media_interact(MediaAuthorDetailActivity.intentId, MediaAuthorDetailActivity.intentName, MediaAuthorDetailActivity.intentFansNumb,
                            MediaAuthorDetailActivity.intentLikeNum, MediaAuthorDetailActivity.intentPublishNumb, MediaAuthorDetailActivity.intentFollowStatus, MediaAuthorDetailActivity.intentCurrentTab, "评论")
                    }
                    selectPosition = position
                    NewsItemClickUtils.OpenItemNewsHandle(context, item.getType(), item, CatalogItem())
                }
            }
            SupportKit.initSupportViewState(context, 1, item.id, holder.ivLike)
            holder.layoutLike.setOnClickListener(
                View.OnClickListener {
                    if (UserInfo.isLogin(it.context)) {
                        if (context is MediaAuthorDetailActivity) {
                            TXReportManager.getInstance().app_jhapp_media_interact(MediaAuthorDetailActivity.intentId, MediaAuthorDetailActivity.intentName, MediaAuthorDetailActivity.intentFansNumb,
                                MediaAuthorDetailActivity.intentLikeNum, MediaAuthorDetailActivity.intentPublishNumb, MediaAuthorDetailActivity.intentFollowStatus, MediaAuthorDetailActivity.intentCurrentTab, "点赞")
                        }
                        it.setClickable(false)
                        val userInfo = UserInfo.getUserInfo(context)
                        selectText = holder.tvLikeCount
                        selectImage = holder.ivLike
                        selectItem = item
                        selectView = it
                        if (!holder.ivLike.isSelected()) {
                            newsLikePresenter!!.addLikeDataInvoke?.addNewsLike(
                                context,
                                item,
                                userInfo.getUserid()
                            )
                        } else {
                            newsLikePresenter!!.addLikeDataInvoke?.cancelNewsLike(
                                item.id,
                                userInfo.getUserid(),
                                item
                            )
                        }
                    } else {
                        LoginUtils.request_source = "内容点赞"
                        LoginUtils.invokeLogin(it.context)
                    }
                })
            NewsListUtil.setInteractiveButtonClickable(holder.itemView.context, holder.layoutLike, holder.layoutComment, holder.layoutShare)
        } else if (getItemViewType(position) == ZHIBO) {
            // The live row's holder is filled from the article and keyWord by its own setData. The
            // adapter attaches only the share and like listeners here.
            val holder = holder as XZhiboHolder
            holder.setData(item, keyWord)
            holder.layoutShare.setOnClickListener {
                shareWrap.init(item, null)
                shareWrap.show(it)
            }
            // The like flow is the same as elsewhere. selectText and selectImage point at this
            // holder's tvLikeCount and ivLike, so the callback updates them.
            holder.layoutLike.setOnClickListener(
                View.OnClickListener {
                    if (UserInfo.isLogin(it.context)) {
                        if (context is MediaAuthorDetailActivity) {
                            TXReportManager.getInstance().app_jhapp_media_interact(MediaAuthorDetailActivity.intentId, MediaAuthorDetailActivity.intentName, MediaAuthorDetailActivity.intentFansNumb,
                                MediaAuthorDetailActivity.intentLikeNum, MediaAuthorDetailActivity.intentPublishNumb, MediaAuthorDetailActivity.intentFollowStatus, MediaAuthorDetailActivity.intentCurrentTab, "点赞")
                        }
                        it.setClickable(false)
                        val userInfo = UserInfo.getUserInfo(context)
                        selectText = holder.tvLikeCount
                        selectImage = holder.ivLike
                        selectItem = item
                        selectView = it
                        if (!holder.ivLike.isSelected()) {
                            newsLikePresenter!!.addLikeDataInvoke?.addNewsLike(
                                context,
                                item,
                                userInfo.getUserid()
                            )
                        } else {
                            newsLikePresenter!!.addLikeDataInvoke?.cancelNewsLike(
                                item.id,
                                userInfo.getUserid(),
                                item
                            )
                        }
                    } else {
                        LoginUtils.request_source = "内容点赞"
                        LoginUtils.invokeLogin(it.context)
                    }
                })
            NewsListUtil.setInteractiveButtonClickable(holder.itemView.context, holder.layoutLike, holder.layoutComment, holder.layoutShare)
        } else {
            // Covers NORMAL, ONLY_TITLE and any other code. getItemViewType gives ONLY_TITLE only
            // when the logo is empty, so those rows always take the hidden-image path below.
            val holder = holder as Holder

            //判断logo是否为空，如果为空隐藏
            if (!TextUtils.isEmpty(item.logo)) {
                holder.guideImg.visibility = View.VISIBLE
                holder.guideImg.load(getArticleLogoUrl(4, 3, item))

                // Only the overlay views on the image change with the article type. For type 2,
                // tvVideoTime shows image_counts followed by 图 with an image icon on its left; for
                // example, image_counts 5 gives 5图.
                when (item.type) {
                    2 -> {
                        holder.ivVideo.visibility = View.GONE
                        holder.tvVideoTime.visibility = View.VISIBLE
                        holder.tvCollectHint.visibility = View.GONE
                        holder.tvVideoTime.text = item.image_counts.toString() + "图"
                        holder.tvVideoTime.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_image_model_img), null, null, null)
                    }
                    // These types hide the play icon and tvVideoTime and show tvCollectHint with a
                    // collection label. Type 35 does the same with a different label.
                    30, 39 -> {
                        holder.ivVideo.visibility = View.GONE
                        holder.tvVideoTime.visibility = View.GONE
                        holder.tvCollectHint.text = "视频合集"
                        holder.tvCollectHint.visibility = View.VISIBLE
                    }
                    35 -> {
                        holder.ivVideo.visibility = View.GONE
                        holder.tvVideoTime.visibility = View.GONE
                        holder.tvCollectHint.text = "音频合集"
                        holder.tvCollectHint.visibility = View.VISIBLE
                    }
                    // Shows both the play icon and prop4.
                    36 -> {
                        holder.ivVideo.visibility = View.VISIBLE
                        holder.tvVideoTime.visibility = View.VISIBLE
                        holder.tvVideoTime.text = item.prop4
                    }
                    // Shows prop4 in tvVideoTime with a voice icon on its left and hides the play
                    // icon and the collection hint.
                    11 -> {
                        holder.tvCollectHint.visibility = View.GONE
                        holder.ivVideo.visibility = View.GONE
                        holder.tvVideoTime.visibility = View.VISIBLE
                        holder.tvVideoTime.text = item.prop4
                        holder.tvVideoTime.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.icon_voice_red), null, null, null)
                    }
                    else -> {
                        holder.ivVideo.visibility = View.GONE
                        holder.tvVideoTime.visibility = View.GONE
                        holder.tvCollectHint.visibility = View.GONE
                    }
                }
            } else {
                // Without a logo, the image and every overlay are hidden.
                holder.guideImg.visibility = View.GONE
                holder.ivVideo.visibility = View.GONE
                holder.tvVideoTime.visibility = View.GONE
                holder.tvCollectHint.visibility = View.GONE
            }
            holder.authorIcon.load( item.getAuthorAvator())
            holder.tvAuthorName.text = item.getAuthorNickName()

            // Title and counts are handled as in the CMS branch: highlighted markup with a
            // keyword, plain text without one, and labels for zero counts.
            if (keyWord != null) {
                holder.tvTitle.text = Html.fromHtml(parseSearchKwData(item.getTitle(), keyWord!!, holder.tvTitle.context))
                holder.tvCommentCount.text = setTextHint(item.commentCount.toLong(), "评论")
                holder.tvLikeCount.text = setTextHint(item.supportCount.toLong(), "点赞")
            } else {
                holder.tvTitle.text = item.getTitle()
                holder.tvCommentCount.text = setTextHint(item.commentCount.toLong(), "评论")
                holder.tvLikeCount.text = setTextHint(item.supportCount.toLong(), "点赞")
            }

            holder.tvDate.text = getCurrentDate(item)
            // A row tap here opens the article without reporting. Only the comment and like
            // buttons send interaction events in this branch.
            holder.itemView.setOnClickListener(View.OnClickListener {
                selectPosition = position
                NewsItemClickUtils.OpenItemNewsHandle(context, item.getType(), item, CatalogItem())
            })
            holder.tvShare.text = "分享"
            holder.layoutShare.setOnClickListener {
                shareWrap.init(item, null)
                shareWrap.show(it)
            }
            holder.layoutComment.setOnClickListener {
                if (isFastClick()) {
                    if (context is MediaAuthorDetailActivity) {
                        TXReportManager.getInstance().app_jhapp_media_interact(MediaAuthorDetailActivity.intentId, MediaAuthorDetailActivity.intentName, MediaAuthorDetailActivity.intentFansNumb,
                            MediaAuthorDetailActivity.intentLikeNum, MediaAuthorDetailActivity.intentPublishNumb, MediaAuthorDetailActivity.intentFollowStatus, MediaAuthorDetailActivity.intentCurrentTab, "评论")
                    }
                    selectPosition = position
                    NewsItemClickUtils.OpenItemNewsHandle(context, item.getType(), item, CatalogItem())
                }
            }
            SupportKit.initSupportViewState(context, 1, item.id, holder.ivLike)
            // Same like flow as the other branches, applied to this Holder's tvLikeCount and
            // ivLike.
            holder.layoutLike.setOnClickListener(
                View.OnClickListener {
                    if (UserInfo.isLogin(it.context)) {
                        if (context is MediaAuthorDetailActivity) {
                            TXReportManager.getInstance().app_jhapp_media_interact(MediaAuthorDetailActivity.intentId, MediaAuthorDetailActivity.intentName, MediaAuthorDetailActivity.intentFansNumb,
                                MediaAuthorDetailActivity.intentLikeNum, MediaAuthorDetailActivity.intentPublishNumb, MediaAuthorDetailActivity.intentFollowStatus, MediaAuthorDetailActivity.intentCurrentTab, "点赞")
                        }
                        it.setClickable(false)
                        val userInfo = UserInfo.getUserInfo(context)
                        selectText = holder.tvLikeCount
                        selectImage = holder.ivLike
                        selectItem = item
                        selectView = it
                        if (!holder.ivLike.isSelected()) {
                            newsLikePresenter!!.addLikeDataInvoke?.addNewsLike(
                                context,
                                item,
                                userInfo.getUserid()
                            )
                        } else {
                            newsLikePresenter!!.addLikeDataInvoke?.cancelNewsLike(
                                item.id,
                                userInfo.getUserid(),
                                item
                            )
                        }
                    } else {
                        LoginUtils.request_source = "内容点赞"
                        LoginUtils.invokeLogin(it.context)
                    }
                })
            NewsListUtil.setInteractiveButtonClickable(holder.itemView.context, holder.layoutLike, holder.layoutComment, holder.layoutShare)
        }
    }

    /**
     * Holds the views of both item_media_content and item_media_content_only_title rows.
     * tvVideoTime is the view with id tvNewsTip, which the bind code uses for image counts and for
     * prop4 text.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvAuthorName: TextView
        var tvCollectHint: TextView
        var authorIcon: CircleImageView
        var tvDate: TextView
        var tvTitle: TextView
        var tvVideoTime: TextView
        var ivVideo: ImageView
        var guideImg: CornerBlurView
        var layoutShare: LinearLayout
        var tvShare: TextView
        var layoutComment: LinearLayout
        var tvCommentCount: TextView
        var layoutLike: LinearLayout
        var ivLike: ImageView
        var tvLikeCount: TextView

        init {
            tvAuthorName = itemView.findViewById(R.id.tvAuthorName)
            tvCollectHint = itemView.findViewById(R.id.tvCollectHint)
            authorIcon = itemView.findViewById(R.id.authorIcon)
            tvDate = itemView.findViewById(R.id.tvDate)
            tvTitle = itemView.findViewById(R.id.tvTitle)
            tvVideoTime = itemView.findViewById(R.id.tvNewsTip)
            ivVideo = itemView.findViewById(R.id.ivVideo)
            guideImg = itemView.findViewById(R.id.guideImg)
            layoutShare = itemView.findViewById(R.id.layout_share)
            tvShare = itemView.findViewById(R.id.tv_shareCount)
            layoutComment = itemView.findViewById(R.id.layout_comment)
            tvCommentCount = itemView.findViewById(R.id.tv_commentCount)
            layoutLike = itemView.findViewById(R.id.layout_like)
            ivLike = itemView.findViewById(R.id.iv_like)
            tvLikeCount = itemView.findViewById(R.id.tv_likeCount)
        }
    }
    //多张图片
    class MultiPhotoHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * view and itemView are the same object here, because view is passed to the superclass
         * constructor. img1 to img3 receive up to three CMS image paths in order.
         */
        var img1 = view.findViewById<CornerBlurView>(R.id.img1)
        var img2 = view.findViewById<CornerBlurView>(R.id.img2)
        var img3 = view.findViewById<CornerBlurView>(R.id.img3)
        var tvNewsTip : TextView = view.findViewById(R.id.tvNewsTip)
        var tvNewsTipV2 : TextView = view.findViewById(R.id.tvNewsTipV2)
        var iv_play_tag: ImageView = view.findViewById(R.id.iv_play_tag)
        var tvAuthorName: TextView = itemView.findViewById(R.id.tvAuthorName)
        var authorIcon: CircleImageView = itemView.findViewById(R.id.authorIcon)
        var tvDate: TextView = itemView.findViewById(R.id.tvDate)
        var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        var layoutShare: LinearLayout = itemView.findViewById(R.id.layout_share)
        var tvShare: TextView = itemView.findViewById(R.id.tv_shareCount)
        var layoutComment: LinearLayout = itemView.findViewById(R.id.layout_comment)
        var tvCommentCount: TextView = itemView.findViewById(R.id.tv_commentCount)
        var layoutLike: LinearLayout = itemView.findViewById(R.id.layout_like)
        var ivLike: ImageView = itemView.findViewById(R.id.iv_like)
        var tvLikeCount: TextView = itemView.findViewById(R.id.tv_likeCount)
    }

    //视频
    class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView), IVideoHolder {
        override fun getLogLayout(): View {
            return logoLayout
        }

        override fun getContainer(): FrameLayout {
            return logoContainer
        }

        override fun getArticle(): ArticleItem? {
            return item
        }

        override fun getPlayActionView(): View {
            return ivVideo
        }

        var item: ArticleItem? = null
        var tvAuthorName: TextView
        var authorIcon: CircleImageView
        var tvDate: TextView
        var tvTitle: TextView
        var tvVideoTime: TextView
        var ivVideo: ImageView
        var guideImg: ImageView
        var liveVideo: RelativeLayout
        var layoutShare: LinearLayout
        var tvShare: TextView
        var layoutComment: LinearLayout
        var tvCommentCount: TextView
        var layoutLike: LinearLayout
        var ivLike: ImageView
        var tvLikeCount: TextView
        var logoContainer: FrameLayout
        var logoLayout: View

        init {
            tvAuthorName = itemView.findViewById(R.id.tvAuthorName)
            authorIcon = itemView.findViewById(R.id.authorIcon)
            tvDate = itemView.findViewById(R.id.tvDate)
            tvTitle = itemView.findViewById(R.id.tvTitle)
            tvVideoTime = itemView.findViewById(R.id.tvNewsTip)
            ivVideo = itemView.findViewById(R.id.ivVideo)
            // guideImg is the view with id poster and receives the image from getArticleLogoUrl.
            guideImg = itemView.findViewById(R.id.poster)
            liveVideo = itemView.findViewById(R.id.liveVideo)
            layoutShare = itemView.findViewById(R.id.layout_share)
            tvShare = itemView.findViewById(R.id.tv_shareCount)
            layoutComment = itemView.findViewById(R.id.layout_comment)
            tvCommentCount = itemView.findViewById(R.id.tv_commentCount)
            layoutLike = itemView.findViewById(R.id.layout_like)
            ivLike = itemView.findViewById(R.id.iv_like)
            tvLikeCount = itemView.findViewById(R.id.tv_likeCount)
            logoContainer = itemView.findViewById(R.id.logoContainer)
            logoLayout = itemView.findViewById(R.id.logoLayout)
        }
    }

    /**
     * Replaces the whole list. The old count is read before clearing, the removal of that range is
     * announced, and then addDatas inserts the new items from index 0. Example: replacing 20 rows
     * with 5 sends notifyItemRangeRemoved(0, 20) and then notifyItemRangeInserted(0, 5). An empty
     * list leaves the adapter empty.
     */
    fun setDatas(metas: List<ArticleItem>) {
        val size = itemCount
        datas.clear()
        notifyItemRangeRemoved(0, size)
        addDatas(metas)
    }

    /**
     * size, read before addAll, is the index of the first appended row. With 20 existing and 10
     * new, the call is notifyItemRangeInserted(20, 10). If the notify call throws, the adapter
     * falls back to notifyDataSetChanged.
     */
    fun addDatas(metas: List<ArticleItem>) {
        val size = datas.size
        datas.addAll(metas)
        try {
            notifyItemRangeInserted(size, metas.size)
        } catch (e: Exception) {
            e.printStackTrace()
            notifyDataSetChanged()
        }
    }

    /**
     * 获取条目数量
     */
    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Chooses the view type in priority order. A CMS custom style of type 2 comes before
     * everything else. Then article types 5, 9, 12, 13, 30 and 33 give VIDEO, type 15 gives ZHIBO,
     * and type 32 splits on prop1: "3" gives MICRO_DYNAMIC_VIDEO, and any other value, including
     * null, gives MICRO_DYNAMIC_IMAGE. All other types give ONLY_TITLE when the logo is null or
     * empty, otherwise NORMAL.
     */
    override fun getItemViewType(position: Int): Int {
        // position must be inside datas; the list lookup throws otherwise.
        val article = datas[position]
        if (article.hasCmsCustomStyle() && article.cmsCustomStyle.type == 2) {
            return CMS_MULTI
        }
        return when (article.type) {
            5, 9, 12, 13, 30, 33 -> {
                VIDEO
            }
            15 -> {
                ZHIBO
            }
            32 -> {
                if (article.getProp1()=="3"){
                    MICRO_DYNAMIC_VIDEO
                }else{
                    MICRO_DYNAMIC_IMAGE
                }
            }
            else -> {
                if (TextUtils.isEmpty(article.logo)) ONLY_TITLE else NORMAL
            }
        }
    }

    /**
     * Uses the first non-empty date source. publishDate is formatted by
     * TimeUtils.originalTimeToEndDay, getPublishdate() is returned as is, and publishdate_format
     * is the last fallback even when it is empty or null, which is why the return type is
     * nullable.
     */
    private fun getCurrentDate(article: ArticleItem): String? {
        return if (!TextUtils.isEmpty(article.publishDate)) {
            TimeUtils.originalTimeToEndDay(article.publishDate)
        } else if (!TextUtils.isEmpty(article.getPublishdate())) {
            article.getPublishdate()
        } else {
            article.publishdate_format
        }
    }

    /**
     * Each like handler calls this presenter's addLikeDataInvoke, and the callback object applies
     * the outcome to the row stored in the select fields by the most recent like tap.
     */
    var newsLikePresenter = NewsLikePresenter(context, object : ILikesNumUpdate {
        // On success, the clicked view is re-enabled, the count is redrawn from data.supportCount
        // through setTextHint, and the icon's selected state is taken from selectItem.isSupport as
        // it stands when the callback runs. selectItem is set by a like tap before the request, so
        // the !! holds for callbacks started that way.
        override fun updateLikesSuccess(data: AddLikeDataInvoke.AddLikeDataReciver) {
            selectView?.isClickable = true
            selectText?.text = setTextHint(data.supportCount.toLong(), "点赞")
            selectImage?.isSelected = selectItem!!.isSupport
        }

        override fun updateLikesNum(value: Int) {

        }

        // On failure, only the clicked view is re-enabled. The count and icon keep their earlier
        // values, so the user can tap again.
        override fun updateLikesFault(aflt: Any?) {
            selectView?.isClickable = true
        }
    })

}
