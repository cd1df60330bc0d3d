/*
 * Keeps one live-room WebSocket open, turns its JSON pushes into typed objects and hands them to a
 * listener. linkSocket builds the client and starts the connection on a background thread, then
 * posts this Runnable so run() fires every 10 seconds to send a ping or to reconnect. The volatile
 * flags activite and linking are shared between those ticks and the socket callbacks.
 * disLinkSocket clears activite, removes the pending tick and closes the client, which ends the
 * cycle.
 */
package com.gardavia.socket

import android.os.Build
import android.content.Context
import android.os.Handler
import android.util.Log
import com.google.gson.Gson
import com.gardavia.bean.Answer
import com.gardavia.bean.HeBeiLiveDetail
import com.gardavia.bean.LiveAD
import com.gardavia.bean.PageList
import com.gardavia.socket.mod.MSG_BulletScreenFlag
import com.gardavia.socket.mod.MSG_Comment
import com.gardavia.socket.mod.MSG_CommentFlag
import com.gardavia.socket.mod.MSG_Live_Forbid
import com.gardavia.socket.mod.MSG_RedPackage
import com.gardavia.socket.mod.MSG_Seat
import com.gardavia.socket.mod.MSG_UserInfo
import com.gardavia.util.AESUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.DeviceInfo
import java.net.Inet4Address
import java.net.InetAddress
import java.net.URI
import java.net.URLEncoder
import java.security.SecureRandom
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLParameters
import javax.net.ssl.SSLSocket
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.jetbrains.anko.doAsync
import org.json.JSONObject

class LiveWSS : Runnable {

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so run()
     * ticks on that thread.
     */
    var handler = Handler()

    var client: WebSocketClient? = null

    /**
     * activite is true from linkSocket until disLinkSocket and gates reconnection in run().
     * linking is true while a connect or reconnect is in flight, and onOpen or onClose clears it.
     */
    @Volatile
    var activite = false
    @Volatile
    var linking = false

    var messageListener: OnSocketMessageListener? = null


    /**
     * Neither callback is posted through handler, so both run on whatever thread delivered the
     * socket message.
     */
    interface OnSocketMessageListener {
        fun onSocketMessage(type: Int, any: Any?);

        fun updateTime(time: String?)
    }


    fun linkSocket(uri: URI) {
        try {
            client = object : WebSocketClient(uri) {

                // Below Android N the base parameter setup is skipped, and onOpen checks the
                // hostname by hand instead.
                override fun onSetSSLParameters(sslParameters: SSLParameters) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        super.onSetSSLParameters(sslParameters)
                    }
                }

                override fun onOpen(handshakedata: ServerHandshake) {
                    linking = false
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        val sslSocket = socket as? SSLSocket
                        // The default HostnameVerifier compares uri.host with the TLS session's
                        // certificate. On a mismatch the socket is closed before the success log.
                        if (sslSocket != null && !HttpsURLConnection.getDefaultHostnameVerifier()
                                .verify(uri.host, sslSocket.session)
                        ) {
                            Log.w(TAG, ">>>>>>主机名校验失败")
                            close()
                            return
                        }
                    }
                    Log.w(TAG, ">>>>>>连接成功")
                }

                override fun onMessage(message: String) {
                    Log.w(TAG, "onMessage:" + message)
                    try {
                        // Only text wrapped in braces is parsed. JSON without a "type" key is
                        // dropped, and any other text, such as a bare time string, goes to
                        // updateTime.
                        if (message.startsWith("{") && message.endsWith("}")) {
                            val json = JSONObject(message)
                            if (json.has("type")) {
                                optMessage(json)
                            }
                        } else {
                            messageListener?.updateTime(message)
                        }
                    } catch (e: Exception) {
                        // A malformed brace-wrapped payload also goes to updateTime as raw text.
                        messageListener?.updateTime(message)
                        e.printStackTrace()
                    }
                }


                override fun onClose(code: Int, reason: String, remote: Boolean) {
                    linking = false
                    Log.w(TAG, ">>>>>>连接关闭   " + reason)
                }

                override fun onError(ex: Exception) {
                    Log.w(TAG, ">>>>>>链接ERROR  ${ex.message}")
                }
            }
            // Passing null key and trust managers to init makes the context use the platform
            // defaults.
            val sc = SSLContext.getInstance("TLS")
            sc.init(null, null, SecureRandom())
            val socketFactory = sc.socketFactory
            // Only a wss:// address is dialled over TLS; a ws:// one is plain.
            if (uri.scheme == "wss") client?.setSocketFactory(socketFactory)
            // Host lookup goes through resolveAddress, which prefers an IPv4 address.
            client?.setDnsResolver { uri -> resolveAddress(uri) }
            // Both flags are set before connecting, so the first tick waits instead of starting a
            // second attempt.
            activite = true
            linking = true
            doAsync {
                client?.connect()
            }
            // The first heartbeat or reconnect check runs 10 seconds after linking.
            handler.postDelayed(this, 10000)
        } catch (e: java.lang.Exception) {
            e.printStackTrace();
        }

    }

    /**
     * Falls back to getByName's answer and then overwrites it with each IPv4 entry, so the last
     * one wins. For the list [IPv6, A4, B4] the result is B4. With no IPv4 entry the getByName
     * result stands, and if getAllByName throws the result is null.
     */
    private fun resolveAddress(uri: URI?): InetAddress? {
        var inetAddress: InetAddress? = null
        try {
            val addressList: Array<InetAddress?>? = InetAddress.getAllByName(uri?.host)
            inetAddress = InetAddress.getByName(uri?.host)
            if (addressList != null) {
                for (ia in addressList) {
                    //只处理IPV4的结果
                    if (ia is Inet4Address) {
                        inetAddress = ia
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return inetAddress
    }

    fun disLinkSocket() {
        activite = false
        linking = false
        // Removing the pending tick stops run() from rescheduling itself after a manual close.
        handler.removeCallbacks(this)
        try {
            client?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        const val TAG = "LiveWSSTAG"

        const val COMMENT_FLAG = 1
        const val BULLET_SCREEN_FLAG = 2
        const val USER_INFO = 3
        const val RED_PACKAGE = 4
        const val COMMENT_INFO = 5
        const val TEXT_IMAGE = 6
        const val LIVE_DETAIL = 7
        const val LIVE_ANSWER = 8
        const val LIVE_FORBID = 9
        const val LIVE_AD = 10

        const val LIVE_TOPCOMMENT = 12
        const val LIVE_SEAT_CHANGE = 13
        const val LIVE_TOP_TEXT_IMAGE = 14

        /**
         * 构建直播 WebSocket 连接地址，参数经 AES 加密后放在 req 中
         */
        fun buildLinkSocket(context: Context, articleId: String?): URI {
            val wss =
                AppFactoryGlobalConfig.getAppServerConfigInfo(context).wss + "/ws/live/"

            val params = HashMap<String, String>()
            if (articleId != null) {
                params["liveId"] = articleId
            }
            // Logged-out users send only liveId (when given) and deviceId.
            if (UserInfo.isLogin(context)) {
                params["userId"] = UserInfo.userinfo.userid
                params["userName"] = UserInfo.userinfo.nickname
                params["userImage"] = UserInfo.userinfo.avatar
            }
            params["deviceId"] = DeviceInfo.getDeviceInfo(context).deviceInfo4Server.device_flag


            var req: String? = Gson().toJson(params)
            // The params map is serialised to JSON and passed to AESUtil.encrypt. Its result is
            // URL-encoded so it survives as the req query value.
            val appId = AESUtil.encrypt(req)

            req = ("req=" + URLEncoder.encode(appId))
            return URI.create(wss + articleId + "?" + req)
        }
    }


    /**
     * There are three cases: an open socket gets a "ping", a closed one that is still active gets
     * a reconnect if none is pending, and a manually closed one is left alone. The tick always
     * reposts itself.
     */
    override fun run() {
        if (client?.isOpen == true) {
            try {
                Log.w(TAG, "sendPing")
                client?.send("ping")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (activite) {//没有上一个链接请求 并且没手动关闭
            //重连
            if (linking) {
                Log.w(TAG, "尝试重连 但上个连接还能拿到结果,Waiting...")
            } else {
                Log.w(TAG, "尝试重连 开始重连ing...")
                try {
                    // The old connection is closed before reconnect() is called on the same
                    // client.
                    client?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Marked before the async reconnect, so later ticks log and wait until onOpen or
                // onClose clears it.
                linking = true
                doAsync {
                    client?.reconnect()
                }
            }
        }
        handler.postDelayed(this, 10000)
    }

    /**
     * Requires a "msg" object. A missing "type" reads as 0 and, like the unmapped value 11, finds
     * no class and is dropped.
     */
    fun optMessage(json: JSONObject) {
        val msg = json.optJSONObject("msg")
        if (msg != null) {
            Log.e("livewss", msg.toString())
            val type = json.optInt("type")

            var clz: Class<*>? = null
            when (type) {
                COMMENT_FLAG -> clz = MSG_CommentFlag::class.java
                BULLET_SCREEN_FLAG -> clz = MSG_BulletScreenFlag::class.java
                USER_INFO -> clz = MSG_UserInfo::class.java
                RED_PACKAGE -> clz = MSG_RedPackage::class.java
                COMMENT_INFO -> clz = MSG_Comment::class.java
                TEXT_IMAGE -> clz = PageList::class.java
                LIVE_DETAIL -> clz = HeBeiLiveDetail::class.java
                LIVE_ANSWER -> clz = Answer::class.java
                LIVE_FORBID -> clz = MSG_Live_Forbid::class.java //禁言
                LIVE_AD -> clz = LiveAD::class.java
                // Types 5 and 12 share MSG_Comment, and 6 and 14 share PageList. The listener
                // tells them apart by the type it receives.
                LIVE_TOPCOMMENT -> clz = MSG_Comment::class.java
                LIVE_SEAT_CHANGE -> clz = MSG_Seat::class.java //直播间 主播的变化
                LIVE_TOP_TEXT_IMAGE -> clz = PageList::class.java
            }
            if (clz != null) {
                try {
                    // If Gson fails to map the payload, the error is only logged and the listener
                    // is not called.
                    messageListener?.onSocketMessage(type, Gson().fromJson(msg.toString(), clz))
                } catch (e1: Exception) {
                    Log.w(TAG, e1.message.toString())

                }
            }
        }
    }


}
