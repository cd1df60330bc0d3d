/*
 * Shows the comment stream of a live room as a list. Chat messages come from an instant-messaging
 * group whose id is the ROOM_ID argument. When the view is created, a welcome row is shown, and if
 * the user is logged in, the fragment tries to join the group and starts listening for messages.
 * Incoming text from that group, and text the user sends through setMessage, are appended to the
 * same adapter list. The listener added in initIm is removed in onDestroy.
 */
package com.fenralia.app.newsmodule.activity.microlive.x

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R
import com.fenralia.im.sdk.TXImManager
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil

class IMCommentFragment: Fragment(), TIMMessageListener {
    /**
     * Assigned in onViewCreated only when logged in; the send path uses mConversation instead.
     */
    var conversation: TIMConversation? = null//群聊会话
    private var articleTitle: String? = null
    /**
     * Created lazily by sendGroupTips from the first chatId it receives and reused for every later
     * send.
     */
    var mConversation: TIMConversation? = null
    var roomId : String? = null
    var adapter: IMCommentAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both values are read before inflation. A missing argument leaves them null, and later
        // toString calls turn that into the text "null".
        articleTitle = arguments?.getString("ARTICLE_TITLE")
        roomId = arguments?.getString("ROOM_ID")
        return inflater.inflate(R.layout.x_microlive_im_comment_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
            .setLayoutManager(LinearLayoutManager(requireContext()))
        adapter = IMCommentAdapter(requireContext())
        // The welcome notice uses the article title as its sender name, so it is always the first
        // row, even when IM is not logged in.
        adapter?.data?.add(IMCommentData(articleTitle.toString(), "欢迎来到直播间，直播间提倡健康的直播环境，对直播内容24小时巡查，任何传播违法、违规、低俗等不良信息时即将被封号。"))
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
            .setAdapter(adapter)

        // When not logged in, no join is attempted and no listener is registered, so the list
        // never receives incoming messages.
        if (TXImManager.getInstance().isLogin){
            initIm()
            conversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.Group, roomId)
        }
    }

    override fun onNewMessages(messages: MutableList<TIMMessage>?): Boolean {
        // Messages that arrive while the host activity is gone or closing are dropped rather than
        // added to a dead list.
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return false
        }

        if (messages != null) {
            for (message in messages) {
                // Only messages whose conversation peer matches the group for roomId are shown.
                // Messages from other conversations are ignored.
                if (message.conversation.peer == TIMManager.getInstance()
                        .getConversation(TIMConversationType.Group, roomId.toString()).peer) {
                    // Each text element becomes its own row, and other element types are skipped.
                    // For example, a message with two text elements and one image adds two rows.
                    for (i in 0 until message.elementCount) {
                        val element = message.getElement(i)
                        if (element is TIMTextElem) {
                            val info: IMCommentData = IMCommentData(
                                if (message.senderNickname != null && message.senderNickname.length > 0) {
                                    message.senderNickname
                                } else {
                                    "匿名用户"
                                },
                                element.text
                            )
                            adapter?.data?.add(
                                    info
                            )

                            adapter?.notifyDataSetChanged()
                        }
                    }
                }


            }
        }
        // Always returns false, whatever was handled.
        return false

    }

    /**
     * Joining is attempted first. Only if the join fails is a group of type AVChatRoom created
     * with roomId as its id and the title as its name. Success paths only log, and after creation
     * no second join is made.
     */
    private fun initIm(){
        //加群
        TIMGroupManager.getInstance()
            .applyJoinGroup(roomId.toString(), "", object : TIMCallBack {
                override fun onSuccess() {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                        return
                    }
                    Log.e("ZALSATIA", "加群 onSuccess")
                }
                override fun onError(code: Int, desc: String?) {
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                        return
                    }
                    Log.e("ZALSATIA", "加群 onError$desc")
                    //创建群
                    val groupParam =
                        TIMGroupManager.CreateGroupParam("AVChatRoom", articleTitle.toString())
                    groupParam.setGroupId(roomId.toString())
                    //创建群
                    TIMGroupManager.getInstance()
                        .createGroup(groupParam, object : TIMValueCallBack<String> {
                            override fun onSuccess(p0: String?) {
                                if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                                    return
                                }
                                Log.e("ZALSATIA", "创群 onSuccess")
                            }

                            override fun onError(i: Int, s: String) {
                                if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                                    return
                                }
                                Log.e("ZALSATIA", "创群 onError$s")
                            }
                        })

                }
            })
        // The listener is registered as soon as the join request is issued, without waiting for
        // its result.
        TIMManager.getInstance().addMessageListener(this)
    }

    fun setMessage(content: String){
        // The row is added locally before sending, so it appears at once whether or not the send
        // succeeds. The sender shown is the user's own profile nickname.
        val selfProfile =
            TIMFriendshipManager.getInstance().querySelfProfile()
        val info = IMCommentData(selfProfile.nickName, content)
        adapter?.data?.add(info)
        adapter?.notifyDataSetChanged()

        val message = MessageInfoUtil.buildTextMessage(content)
        sendGroupTips(roomId.toString(), message)
    }

    private fun sendGroupTips(chatId: String, message: MessageInfo) {
        if (mConversation == null) {
            mConversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.Group, chatId)
        }
        // Both outcomes forward the same message to GroupChatManagerKit, so that chat manager
        // receives it even when sending failed. Only the activity guard stops that.
        mConversation?.sendMessage(message.timMessage, object : TIMValueCallBack<TIMMessage> {
            override fun onSuccess(timMessage: TIMMessage?) {
                if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                    return
                }

                Log.e("MessageSender", "onSuccess = " + chatId + "  " + timMessage?.getElement(0))
                val msglist: MutableList<TIMMessage?> = ArrayList<TIMMessage?>()
                msglist.add(message.timMessage)
                GroupChatManagerKit.getInstance().onNewMessages(msglist)
            }

            override fun onError(code: Int, desc: String) {
                if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                    return
                }
                Log.e("MessageSender", "onError = " + chatId)
                val msglist: MutableList<TIMMessage?> = ArrayList<TIMMessage?>()
                msglist.add(message.timMessage)
                GroupChatManagerKit.getInstance().onNewMessages(msglist) }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with addMessageListener in initIm and stops callbacks into a destroyed
        // fragment. Calling it when no listener was added, because the user was never logged in,
        // reaches the SDK all the same.
        TIMManager.getInstance().removeMessageListener(this)
    }



}
