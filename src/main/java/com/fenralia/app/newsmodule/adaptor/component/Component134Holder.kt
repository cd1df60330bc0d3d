/*
 * Shows a message-board header with an interaction counter and two entry points, one to post a
 * message and one to search messages. The holder is registered as the click listener for both
 * views, and `onClick` tells them apart by identity. Posting needs the user to be logged in;
 * otherwise the login flow starts instead. `setData` reads the counter from the first object in
 * the item's `element` array.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.fenralia.app.message.MessageSearchActivity
import com.fenralia.app.message.SubmitMessageActivity
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.user.model.UserInfo
import org.json.JSONArray
import org.json.JSONObject

class Component134Holder(itemview:View): ComponentHolder(itemview),View.OnClickListener {

    var toMsg: View=itemView.findViewById(R.id.toMsg)
    val searchMsg: View=itemView.findViewById(R.id.search_msg)
    val tvMsgNum: TextView=itemView.findViewById(R.id.tvMsgNum)

    init {
        toMsg.setOnClickListener(this)
        searchMsg.setOnClickListener(this)
    }

    override fun setData(componentItem: ComponentItem?) {
        val  obj: JSONObject? = componentItem?.orginDataObject
        val array: JSONArray? = obj?.optJSONArray("element")

        // When `element` is missing or its first entry is not an object, the counter is left
        // unchanged. A recycled holder can therefore keep an earlier count.
        if(array!=null){
            val first: JSONObject? = array.optJSONObject(0)
            if (first != null) {
                // With `{"interactionCount":5}` the text becomes "5". If the key is missing,
                // `optInt` returns 0, so the text shows "0".
                val interactionCount: Int = first.optInt("interactionCount")
                tvMsgNum.text = interactionCount.toString()
            }
        }
    }

    /**
     * Only the two views registered in `init` are handled, and any other view's click does
     * nothing.
     */
    override fun onClick(v: View) {
        if (v == toMsg) {
            // A user who is not logged in is sent to login. The submit screen is not opened after
            // that.
            if(UserInfo.isLogin(v.context)){
                v.context.startActivity(Intent(v.context, SubmitMessageActivity::class.java))
            }else{
                LoginUtils.invokeLogin(v.context)
            }

        } else if (v == searchMsg) {
            v.context.startActivity(Intent(v.context, MessageSearchActivity::class.java))
        }
    }
}
