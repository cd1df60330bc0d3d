/*
 * Holds an author row with two ViewFlippers for images and text, plus a follow button. The caller
 * sets pageRecord. A row tap opens the author's detail page from it, and the follow button toggles
 * following through FollowKit, with the result shown through attentionStatus. Each flipper stops
 * itself once its in-animation finishes on the last child, so a cycle runs through the children
 * once and does not loop.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.recyclerview.widget.RecyclerView

import com.quaroTo.DataCollectRequestButtonClickExpansion
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.guanzhu.PageRecords
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.user.model.UserInfo
import com.lanmelor.details.MediaAuthorDetailActivity

class CptSwitchItemHolder(itemView: View): RecyclerView.ViewHolder(itemView),View.OnClickListener {
    var pageRecord: PageRecords? = null
    var imageSwitcher: ViewFlipper = itemView.findViewById(R.id.imageSwitcher)
    var textSwitcher: ViewFlipper = itemView.findViewById(R.id.textSwitcher)
    var attention: TextView = itemView.findViewById(R.id.attention)
    var authorIcon: ImageView = itemView.findViewById(R.id.iv_author_icon)


    init {
        // Both flippers wait 500 ms between children while flipping.
        imageSwitcher.flipInterval = 500
        textSwitcher.flipInterval = 500
        attention.setOnClickListener(this)

        setInOutAnimation(imageSwitcher)
        setInOutAnimation(textSwitcher)

        itemView.setOnClickListener{
            MediaAuthorDetailActivity.start(it.context, pageRecord?.userId)
        }
    }

    /**
     * The label shows 已关注 when following and + 关注 otherwise. isSelected mirrors the same status
     * for state-based styling.
     */
    fun attentionStatus(status:Boolean){
        attention.isSelected = status
        if (status){
            attention.setText("已关注")
        }else{
            attention.setText("+ 关注")
        }
    }

    /**
     * Gives the same display as attentionStatus but reads the status from pageRecord, so a null
     * record shows as not followed.
     */
    fun updateAttentionStatus(){
        var status = pageRecord?.isFollowed ?:false
        attention.isSelected = status
        if (status){
            attention.setText("已关注")
        }else{
            attention.setText("+ 关注")
        }
    }


    private fun setInOutAnimation(viewFlipper: ViewFlipper) {
        viewFlipper.setInAnimation(itemView.context, R.anim.cpy_sub_switch_in)
        viewFlipper.setOutAnimation(itemView.context, R.anim.cpy_sub_switch_out)
        // The listener sits on each flipper's in-animation, so the check runs every time a child
        // finishes sliding in. For example, with 3 children the flipper stops after index 2
        // arrives.
        viewFlipper.inAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // stop once the last child is shown
                if (viewFlipper.displayedChild == viewFlipper.childCount - 1) {
                    viewFlipper.stopFlipping()
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }

    /**
     * Only the image flipper is stopped and repositioned; the text flipper keeps its state. The
     * default index 0 returns to the first image.
     */
    fun reset(childIndex:Int=0){
        imageSwitcher.stopFlipping()
        imageSwitcher.displayedChild = childIndex
    }

    override fun onClick(v: View) {
        // Clicks are ignored while the row is invisible or gone.
        if(itemView.getVisibility() != View.VISIBLE){
            return
        }
        // FollowKit gets the attention TextView and reports the new state through IAttentionCall.
        // On failure the button is left as it is.
        FollowKit.followOrNot(null,itemView.getContext(),pageRecord?.userId,pageRecord?.userNickName,
            object : IAttentionCall {
                override fun onAttentionResult(attention: Boolean) {
                    attentionStatus(attention)
                }

                override fun onAttentionFail() {

                }
            },null,attention)
        // The action is 1 when pageRecord exists and is not followed. Otherwise it is -1,
        // including when pageRecord is null.
        val followAction =  if(pageRecord != null && !pageRecord!!.isFollowed) 1 else -1 //关注动作
        val userInfo = UserInfo.getUserInfo(itemView.getContext())
        // The follow click is reported through DataCollectRequestButtonClickExpansion only for
        // logged-in users, together with the author and the current user's id and nickname.
        if(userInfo.isLogin){
            DataCollectRequestButtonClickExpansion.operateMeidaAttention(javaClass.name,
                pageRecord?.userId,pageRecord?.userNickName,followAction,userInfo.userid,userInfo.nickname)
        }
    }

}
