/*
 * The sheet is built once, in the constructor. The submit click reads the stars, closes the sheet
 * and sends the score with the current user's nickname and id.
 */
package com.dralania.view

import org.json.JSONObject
import android.app.Activity
import android.view.LayoutInflater
import android.widget.RatingBar
import android.widget.TextView
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.interfaces.ICatalogNav
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Lets the asker score the answer of a finished politics item (1 to 5 stars) and sends the
 * score; the listener hears whether the server took it.
 */
class RaiseBottomDialog(val activity: Activity, val id: String, val listener: RaiseStatusListener, val navigate: ICatalogNav) {

    interface RaiseStatusListener {
        fun raiseStatusCall(status: Boolean)
    }

    private val dialog = BottomSheetDialog(activity)

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.politics_raise_dialog, null, false)
        val ratingBar = view.findViewById<RatingBar>(R.id.politics_raise_rating)
        view.findViewById<TextView>(R.id.politics_raise_submit).setOnClickListener {
            // The rating is truncated, so 3.5 stars sends 3.
            val score = ratingBar.rating.toInt()
            // With no star set, the click does nothing and the sheet stays open.
            if (score < 1) return@setOnClickListener
            dialog.dismiss()
            val user = UserInfo.getUserInfo(activity)
            // The listener gets the answer's "state" flag, which is false when the key is missing
            // or the request fails.
            DataInvokeUtil.getLanmeLorApi().politicsMarkScore(id, score, user.nickname, user.userid)
                .compose(RxUtils.schedulersTransformer<JSONObject>())
                .subscribe({ listener.raiseStatusCall(it.optBoolean("state")) }, { listener.raiseStatusCall(false) })
        }
        dialog.setContentView(view)
    }

    fun show() {
        // Nothing is shown once the activity is finishing.
        if (!activity.isFinishing) dialog.show()
    }
}
