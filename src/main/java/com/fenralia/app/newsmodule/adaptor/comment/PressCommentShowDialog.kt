/*
 * A bottom-anchored dialog lists actions for a comment, such as copy, reply, share, delete and
 * report. It passes each tap to the optional selectListen callback, and some taps also log an
 * interaction report tied to the shared CommentPopFactroy.articleItem. The init block inflates the
 * layout, wires the click listeners and hides the entries that login state or fixed settings rule
 * out. show() then hides report, and hides reply and share unless the server config lists them.
 * The visibility setters need the views bound in init, so they work any time after construction.
 */
package com.fenralia.app.newsmodule.adaptor.comment

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.quaroTo.TXReportManager
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.CommentPopFactroy
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo

class PressCommentShowDialog(context: Context) :
    Dialog(context, R.style.ProgressDialogStyle), View.OnClickListener {
    private lateinit var copyImg: View
    private lateinit var deleteImg: View
    private lateinit var replayImg: View
    private lateinit var shareImg: View
    private lateinit var reportImg: View
    /**
     * Receives the chosen action; when it is null, taps still send their reports and close the
     * dialog.
     */
    var selectListen: CommentPopFactroy.OnSelectListener? = null
    private lateinit var cancel:View
    /**
     * Copy and reply report with articleItem when it is non-null and with null otherwise, whether
     * or not a listener is set.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Cancel has no action of its own and only reaches the dismiss call at the end.
            R.id.cancel -> {

            }
            R.id.copy -> {
                selectListen?.onCopy()
                CommentPopFactroy.articleItem?.run {
                    TXReportManager.instance.app_jhapp_content_detail_interact("复制评论","","",this)
                }?:kotlin.run {
                    TXReportManager.instance.app_jhapp_content_detail_interact("复制评论","","",null)
                }

            }
            R.id.copyTxt -> {
                selectListen?.onCopy()
                CommentPopFactroy.articleItem?.run {
                    TXReportManager.instance.app_jhapp_content_detail_interact("复制评论","","",this)
                }?:kotlin.run {
                    TXReportManager.instance.app_jhapp_content_detail_interact("复制评论","","",null)
                }
            }
            R.id.share, R.id.shareTxt -> {
                selectListen?.onShare(CommentPopFactroy.articleItem)
            }
            R.id.share_poster, R.id.sharePosterTxt -> {
                selectListen?.onSharePoster()
            }
            R.id.reply,R.id.replyTxt -> {
                // An exception from the reply callback is caught and printed, so the reply report
                // and dismiss still run.
                try {
                    selectListen?.onReply(CommentPopFactroy.articleItem)
                }catch (e:Exception){
                    e.printStackTrace()
                }
                CommentPopFactroy.articleItem?.run {
                    TXReportManager.instance.app_jhapp_content_detail_interact("回复评论","","",this)
                }?:kotlin.run {
                    TXReportManager.instance.app_jhapp_content_detail_interact("回复评论","","",null)
                }

            }
            R.id.delete,R.id.deleteTxt -> {
                selectListen?.onDelete()
            }
            R.id.report -> {
               // An exception from the report callback is caught and printed, so the dialog still
               // closes.
               try {
                   selectListen?.onReport()
               }catch (e:Exception){
                   e.printStackTrace()
               }

            }
        }
        // Runs after every click, including cancel and any id not matched above, so the dialog
        // closes after each tap.
        dismiss()
    }

    /**
     * Toggles between VISIBLE and GONE, so a hidden entry frees its space in the layout.
     */
    fun setShareVisible(show: Boolean) {
        if (show) {
            shareImg.visibility = View.VISIBLE
        } else {
            shareImg.visibility = View.GONE
        }
    }

    fun setDeleteVisible(show: Boolean) {
        if (show) {
            deleteImg.visibility = View.VISIBLE
        } else {
            deleteImg.visibility = View.GONE
        }
    }
    fun setReportReasonVisible(show:Boolean){
        if (show) {
            reportImg.visibility = View.VISIBLE
        } else {
            reportImg.visibility = View.GONE
        }
    }
    fun setReplayVisible(show:Boolean){
        if (show) {
            replayImg.visibility = View.VISIBLE
        } else {
            replayImg.visibility = View.GONE
        }
    }

    /**
     * Visibility is adjusted after super.show(), so a setReportReasonVisible(true) call made
     * before show() is undone here. These steps only hide views, so reply and share hidden on one
     * show stay hidden on the next unless a caller shows them again.
     */
    override fun show() {
        super.show()
        try {
            setReportReasonVisible(false)
            val newsDetailConfig = AppFactoryGlobalConfig.getAppServerConfigInfo(context)?.newsDetailConfig
            // A missing config, newsDetailConfig or set counts as absent. For example, a null
            // newsDetailConfig hides both reply and share.
            if(!(newsDetailConfig?.linkedHashSet?.contains("comment_button") == true)) {
                setReplayVisible(false)
            }
            if(!(newsDetailConfig?.linkedHashSet?.contains("share_button") == true)) {
                setShareVisible(false)
            }

        }catch (e:Exception){}

    }
    init {
        setContentView(R.layout.presscommentshowdialog)
        val layoutParams = window!!.attributes
        // A full-width sheet of content height.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = layoutParams
        window!!.setWindowAnimations(R.style.BottomDialog_Animation2)
        // Bottom gravity, together with the full-width, content-height size, places the dialog
        // along the screen's bottom edge.
        window!!.setGravity(Gravity.BOTTOM)
        copyImg =   findViewById(R.id.copy)
        copyImg.setOnClickListener(this)
        deleteImg =   findViewById(R.id.delete)
        deleteImg.setOnClickListener(this)
        replayImg =   findViewById(R.id.reply)
        replayImg.setOnClickListener(this)
        shareImg =   findViewById(R.id.share)
        shareImg.setOnClickListener(this)
        reportImg =   findViewById(R.id.report)
        reportImg.setOnClickListener(this)
        cancel = findViewById<View>(R.id.cancel)
        cancel.setOnClickListener(this)
        // Delete starts hidden for a logged-out user, and a later setDeleteVisible(true) call can
        // show it again.
        if (!UserInfo.getUserInfo(context).isLogin) {
            deleteImg.visibility = View.GONE
        }
        val sharePosterTxt = findViewById<View>(R.id.sharePosterTxt)
        val sharePoster = findViewById<View>(R.id.share_poster)
        sharePoster.setOnClickListener(this)
        AppFactoryGlobalConfig.getAppServerConfigInfo(context).share_poster
        // The share poster entry stays hidden whatever the server config says
        val visible = View.GONE
        sharePosterTxt.visibility = visible
        sharePoster.visibility = visible
    }
}
