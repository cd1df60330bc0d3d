/*
 * Renders a chat-style list in which each AiAssistantData item picks one of five view holders by
 * its type field. The left-side holders show the assistant avatar with plain text, HTML rich text,
 * a list of topics or a voice name; the right-side holder shows the logged-in user's avatar beside
 * the message. Every holder checks at bind time whether its context is an AiAssistantDialog. If so
 * it uses compact styling (32dp avatar, 15sp text, no padding); otherwise it uses 40dp avatars,
 * 17sp text, 12dp padding and rounded bubble backgrounds. Click handlers in the left text and
 * topic holders open other screens by class name, and the topic holder also posts an EventBus
 * event.
 */
package com.fenralia.app.model.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.view.ShapeTextView
import com.fenralia.app.model.MyImageGetter
import com.fenralia.app.model.adaptor.BaseAdapter
import com.fenralia.app.model.eventbus.event.CloseAIWekaupEvent
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.utils.ToastUtil

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus

/**
 * The list itself comes from BaseAdapter; this class only maps view types to layouts and holders,
 * and each nested holder styles and fills its own row.
 */
class AiAssistantAdapter(context: Context) : BaseAdapter<AiAssistantData>(context) {
    /**
     * Type 0 maps to the first-message holder, 1 to the left text holder, 2 to the right user
     * holder and 4 to the voice holder. Any other value, 3 included, falls through to the
     * topic-list holder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<AiAssistantData> {
        // Every branch of the when assigns this, so it is always initialised before the return.
        var baseViewHolder: BaseViewHolder<AiAssistantData>
        val inflater = layoutInflater
        when (viewType) {
            0 -> {
                val leftLayout = inflater.inflate(R.layout.adapter_ai_first_left, parent, false)
                baseViewHolder = LeftFistViewHolder(leftLayout)
            }

            1 -> {
                val leftLayout = inflater.inflate(R.layout.adapter_ai_chat_left, parent, false)
                baseViewHolder = LeftViewHolder(leftLayout)
            }

            2 -> {
                val rightLayout = inflater.inflate(R.layout.adapter_ai_chat_right, parent, false)
                baseViewHolder = RightViewHolder(rightLayout)
            }

            4 -> {
                val voiceLayout = inflater.inflate(R.layout.adapter_ai_chat_left, parent, false)
                baseViewHolder = VoiceViewHolder(voiceLayout)
            }

            else -> {
                val leftCommentLayout =
                    inflater.inflate(R.layout.adapter_ai_comment_left, parent, false)
                baseViewHolder = LeftCommentViewHolder(leftCommentLayout)
            }
        }
        return baseViewHolder
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the item's own type field; listData!! throws if the list has not been
        // set when the RecyclerView asks.
        return listData!!.get(position).type
    }

    /**
     * Shows an assistant reply either as plain text or as HTML in a separate view, and turns a
     * click into navigation according to the item's active and answerType values.
     */
    class LeftViewHolder(itemView: View) :
        BaseViewHolder<AiAssistantData>(itemView) {
        private val mContent: ShapeTextView
        private val rich_content: ShapeTextView
        private val ivRobot: ImageView

        init {
            mContent = itemView.findViewById<ShapeTextView>(R.id.content)
            rich_content = itemView.findViewById<ShapeTextView>(R.id.rich_content)
            ivRobot = itemView.findViewById<ImageView>(R.id.iv_roboat_avar)
        }

        override fun onBindViewHolder(
            position: Int,
            data: AiAssistantData,
            adapter: BaseAdapter<AiAssistantData>
        ) {
            super.onBindViewHolder(position, data, adapter)
            // Both branches resize the avatar and set the text size on every bind, so a recycled
            // row takes the sizes for its current context.
            if (itemView.getContext() is AiAssistantDialog) {
                val params = ivRobot.getLayoutParams()
                params.width = ConvertUtils.dp2px(32f)
                params.height = ConvertUtils.dp2px(32f)
                ivRobot.setLayoutParams(params)
                // dp2px(0f) yields 0, so in the dialog the bubble text has no padding at all.
                val padding = ConvertUtils.dp2px(0f)
                mContent.setPadding(padding, padding, padding, padding)
                mContent.setTextSize(15f)
            } else {
                val params = ivRobot.getLayoutParams()
                params.width = ConvertUtils.dp2px(40f)
                params.height = ConvertUtils.dp2px(40f)
                ivRobot.setLayoutParams(params)
                mContent.setTextSize(17f) //设置字体大小
                val padding = ConvertUtils.dp2px(12f)
                mContent.setPadding(padding, padding, padding, padding)
                val richPadding = ConvertUtils.dp2px(12f)
                rich_content.setPadding(richPadding, richPadding, richPadding, richPadding)
                // Only three corners are rounded, so the top-left corner next to the avatar keeps
                // the builder's default radius, and the bubble is filled white.
                mContent.getShapeDrawableBuilder()
                    .setTopRightRadius(ConvertUtils.dp2px(24f))
                    .setBottomLeftRadius(ConvertUtils.dp2px(24f))
                    .setBottomRightRadius(ConvertUtils.dp2px(24f))
                    .setSolidColor(Color.WHITE)
                    .intoBackground()
                rich_content.getShapeDrawableBuilder()
                    .setTopRightRadius(ConvertUtils.dp2px(24f))
                    .setBottomLeftRadius(ConvertUtils.dp2px(24f))
                    .setBottomRightRadius(ConvertUtils.dp2px(24f))
                    .setSolidColor(Color.WHITE)
                    .intoBackground()
            }

            // Exactly one of the two text views is shown: the plain one when richText is empty,
            // otherwise the HTML one.
            if (TextUtils.isEmpty(data.richText)) {
                rich_content.setVisibility(View.GONE)
                mContent.setVisibility(View.VISIBLE)
                // Two fixed messages get part of their text coloured red; any other non-empty
                // content is set as it is, and empty content leaves the text untouched.
                if (!TextUtils.isEmpty(data.content)) if (data.content
                        .toString() == "任务完成，请查阅！"
                ) { //判断 满足条件，对部分文字设置红色
                    val myString = data.content
                    val builder = SpannableStringBuilder()
                    builder.append(myString)
                    // The first message is 9 characters long, so the span 0..5 colours its first
                    // five characters, the comma included.
                    builder.setSpan(
                        ForegroundColorSpan(Color.parseColor("#D43D3D")), 0, 5,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    mContent.setText(builder) //设置文字
                } else if (data.content.toString() == "报告，完成任务！") {
                    val myString = data.content
                    val builder = SpannableStringBuilder()
                    builder.append(myString)
                    // The second message is 8 characters long, so the span 3..8 colours everything
                    // after the comma through the end.
                    builder.setSpan(
                        ForegroundColorSpan(Color.parseColor("#D43D3D")), 3, 8,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    mContent.setText(builder) //设置文字
                } else {
                    mContent.setText(data.content) //设置文字
                }
            } else if (!TextUtils.isEmpty(data.richText)) {
                // This branch is reached whenever richText is non-empty, because the first branch
                // took every empty value.
                rich_content.setVisibility(View.VISIBLE)
                mContent.setVisibility(View.GONE)
                if (data.richText!!.startsWith("<p>") && data.richText!!.endsWith("</p>")) {
                    // Text wrapped in "<p>…</p>" is unwrapped first. replace() drops every "<p>" in
                    // the string, and the next two lines drop every "</p>", not just the outer
                    // pair. For example, "<p>a</p><p>b</p>" becomes "ab", which is then wrapped as
                    // "<font>ab</font>" before Html.fromHtml.
                    val richText = data.richText!!.replace(data.richText!!.substring(0, 3), "")
                    // The endsWith check guarantees that these last 4 characters are "</p>".
                    val lastStr = richText.substring(richText.length - 4, richText.length)
                    val newRicheText = StringBuilder(richText.replace(lastStr, ""))
                    newRicheText.insert(0, "<font>")
                    newRicheText.insert(newRicheText.length, "</font>")

                    // Html.fromHtml calls this getter for each img tag it meets, with the view
                    // passed in for the getter to use.
                    val imgGetter = MyImageGetter(rich_content)
                    val html = Html.fromHtml(
                        newRicheText.toString(),
                        imgGetter, null)
                    rich_content.setText(html)
                } else {
                    // Rich text that is not wrapped in a single outer p pair goes to Html.fromHtml
                    // unchanged, with the same kind of image getter.
                    rich_content.setText(Html.fromHtml(data.richText, MyImageGetter(rich_content), null))
                }
            }
            // The listener is set again on every bind, so it always acts on the item currently
            // bound. An empty active value makes the click do nothing, even when answerType is
            // "search".
            itemView.setOnClickListener(View.OnClickListener { v: View? ->
                if (!TextUtils.isEmpty(data.getActive())) {
                    // Each target screen is started by fully qualified class name through
                    // setClassName. If that class is not an activity of this app, startActivity
                    // throws ActivityNotFoundException.
                    if (data.getActive() == "设置") {
                        val startActivity = "com.fenralia.app.appfactory.activity.setting.SettingHomeNewActivity"
                        val intent = Intent()
                        intent.setClassName(itemView.getContext(), startActivity)
                        itemView.getContext().startActivity(intent)
                    } else if (data.getActive() == "意见反馈") {
                        //意见反馈需要判断是否登录
                        if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.feedbackLogin) {
                            // Only when the server config flag requires login is the login state
                            // checked; a logged-out user gets a centred toast instead of the
                            // screen.
                            if (UserInfo.isLogin(itemView.getContext())) {
                                val startActivity = "com.fenralia.app.appfactory.activity.setting.SuggestionHelpActivity"

                                val intent = Intent()
                                intent.setClassName(itemView.getContext(), startActivity)
                                itemView.getContext().startActivity(intent)
                            } else {
                                ToastUtil.showToastCenter(itemView.getContext(), "请先登录", Toast.LENGTH_SHORT)
                            }
                        } else {
                            // With the flag off, the same feedback screen opens without any login
                            // check.
                            val startActivity = "com.fenralia.app.appfactory.activity.setting.SuggestionHelpActivity"

                            val intent = Intent()
                            intent.setClassName(itemView.getContext(), startActivity)
                            itemView.getContext().startActivity(intent)
                        }
                    } else if (data.getActive() == "扫一扫") {
                        val startActivity = "com.fenralia.app.cloud.qrcodescan.ScanForQRActivity"
                        val intent = Intent()
                        intent.setClassName(itemView.getContext(), startActivity)
                        itemView.getContext().startActivity(intent)
                    } else if (!TextUtils.isEmpty(data.getAnswerType()) && data.getAnswerType() == "search") {
                        val startActivity = "com.fenralia.app.appfactory.activity.search.SearchActivity"
                        val intent = Intent()
                        intent.setClassName(itemView.getContext(), startActivity)

                        // The item's msg field becomes the search keyword, and the active value
                        // goes along as the behavior extra.
                        intent.putExtra("SEARCH_KEY", data.getMsg()) //search_key 关键字

                        intent.putExtra("behavior", data.getActive()) //模块功能触发行为

                        intent.putExtra("SEARCH_NOW", "now")
                        intent.putExtra("isPolitics", false)
                        itemView.getContext().startActivity(intent)
                    }
                }
            })
        }
    }

    /**
     * Shows the user's own message on the right with the avatar of the currently stored user.
     */
    class RightViewHolder(itemView: View) :
        BaseViewHolder<AiAssistantData>(itemView) {
        private val mContent: ShapeTextView
        private val ivRobotUser: CircleImageView

        init {
            mContent = itemView.findViewById<ShapeTextView>(R.id.content)
            ivRobotUser = itemView.findViewById<CircleImageView>(R.id.iv_roboat_user_avar)
        }

        override fun onBindViewHolder(
            position: Int,
            data: AiAssistantData,
            adapter: BaseAdapter<AiAssistantData>
        ) {
            super.onBindViewHolder(position, data, adapter)

            // The avatar comes from the stored user info, not from the item, so every right-hand
            // row shows the same picture.
            val user = UserInfo.getUserInfo(itemView.getContext())
            val options = RequestOptions()
                .placeholder(R.drawable.ai_robot_user_default
                )
                .error(R.drawable.ai_robot_user_default)
            // The default drawable stands in while loading and when the load fails, for example
            // when the avatar is missing or its URL is bad.
            Glide.with(itemView.getContext())
                .load(user.avatar)
                .apply(options)
                .into(ivRobotUser)

            // Styling and text are applied only when msg is non-empty; the avatar load above runs
            // in either case.
            if (!TextUtils.isEmpty(data.msg)) {
                if (itemView.getContext() is AiAssistantDialog) {
                    val params = ivRobotUser.getLayoutParams()
                    params.width = ConvertUtils.dp2px(32f)
                    params.height = ConvertUtils.dp2px(32f)
                    ivRobotUser.setLayoutParams(params)

                    // In the dialog the user text is grey with no bubble padding. Outside it the
                    // text is white on a teal bubble, and the bubble's top-right corner is left
                    // unrounded.
                    mContent.getTextColorBuilder()
                        .setTextColor(Color.parseColor("#999999"))
                        .intoTextColor()
                    //设置字体大小
                    mContent.setTextSize(15f)

                    val padding = ConvertUtils.dp2px(0f)
                    mContent.setPadding(padding, padding, padding, padding)
                } else {
                    val params = ivRobotUser.getLayoutParams()
                    params.width = ConvertUtils.dp2px(40f)
                    params.height = ConvertUtils.dp2px(40f)
                    ivRobotUser.setLayoutParams(params)
                    //设置文字颜色
                    mContent.getTextColorBuilder()
                        .setTextColor(Color.WHITE)
                        .intoTextColor()
                    //设置字体大小
                    mContent.setTextSize(17f)

                    val padding = ConvertUtils.dp2px(12f)
                    mContent.setPadding(padding, padding, padding, padding)
                    // These corners mirror the left-side bubbles, leaving the corner next to the
                    // avatar at its default radius.
                    mContent.getShapeDrawableBuilder()
                        .setTopLeftRadius(ConvertUtils.dp2px(24f))
                        .setBottomLeftRadius(ConvertUtils.dp2px(24f))
                        .setBottomRightRadius(ConvertUtils.dp2px(24f))
                        .setSolidColor(Color.parseColor("#35C5CE"))
                        .intoBackground()
                }
                mContent.setText(data.msg)
            }
        }
    }

    /**
     * Shows an assistant message together with a nested list of topic items; tapping a topic opens
     * it in a web page screen.
     */
    class LeftCommentViewHolder(itemView: View) :
        BaseViewHolder<AiAssistantData>(itemView) {
        private val comment_list: RecyclerView
        private val mContent: TextView
        private val clLayout: ShapeConstraintLayout
        private val ivRobot: ImageView

        init {
            comment_list = itemView.findViewById<RecyclerView>(R.id.comment_list)
            mContent = itemView.findViewById<TextView>(R.id.content)
            clLayout = itemView.findViewById<ShapeConstraintLayout>(R.id.cl_ai)
            ivRobot = itemView.findViewById<ImageView>(R.id.iv_roboat_avar)
        }

        override fun onBindViewHolder(
            position: Int,
            data: AiAssistantData,
            adapter: BaseAdapter<AiAssistantData>
        ) {
            super.onBindViewHolder(position, data, adapter)

            // Here the rounded white background goes on the surrounding ShapeConstraintLayout, not
            // on the text view, so the nested list sits inside the same bubble.
            if (itemView.getContext() is AiAssistantDialog) {
                val params = ivRobot.getLayoutParams()
                params.width = ConvertUtils.dp2px(32f)
                params.height = ConvertUtils.dp2px(32f)
                ivRobot.setLayoutParams(params)
                mContent.setTextSize(15f)
            } else {
                val params = ivRobot.getLayoutParams()
                params.width = ConvertUtils.dp2px(40f)
                params.height = ConvertUtils.dp2px(40f)
                ivRobot.setLayoutParams(params)
                mContent.setTextSize(17f) //设置字体大小
                clLayout.getShapeDrawableBuilder()
                    .setTopRightRadius(ConvertUtils.dp2px(24f))
                    .setBottomLeftRadius(ConvertUtils.dp2px(24f))
                    .setBottomRightRadius(ConvertUtils.dp2px(24f))
                    .setSolidColor(Color.WHITE)
                    .intoBackground()
            }

            if (!TextUtils.isEmpty(data.content)) {
                mContent.setText(data.content)
            }

            // A new layout manager and a new AiResultItemAdapter are created on every bind, so a
            // recycled row never keeps the topics of its previous item.
            comment_list.setLayoutManager(LinearLayoutManager(itemView.getContext()))
            val adapter1 = AiResultItemAdapter(itemView.getContext())
            comment_list.setAdapter(adapter1)
            // A null hotTopicList leaves the nested adapter empty.
            if (data.hotTopicList != null) {
                adapter1.addListData(data.hotTopicList)
            }
            // Inside this callback, data refers to the clicked HotTopicListData and hides the
            // outer message item of the same name.
            adapter1.itemClickListener = object : OnItemClickListener<AiAssistantData.HotTopicListData> {
                override fun onItemClick(
                    clickView: View,
                    position: Int,
                    data: AiAssistantData.HotTopicListData?,
                    adapter: BaseAdapter<AiAssistantData.HotTopicListData>
                ) {
                    // A null topic makes the click do nothing.
                    if (data != null) {
                        val item = ArticleItem()
                        // The topic's id, type, url and title are copied into an ArticleItem,
                        // which goes along with the url to the web page screen.
                        item.id = data.id.toLong()
                        item.type = (data.type)
                        item.url = (data.url)
                        item.title = (data.title)

                        //文章内容
                        val startActivity = "com.fenralia.app.newsmodule.activity.WebViewPageActivity"
                        val intent = Intent()
                        intent.setClassName(itemView.getContext(), startActivity)
                        intent.putExtra("url", data.url)
                        // The cast requires ArticleItem to implement Parcelable; otherwise it
                        // throws ClassCastException at click time.
                        intent.putExtra("data", item as Parcelable)
                        itemView.getContext().startActivity(intent)
                        // The event is posted right after the activity start, so any subscriber on
                        // the default bus gets it once per topic tap.
                        EventBus.getDefault().post(CloseAIWekaupEvent())
                    }
                }
            }
        }
    }

    /**
     * Shows the first message of the conversation, which has no click handling.
     */
    class LeftFistViewHolder(itemView: View) :
        BaseViewHolder<AiAssistantData>(itemView) {
        private val mContent: ShapeTextView
        private val ivRobot: ImageView

        init {
            mContent = itemView.findViewById<ShapeTextView>(R.id.content)
            ivRobot = itemView.findViewById<ImageView>(R.id.iv_roboat_avar)
        }

        override fun onBindViewHolder(
            position: Int,
            data: AiAssistantData,
            adapter: BaseAdapter<AiAssistantData>
        ) {
            super.onBindViewHolder(position, data, adapter)

            // Nothing is restyled or set when msg is empty, so the row keeps whatever the layout
            // or an earlier bind left there.
            if (!TextUtils.isEmpty(data.msg)) {
                if (itemView.getContext() is AiAssistantDialog) {
                    mContent.setTextSize(15f)

                    val params = ivRobot.getLayoutParams()
                    params.width = ConvertUtils.dp2px(32f)
                    params.height = ConvertUtils.dp2px(32f)
                    ivRobot.setLayoutParams(params)
                    // In the dialog the avatar is resized and then hidden, so the first message
                    // appears without an avatar.
                    ivRobot.setVisibility(View.GONE)
                    val padding = ConvertUtils.dp2px(0f)
                    mContent.setPadding(padding, padding, padding, padding)
                } else {
                    val params = ivRobot.getLayoutParams()
                    params.width = ConvertUtils.dp2px(40f)
                    params.height = ConvertUtils.dp2px(40f)
                    ivRobot.setLayoutParams(params)

                    // This cast assumes the content view's parent is a LinearLayout; any other
                    // parent makes it throw ClassCastException. The 35dp end margin keeps the
                    // bubble from reaching the right edge.
                    val contentParams = mContent.getLayoutParams() as LinearLayout.LayoutParams
                    contentParams.setMarginEnd(ConvertUtils.dp2px(35f))
                    mContent.setLayoutParams(contentParams)

                    ivRobot.setVisibility(View.VISIBLE)
                    mContent.setTextSize(17f) //设置字体大小
                    val padding = ConvertUtils.dp2px(12f)
                    mContent.setPadding(padding, padding, padding, padding)
                    mContent.getShapeDrawableBuilder()
                        .setTopRightRadius(ConvertUtils.dp2px(24f))
                        .setBottomLeftRadius(ConvertUtils.dp2px(24f))
                        .setBottomRightRadius(ConvertUtils.dp2px(24f))
                        .setSolidColor(Color.WHITE)
                        .intoBackground()
                }
                mContent.setText(data.msg)
            }
        }
    }

    /**
     * Reuses the left chat layout to show the name of a voice item in the plain text view, styled
     * like the other left bubbles.
     */
    class VoiceViewHolder(itemView: View) :
        BaseViewHolder<AiAssistantData>(itemView) {
        private val mContent: ShapeTextView
        private val rich_content: ShapeTextView
        private val ivRobot: ImageView

        init {
            mContent = itemView.findViewById<ShapeTextView>(R.id.content)
            rich_content = itemView.findViewById<ShapeTextView>(R.id.rich_content)
            ivRobot = itemView.findViewById<ImageView>(R.id.iv_roboat_avar)
        }

        override fun onBindViewHolder(
            position: Int,
            data: AiAssistantData,
            adapter: BaseAdapter<AiAssistantData>
        ) {
            super.onBindViewHolder(position, data, adapter)
            if (itemView.getContext() is AiAssistantDialog) {
                mContent.setTextSize(15f)

                val params = ivRobot.getLayoutParams()
                params.width = ConvertUtils.dp2px(32f)
                params.height = ConvertUtils.dp2px(32f)
                ivRobot.setLayoutParams(params)

                val padding = ConvertUtils.dp2px(0f)
                mContent.setPadding(padding, padding, padding, padding)
            } else {
                val params = ivRobot.getLayoutParams()
                params.width = ConvertUtils.dp2px(40f)
                params.height = ConvertUtils.dp2px(40f)
                ivRobot.setLayoutParams(params)
                mContent.setTextSize(17f) //设置字体大小
                val padding = ConvertUtils.dp2px(12f)
                mContent.setPadding(padding, padding, padding, padding)
                mContent.getShapeDrawableBuilder()
                    .setTopRightRadius(ConvertUtils.dp2px(24f))
                    .setBottomLeftRadius(ConvertUtils.dp2px(24f))
                    .setBottomRightRadius(ConvertUtils.dp2px(24f))
                    .setSolidColor(Color.WHITE)
                    .intoBackground()
            }

            // Text is set only when voice is non-null and has a non-empty name; otherwise the view
            // keeps its previous text.
            if (data.voice != null && !TextUtils.isEmpty(data.voice!!.name)) mContent.setText(
                data.voice!!.name
            )
        }
    }
}
