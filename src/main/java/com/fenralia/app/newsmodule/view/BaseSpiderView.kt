/*
 * Shows an article author's avatar, nickname and follow button, and keeps that button in step with
 * the follow state. Calling setDate binds an ArticleItem and runs checkIsAttention, which applies
 * the item's isFollowed flag through onAttentionResult. A follow tap calls FollowKit with this
 * view as its IAttentionCall, and also records the click. The result and failure callbacks
 * re-enable the button and forward to call. The view registers with EventBus when it is built,
 * re-checks its state on each AttentionEvent, and unregisters in destroy, which runs on detach.
 */
package com.fenralia.app.newsmodule.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quaroTo.DataCollectRequestButtonClickExpansion
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.datacollect.IButtonClickDataCollect
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.user.model.UserInfo
import com.lanmelor.controler.AttentionEvent
import com.lanmelor.details.MediaAuthorDetailActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 介质作者专栏 进站的作者
 */
class BaseSpiderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr),IAttentionCall, View.OnClickListener {
    var spiderImage: ImageView        //介质作者头像
    var spiderAuthor: TextView        //介质作者姓名
    var spiderFollow: TextView        //关注
    var articleItem: ArticleItem? = null

    /**是否销毁中**/
    var isDestroy: Boolean = false
    /**
     * Optional outer listener that gets the same result and failure calls after this view has
     * updated itself.
     */
    var call: IAttentionCall? = null         // 关注回调
    init {
        View.inflate(context, R.layout.base_spider_layout, this)
        spiderImage = findViewById(R.id.spiderImage)
        spiderAuthor = findViewById(R.id.spiderAuthor)
        spiderFollow = findViewById(R.id.spiderFollow)
        // EventBus throws if the same subscriber is registered twice, so registration happens only
        // once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
    /**
     * Also makes the view visible. Click listeners are attached only here, so taps before the
     * first setDate call do nothing.
     */
    fun setDate(articleItem: ArticleItem) {
        visibility = View.VISIBLE
        this.articleItem = articleItem
        val spider = articleItem.spider
        // The avatar is loaded only when the placeholder drawable resolves.
        ContextCompat.getDrawable(context, R.drawable.new_user_logo_login)?.let {
            spiderImage.load(spider?.userImage, it)
        }
        spiderAuthor.text = spider?.userNickName
        spiderFollow.setOnClickListener(this)
        spiderAuthor.setOnClickListener(this)
        spiderImage.setOnClickListener(this)
        checkIsAttention()
    }

    /**
     *  关注
     */
    fun attention() {
        // The button stays disabled until onAttentionResult or onAttentionFail re-enables it,
        // which blocks repeat taps while the request is in flight.
        spiderFollow.isClickable = false
        val info = articleItem?.spider
        FollowKit.followOrNot(null, context, info?.userId, info?.userNickName, this, articleItem)
        // Read from the button's current selection: unselected gives 1, selected gives -1.
        val state = if (!spiderFollow.isSelected) 1 else -1
        val userInfo = UserInfo.getUserInfo(context)

        var className = ""
        // The click is reported under the hosting context's class name when that context
        // implements IButtonClickDataCollect, and under this view's class name otherwise.
        if (context is IButtonClickDataCollect) {
            className = (context as IButtonClickDataCollect).javaClass.name
        } else {
            className = this::class.java.name
        }

        DataCollectRequestButtonClickExpansion.operateMeidaAttention(className, info?.userId, info?.userNickName, state, userInfo.userid, userInfo.nickname)

    }

    /**
     * 查看是否已经关注过改作者
     */
    fun checkIsAttention() {
        // When logged out, the button is shown without touching its selection, and tapping it
        // leads to login.
        if (!UserInfo.isLogin(context)) {
            spiderFollow.visibility = View.VISIBLE
            return
        }
        // The state comes from the item's isFollowed flag, through the same path a FollowKit
        // result takes.
        articleItem?.let {
            onAttentionResult(it.isFollowed)
        }
    }


    /**
     * 点击作者或头像前往作者的个人主页
     */
    fun goSpiderHome() {
        val userid = articleItem?.spider?.userId
        if (!TextUtils.isEmpty(userid)) {
            MediaAuthorDetailActivity.start(context, userid)
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            // Opening the profile and starting login both run only when isFastClick() returns
            // true. The follow path for a logged-in user relies on isClickable instead.
            spiderAuthor, spiderImage -> if (isFastClick()) {
                goSpiderHome()
            }
            spiderFollow -> {
                if (UserInfo.isLogin(context)) {
                    attention()
                } else {
                    if (isFastClick()) {
                        LoginUtils.invokeLogin(context, 3)
                    }
                }

            }
        }
    }

    /**
     * After destroy, late callbacks from FollowKit leave the views and call untouched.
     */
    override fun onAttentionResult(attention: Boolean) {
        if (isDestroy) {
            return
        }
        spiderFollow.visibility = View.VISIBLE
        spiderFollow.isClickable = true
        if (attention) {
            spiderFollow.isSelected = true
        } else {
            spiderFollow.isSelected = false
        }
        call?.onAttentionResult(attention)
    }

    override fun onAttentionFail() {
        if (isDestroy) {
            return
        }
        spiderFollow.isClickable=true
        call?.onAttentionFail();
    }

    /**
     * Delivered on the main thread. It re-applies articleItem.isFollowed, so the button shows
     * whatever that flag holds at that moment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAttentionEvent(event: AttentionEvent) {
        checkIsAttention()
    }

    /**
     * After this runs, the view no longer receives AttentionEvent and ignores follow callbacks.
     */
    fun destroy() {
        isDestroy = true
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

    }

    /**
     * Detaching runs destroy, so a view that is attached again afterwards stays unsubscribed and
     * keeps ignoring callbacks.
     */
    override fun onDetachedFromWindow() {
        destroy()
        super.onDetachedFromWindow()
    }
}
