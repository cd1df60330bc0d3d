/*
 * Shows one message reply in detail. onCreate binds the link and content views, then reads the
 * title, link and body from Intent extras; initView must come first because getData writes into
 * those views. The link view is shown only for a non-empty link. Tapping it opens the link in an
 * in-app web page activity, which gets the title and link both as an ArticleItem extra and as
 * query parameters.
 */
package com.fenralia.app.msg

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R

/**
 * 描述：
 * 消息回复详情
 */
class MsgReplyDetailActivity : BaseBackActivity(), View.OnClickListener {

    private var tvLink: TextView? = null
    private var tvContent: TextView? = null

    private var msgTitle:String? = null
    private var link:String? = null
    private var content:String? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_msg_reply_detail
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        getData()
    }

    private fun initView() {
        tvLink = findViewById(R.id.tv_link)
        tvContent = findViewById(R.id.tv_content)
        tvLink?.setOnClickListener(this)
    }

    private fun getData() {
        msgTitle = intent.getStringExtra("message_title")
        // The extra named "message_content" holds the link, while "message_content_str" holds the
        // body text.
        link = intent.getStringExtra("message_content")
        content = intent.getStringExtra("message_content_str")

        // An empty or missing title leaves the default activity title unchanged.
        if(!TextUtils.isEmpty(msgTitle)){
            title = msgTitle
        }
        if(!TextUtils.isEmpty(link)){
            tvLink?.visibility = View.VISIBLE
            tvLink?.text = link
        }else{
            tvLink?.visibility = View.GONE
        }

        if(!TextUtils.isEmpty(content)){
            tvContent?.text = content
        }
    }

    override fun onClick(v: View?) {
        if(v?.id== R.id.tv_link){
            //点击如消息内容为链接,则内嵌WebView打开链接
            val intent = Intent()
            // The target is chosen by its class name string, so renaming that activity is not
            // caught at compile time.
            intent.setClassName(this, "com.fenralia.app.newsmodule.activity.WebViewPageActivity")
            val builder = Uri.Builder()
            builder.appendQueryParameter("title", msgTitle)
            builder.appendQueryParameter("url", link)
            val articleItem = ArticleItem()
            articleItem.title = msgTitle
            articleItem.url = link
            intent.putExtra("data", articleItem as Parcelable)
            intent.putExtra("title", msgTitle)
            intent.data = builder.build()
            startActivity(intent)
        }
    }
}
