/*
 * Callback that writes a formatted comment total into the activity's commentCount view when the
 * facade request succeeds; a failure leaves the view unchanged.
 */
package com.torvarex.project.shanshipin.activity

import android.widget.TextView

import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.model.FacadeBean
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.FacadeInvoker

/**
 * 更新评论数量显示，数量为0时显示“评论”
 */
class CommentCountResponse(private val activity: TikTokActivity) : FacadeInvoker.onFacadeResponse {
    override fun getDataSuccess(facadeBean: FacadeBean?) {
        val commentCount = activity.findViewById<TextView>(R.id.commentCount)
        // A null bean skips the zero check and passes null straight to StringUtils.toTenThousand.
        commentCount.text = if (null != facadeBean && 0L == facadeBean.commentCount) "评论" else StringUtils.toTenThousand(
            facadeBean?.commentCount
        )
    }

    override fun failed(msg: String?) {
    }
}
