/*
 * Study-points component that shows the user's avatar, nickname, points and answer count. When
 * logged out, setData shows grey dashes. When logged in, it fills the name at once and starts two
 * independent network requests whose callbacks fill the points and answer count. Tapping the card
 * opens StudyScoreActivity for a logged-in user or starts login otherwise. A LoginEvent rebinds
 * the holder so the display follows the new login state. EventBus registration begins in setData
 * and ends in destroy.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.nortanix.StudyScoreActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  学习积分组件
 *
 */
class Component28Holder(itemView: View) : ComponentHolder(itemView), IEvent {

    var headerImageView: ImageView
    var nameTv: TextView
    var pointTv: TextView
    var answerCountTv: TextView
    var contentLayout: ConstraintLayout

    init {
        headerImageView = itemView.findViewById(R.id.header_view)
        nameTv = itemView.findViewById(R.id.text_name)
        pointTv = itemView.findViewById(R.id.text_point)
        answerCountTv = itemView.findViewById(R.id.text_answer_count)
        contentLayout =itemView.findViewById(R.id.layout_content)

        contentLayout.setOnClickListener {

            val userInfo = UserInfo.getUserInfo(itemView.context)
            // The click is acted on only when isFastClick() returns true.
            if (isFastClick()) {
                if (userInfo.isLogin) {

                    val intent = Intent(itemView.context, StudyScoreActivity::class.java)
                    itemView.context.startActivity(intent)
                } else {

                    // Set before invokeLogin so the login flow can read where the request came
                    // from.
                    LoginUtils.request_source="学习积分"

                    LoginUtils.invokeLogin(itemView.context)
                }

            }
        }
    }


    override fun setData(componentItem: ComponentItem?) {

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        val userInfo = UserInfo.getUserInfo(itemView.context)
        // All three values fall back to a dash in grey, the same style the request callbacks use
        // on failure.
        if (!userInfo.isLogin) {
            headerImageView.load(itemView.context.getDrawable(R.drawable.new_user_logo_login))
            nameTv.text = "—"
            pointTv.text = "—"
            answerCountTv.text = "—"
            nameTv.setTextColor(Color.parseColor("#999999"));
            pointTv.setTextColor(Color.parseColor("#999999"));
            answerCountTv.setTextColor(Color.parseColor("#999999"));
        } else {

            // With an empty avatar, or below API 21, the image view keeps whatever it last showed,
            // which may be the logged-out drawable from an earlier bind.
            if (!TextUtils.isEmpty(userInfo.avatar)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The default user drawable is passed as the placeholder for the avatar
                    // download.
                    itemView.context.getDrawable(R.drawable.new_user_logo_login)?.let {
                        headerImageView.load(userInfo.avatar, it)
                    }
                }
            }
            nameTv.text = userInfo.nickname
            nameTv.setTextColor(Color.parseColor("#ff333333"));

            // The two requests run independently and may finish in either order; each callback
            // writes only its own TextView.
            getPoint(userInfo)
            getAnswerCount(userInfo)
        }
    }

    private fun getAnswerCount(userInfo: UserInfo) {

        // The lookup key is the username, falling back to the nickname when the username is empty.
        DataInvokeUtil.getAnswerCount(
            if (TextUtils.isEmpty(userInfo.username))
                userInfo.nickname
            else userInfo.username,
            object : LoadNetworkBack<BaseMessageReciver> {
                override fun Success(result: BaseMessageReciver) {
                    // A response whose state is false is shown like a network failure: a grey
                    // dash.
                    if (result.state) {
                        val data = result.orginData.optJSONObject("data");
                        // optInt yields 0 when the key is missing and converts numeric strings, so
                        // "answer_times":"7" shows 7.
                        val answerCount = data.optInt("answer_times")
                        answerCountTv.text = answerCount.toString()
                        answerCountTv.setTextColor(Color.parseColor("#ff333333"));
                    } else {
                        answerCountTv.text = "—"
                        answerCountTv.setTextColor(Color.parseColor("#999999"));
                    }
                }

                override fun Failure(obj: Any?) {
                    answerCountTv.text = "—"
                    answerCountTv.setTextColor(Color.parseColor("#999999"));
                }

                override fun otherData(result: String?) {

                }
            }, BaseMessageReciver()
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginState(loginEvent: LoginEvent) {
        // A fresh ComponentItem is enough because setData never reads its argument; only the
        // current login state decides what is drawn.
        setViewHolderData(ComponentItem())
    }

    private fun getPoint(userInfo: UserInfo) {
        // The request passes the token, the user id and the constant 2, in that order.
        DataInvokeUtil.member_integral(userInfo.token,
            userInfo.userid,
            2,
            object : LoadNetworkBack<BaseMessageReciver> {
                override fun Success(result: BaseMessageReciver) {

                    if (result.state) {
                        val data = result.orginData.optJSONObject("data");
                        // Same handling as the answer count: a missing "integral" key shows 0, and
                        // a false state shows a grey dash.
                        val point = data.optInt("integral")
                        pointTv.text = point.toString()
                        pointTv.setTextColor(Color.parseColor("#ff333333"));
                    } else {
                        pointTv.text = "—"
                        pointTv.setTextColor(Color.parseColor("#999999"));
                    }
                }

                override fun Failure(obj: Any) {

                    pointTv.text = "—"
                    pointTv.setTextColor(Color.parseColor("#999999"));
                }

                override fun otherData(result: String) {

                }
            }, BaseMessageReciver()
        )
    }

    /**
     * Unregistering stops LoginEvent from reaching a holder that is no longer in use.
     */
    override fun destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
