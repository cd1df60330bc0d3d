/*
 * Binds one list row that shows a video, live stream or other article from an IMenuItemList:
 * cover, title, duration or live status, view count, author, follow button, and comment and like
 * badges. The constructor looks up all of the row's child views once and wires click handlers that
 * read the mutable item field at click time, so the handlers act on whatever setBaseNewsItemData
 * bound last. setBaseNewsItemData stores the item, builds a fresh ShareWrap, checks collection
 * state and fills the views. Through showLikeBtn it also creates the NewsLikePresenter that
 * reports back through the ILikesNumUpdate callbacks at the end. Types 3 and 5 play in place
 * through playerListener, and type 15 is shown as live.
 */
package com.torvarex.project.shanshipin.listadpter

import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.loadRound
import com.fenralia.app.assembly.views.BadgeView
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.assembly.views.GlideRoundTransform
import com.fenralia.app.assembly.views.LikeBadgeView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.x.XCommentActivity
import com.fenralia.app.newsmodule.adaptor.component.BaseViewHolder
import com.fenralia.app.newsmodule.addnewslike.m.AddLikeDataInvoke
import com.fenralia.app.newsmodule.addnewslike.p.NewsLikePresenter
import com.fenralia.app.newsmodule.addnewslike.v.ILikesNumUpdate
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener
import com.fenralia.app.newsmodule.utils.CollectionController
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.newsmodule.utils.share.ShareWrap
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.spider.SpiderObserver
import com.fenralia.app.newsmodule.utils.support.SupportKit
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.yalantis.ucrop.util.SelectedStateListDrawable
import com.lanmelor.details.MediaAuthorDetailActivity
import com.lanmelor.details.been.menufragmentlist.IMenuItemList

import org.json.JSONObject

class ShanShiPinVideoStyle(view: View, playerListener: PlayClickListener? = null) : BaseViewHolder(view),
    ILikesNumUpdate, SpiderObserver {

    /**
     * Receives in-place play requests for types 3 and 5; when it is null, tapping the cover of
     * those types does nothing.
     */
    var playerListener: PlayClickListener? = null
    var logo: CornerBlurView
    var title: TextView
    var liveStatus: TextView
    var viewCount: TextView
    var timeLabel: TextView
    var videoPlayIcon: View
    var more: View
    var comment: BadgeView
    /**
     * Bound row data, assigned in setBaseNewsItemData and read by the click handlers only when a
     * tap happens.
     */
    var item: IMenuItemList? = null

    override fun destroy() {

    }
    var likeBadgeView: LikeBadgeView
    var authorIcon: ImageView
    var authorName: TextView
    var attentionAction: TextView
    var trans:GlideRoundTransform
    var videoContainer: ViewGroup
    init {
        this.playerListener = playerListener
        logo = view.findViewById(R.id.logo)
        title = view.findViewById(R.id.title)
        liveStatus = view.findViewById(R.id.liveStatus)
        viewCount = view.findViewById(R.id.viewCount)
        timeLabel = view.findViewById(R.id.timeLabel)
        videoPlayIcon = view.findViewById(R.id.videoPlayIcon)
        more = view.findViewById(R.id.more)
        comment = view.findViewById(R.id.comment)
        likeBadgeView = view.findViewById(R.id.like)
        authorIcon = view.findViewById(R.id.authorIcon)
        authorName = view.findViewById(R.id.authorName)
        attentionAction = view.findViewById(R.id.attentionAction)
        // Glide transform whose corner radius is the dimen2 resource, in pixels as returned by
        // getDimension.
        trans= GlideRoundTransform(itemView.context,itemView.resources.getDimension(R.dimen.dimen2))
        videoContainer = view.findViewById(R.id.videoContainer)
        // Opens the comment screen only when the bound item carries an ArticleItem, passing it as
        // a Parcelable under the data extra.
        comment.setOnClickListener {
            val articleItem = item?.getArticleItem
            if (articleItem != null) {
                val toXCommentActivity =
                    Intent().putExtra("data", articleItem as Parcelable)
                    toXCommentActivity.setClass(itemView.context, XCommentActivity::class.java)
                itemView.context.startActivity(toXCommentActivity)
            }
        }

        // Follow or unfollow is delegated to FollowKit with the author from spider_user; the id
        // and nickname are null for rows without an author.
        attentionAction?.setOnClickListener {
            /*关注当前媒体号*/
            FollowKit.followOrNot(null,
                context,
                item?.spider_user?.userId,
                item?.spider_user?.userNickName,
                null,
                item?.getArticleItem,
                authorIcon
            )
        }
        // Author icon and name both open the author detail screen with spider_user's userId as
        // author_id, which is null for rows without an author.
        authorIcon.setOnClickListener {
            itemView.context.startActivity(
                Intent(itemView.context, MediaAuthorDetailActivity::class.java).putExtra(
                    "author_id",
                    item?.spider_user?.userId
                )
            )
        }
        authorName.setOnClickListener {
            itemView.context.startActivity(
                Intent(itemView.context, MediaAuthorDetailActivity::class.java).putExtra(
                    "author_id",
                    item?.spider_user?.userId
                )
            )
        }
        // shareWrap exists only after setBaseNewsItemData has run; before that the tap is ignored.
        more?.setOnClickListener {
            if (shareWrap != null) {
                shareWrap?.show(itemView);
            }
        }
        logo.setOnClickListener {

            // Types 5 and 3 play in place; every other type, including live type 15, takes the
            // article-open path below.
            if (item?.type == 5 || item?.type == 3) {
                //进入播放
                val listener = this.playerListener
                if (listener != null) {
                    //登录播放逻辑
                    if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.login_play == 1
                        && !UserInfo.isLogin(itemView.context)
                    ) {
                        // When the server setting login_play is 1 and the user is not logged in,
                        // login is requested with a source tag and playback does not start from
                        // this tap.
                        LoginUtils.request_source = "视频播放配置"
                        LoginUtils.invokeLogin(itemView.context)
                    } else {
                        // The listener gets the row view, the video container, the play icon and
                        // the ArticleItem.
                        listener.onPlayIcoClick(view, videoContainer, videoPlayIcon,item!!.getArticleItem)
                    }
                }
            } else {

                // Reads the holder's mOwnerRecyclerView field through Utility.invokeFiled; when it
                // is set, the tap is forwarded to itemView so the list's row click handling runs,
                // otherwise the item is opened directly with an empty CatalogItem.
                val parent = Utility.invokeFiled(this, "mOwnerRecyclerView") as RecyclerView?
                if (parent != null) {
                    itemView.performClick()
                } else {
                    NewsItemClickUtils.OpenItemNewsHandle(
                        itemView.context,
                        item!!.type,
                        item as Parcelable?,
                        CatalogItem()
                    )
                }
            }
        }
        //设置业务样式
        likeBadgeView?.run {
            // The like icon is a selected-state drawable built from common_like_yes and the tint
            // color from DefaultBgUtil.
            val state = SelectedStateListDrawable(
                ContextCompat.getDrawable(itemView.context, R.drawable.common_like_yes),
                DefaultBgUtil.getTintColor(itemView.context)
            )
            this.needNewIcon = true
            this.getBadgeImageView().setImageDrawable(state)
        }

    }

    /**
     * Assigned by showLikeBtn; while it is null, setBaseNewsItemData skips like initialisation.
     */
    internal var newsLikePresenter: NewsLikePresenter? = null
    var shareWrap: ShareWrap? = null

    fun setBaseNewsItemData(
        articleItem: IMenuItemList,
        showComment: Boolean,
        isLeftImgMode: Boolean
    ) {
        this.item = articleItem
        // A new ShareWrap is built on each bind; its second argument is true only for type 15
        // articles.
        shareWrap = ShareWrap(itemView.context, articleItem.getArticleItem?.type == 15)
        shareWrap?.setShowFunction(true)
        shareWrap?.init(articleItem.getArticleItem, null)
        if (articleItem.getArticleItem != null) {
            // Checks collection state for the article; all three callbacks are empty, so the
            // result changes nothing in this row.
            CollectionController(
                context,
                null,
                articleItem.getArticleItem,
                object : CollectionController.CollectStatusListener {
                    override fun onCollectionErr(msg: String) {

                    }

                    override fun onCollectionOk(
                        sourceId: String,
                        isCollection: Boolean,
                        msg: String
                    ) {

                    }

                    override fun onCollectionStatus(sourceId: String, status: Boolean) {

                    }

                }).checkCollection()
        }

        val commentCount = articleItem.commentCount
        // The count text is always written, but the badge is shown only for positive counts, so 0
        // hides it.
        comment.setBadgeText(commentCount.toString() + "")
        if (articleItem.commentCount > 0) {
            comment.showBadgeText(true)
        } else {
            comment.showBadgeText(false)
        }
        likeBadgeView.setBadgeText(articleItem.supportCount.toString() + "")
        if (articleItem.supportCount > 0) {
            likeBadgeView.showBadgeText(true)
        } else {
            likeBadgeView.showBadgeText(false)
        }
        // Marks the bound item as rendered in this style.
        articleItem.setShanShiPinVideoStyle(true)
        logo.load(articleItem.logo)
        title.text = articleItem.title
        // Types 3, 5 and 15 show the play icon. Only type 5 with a non-empty prop4 shows the time
        // label, so type 3 and type 15 always hide it.
        if (articleItem.type == 5 || articleItem.type == 3 || articleItem.type == 15) {
            if (articleItem.type == 5 && !TextUtils.isEmpty(articleItem.prop4)) {
                timeLabel.visibility = View.VISIBLE
                timeLabel.text = articleItem.prop4
            } else {
                timeLabel.visibility = View.GONE
            }
            videoPlayIcon.visibility = View.VISIBLE
        } else {
            timeLabel.visibility = View.GONE
            videoPlayIcon.visibility = View.GONE
        }
        if (articleItem.type == 15) {
            liveStatus.visibility = View.VISIBLE
            viewCount.visibility = View.VISIBLE
            // hitCount is shown followed by a watching-now suffix.
            viewCount.text = "${articleItem.hitCount}人正在观看"
            // Invalid JSON or a missing "movie" object throws and is ignored. The status label
            // is then cleared.
            try {
                val ac = articleItem.getArticleItem.appCustomParams
                // livetype under the movie object of appCustomParams becomes the status text as it
                // is.
                val lss = JSONObject(ac).optJSONObject("movie").optString("livetype")
                liveStatus.text = "${lss}"
            } catch (e: Exception) {
                liveStatus.text = ""
            }

        } else {
            liveStatus.visibility = View.GONE
            viewCount.visibility = View.GONE
        }
        // Rows with spider_user show its avatar, its nickname and the follow button; other rows
        // fall back to the app icon and app name and hide the follow button.
        if (articleItem.spider_user != null) {
            authorIcon.visibility = View.VISIBLE
            authorName.visibility = View.VISIBLE
            attentionAction.visibility = View.VISIBLE
            authorIcon.loadRound(articleItem.spider_user.userImage,
                AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
            authorName.text = articleItem.spider_user.userNickName
        } else {
            authorIcon.load(ContextCompat.getDrawable(authorIcon.context,R.drawable.ic_launcher))
            authorName.text = itemView.context.resources.getString(R.string.app_name)
            authorIcon.visibility = View.VISIBLE
            authorName.visibility = View.VISIBLE
            attentionAction.visibility = View.GONE
        }

        // The tag holds the bound item so updateLikesSuccess can read it back later.
        likeBadgeView.setTag(this.item)
        // showLikeBtn also makes the badge visible and creates newsLikePresenter, so whenever an
        // ArticleItem is present the presenter branch below is taken.
        if (articleItem.getArticleItem != null && showLikeBtn(articleItem.getArticleItem)) {
            likeBadgeView.visibility = View.VISIBLE
            if (newsLikePresenter != null) {
                // Binds the presenter's like invocation to the badge in mode 1, then SupportKit
                // sets the badge's support state for this item id.
                NewsLikePresenter.initLikes(
                    newsLikePresenter!!.addLikeDataInvoke,
                    likeBadgeView,
                    null,
                    articleItem.getArticleItem,
                    itemView.context, 1
                )
                SupportKit.initSupportViewState(
                    itemView.context,
                    1,
                    articleItem.id,
                    likeBadgeView
                )
            }
        }
        //如果是关注状态，需要修改样式
        if (articleItem.isFollowed) {
            // Selection drives the follow button's style, and the text switches between the
            // followed and follow labels.
            attentionAction.isSelected = true
            attentionAction.text = "已关注"
        } else {
            attentionAction.isSelected = false
            attentionAction.text = "关注"
        }
    }


    /**
     * supportFunction is computed from tagsflag and the server's otherFunction.support, while the
     * value returned is true on every path. Each call also shows the badge and replaces
     * newsLikePresenter with a new one reporting to this holder.
     */
    fun showLikeBtn(item: ArticleItem): Boolean {
        var supportFunction = true
        if (item.tagsflag == 1
            && AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.context)
                .otherFunction != null
        ) {
            supportFunction =
                AppFactoryGlobalConfig.getAppServerConfigInfo(itemView.context)
                    .otherFunction.support > 0
        }

        likeBadgeView.visibility = View.VISIBLE

        //点赞
        newsLikePresenter = NewsLikePresenter(itemView.context, this)
        return true
    }


    /**
     * This callback does nothing; count changes are applied in updateLikesSuccess.
     */
    override fun updateLikesNum(number: Int) {
    }

    override fun updateLikesSuccess(data: AddLikeDataInvoke.AddLikeDataReciver) {
        try {
            // Reads back the tag set during binding; any exception in this method is printed, and
            // the badge is left as it was.
            val item = likeBadgeView.getTag() as ArticleItem
            SupportKit.initSupportViewState(
                itemView.context,
                1,
                item.id,
                likeBadgeView
            )
            // The count moves by the item's isSupport flag: on a successful response, true adds
            // one and false subtracts one, so 4 becomes 5 or 3. A failed response shows the error
            // toast and returns with the count untouched.
            var supportCount = item.supportCount
            //当前是支持状态
            if (item.isSupport) {
                //true点赞成功
                if (data.state) {
                    ++supportCount
                    likeBadgeView.setBadgeText(supportCount.toString())
                } else {
                    //点赞失败
                    updateLikesFault(null)
                    return
                }
            } else {
                //不是支持转态
                //true点赞成功
                if (data.state) {
                    --supportCount
                    likeBadgeView.setBadgeText(supportCount.toString())
                } else {
                    //点赞失败
                    updateLikesFault(null)
                    return
                }
            }
            //是否显示数量
            if (supportCount <= 0) {
                // Hides the badge at zero or below, the same rule binding uses.
                likeBadgeView.showBadgeText(false)
            } else {
                likeBadgeView.showBadgeText(true)
            }
            // Storing the new count on the item lets a later bind show it, and the showLikeBtn
            // call then builds a fresh presenter.
            item.supportCount = supportCount
            showLikeBtn(item)
        } catch (er: Exception) {
            er.printStackTrace()
        }
    }

    override fun updateLikesFault(data: Any?) {
        // Shows a network error toast; the argument is ignored, and the success path also calls
        // this with null.
        ToastUtil.show(itemView.context, "网络异常，请检查网络")
    }
}
