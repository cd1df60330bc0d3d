/*
 * Extension functions on Component72Holder that run a live-calendar list: they refresh the
 * adapter's items, start an appointment for a logged-in user or send other users to login, and
 * call the appointment and cancel-appointment endpoints. Both network calls run on the io
 * scheduler and deliver on the main thread. Each one disables the tapped view until a reply
 * arrives. On success each finds the same item in liveCalendarAdapter's data, updates its local
 * appointment flag and id, and redraws that row. Outcomes are reported through centered toasts
 * built by the two toastCenter overloads.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.share.MicLiveTicketShare
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * Ignores itemView and only forwards elements to updateListUI.
 */
fun Component72Holder.getAppointmentList(itemView: View, elements: List<ArticleItem>) {
    updateListUI(elements)
}

/**
 * 更新页面
 */
fun Component72Holder.updateListUI(elements: List<ArticleItem>) {
    // The adapter call is null-safe, so with no adapter only the scroll is posted. Any exception
    // is printed and swallowed, so a failed refresh leaves the old list on screen.
    try {
        liveCalendarAdapter?.setNewData(elements)
        // The scroll is posted so it runs after the view has handled the new data, returning the
        // list to its first row.
        recyclerView.post { recyclerView.smoothScrollToPosition(0) }
    } catch (exception: Exception) {
        exception.printStackTrace()
    }
}


/**
 * iv_yuyue is not used here. A logged-out user goes to login, and a null articleItem does nothing.
 */
fun Component72Holder.toAppointOrCancel(iv_yuyue: View?, articleItem: ArticleItem?) {
    if (UserInfo.isLogin(itemView.context)) {
        if (articleItem != null) {
            // Both times stay empty strings when no source supplies them, and are passed on that
            // way.
            var startTime = ""
            var endTime = ""
            val orginDataObject = articleItem.orginDataObject
            if(orginDataObject!=null) {
                val articleJsonObject = orginDataObject.optJSONObject("AppCustomParams")
                val movieJsonObject = articleJsonObject?.optJSONObject("movie")
                if (movieJsonObject != null) {
                    startTime = movieJsonObject.optString("startTime")
                    endTime = movieJsonObject.optString("endTime")
                }
            }
            // This fallback runs only when the first source gave no start time. A movie object
            // found here overwrites both times, including an endTime already read.
            if(TextUtils.isEmpty(startTime)){
                // 未取到开始时间时改从 appCustomParams 读取
                if (!TextUtils.isEmpty(articleItem.appCustomParams)) {
                    articleItem.appCustomParams?.let {
                        val articleJsonObject = JSONObject(it).optJSONObject("movie")
                        if (articleJsonObject != null) {
                            startTime = articleJsonObject.optString("startTime")
                            endTime = articleJsonObject.optString("endTime")
                        }
                    }
                }
            }
            // The type is converted with toInt() before it is passed, and the last argument is
            // always the literal "0".
            appointmentController?.Appointment(articleItem.id.toString(), articleItem.getTitle(), articleItem.getType().toInt(),
                startTime,endTime, "0")
        }
    } else {
        // request_source is set before invokeLogin so the login flow sees it. 119 is the request
        // code.
        LoginUtils.request_source = "直播日历"
        LoginUtils.invokeLogin(itemView.context,Intent(), 119)
    }
}

/**
 * 自定义弹框
 *
 * @param context context上下文
 * @param view    自定义View
 */
fun Component72Holder.toastCenter(context: Context, view: View) {
    // Shows a caller-built view centered with zero x and y offsets.
    val toast = Toast(context)
    toast.view = view
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

/**
 * Inflates toast_custom, sets tv_content to msg and shows the iv image only when hasImage is true.
 * By default the image is hidden (GONE).
 */
fun Component72Holder.toastCenter(context: Context, msg: String, hasImage: Boolean = false) {
    val toast = Toast(context)
    val layout = LayoutInflater.from(context).inflate(R.layout.toast_custom, null)
    val text = layout.findViewById<TextView>(R.id.tv_content)
    text.text = msg
    val image = layout.findViewById<ImageView>(R.id.iv)
    image.visibility = if (hasImage) View.VISIBLE else View.GONE
    toast.view = layout
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

/**
 * The LinkedHashMap keeps keys in insertion order: user_id, title, type fixed at 15, content_id,
 * then optional times. Unlike toAppointOrCancel, the times come only from orginDataObject, with no
 * appCustomParams fallback.
 */
fun Component72Holder.appointment(iv_yuyue: View?, item: ArticleItem) {
    val maps: MutableMap<String, Any> = LinkedHashMap()
    maps["user_id"] = UserInfo.userinfo.userid
    maps["title"] = item.title
    maps["type"] = 15
    maps["content_id"] = item.id
    val orginDataObject = item.orginDataObject
    if(orginDataObject!=null) {
        val articleJsonObject = orginDataObject.optJSONObject("AppCustomParams")
        val movieJsonObject = articleJsonObject?.optJSONObject("movie")
        if (movieJsonObject != null) {
            val startTime = movieJsonObject.optString("startTime")
            val endTime = movieJsonObject.optString("endTime")
            // optString returns an empty string for a missing key, so whenever movie exists both
            // time keys are added, possibly empty.
            if (startTime != null) {
                maps["start_time"] = startTime
            }
            if (endTime != null) {
                maps["end_time"] = endTime
            }
        }
    }
    // Taps are blocked until onNext or onError turns clickability back on, which prevents
    // duplicate requests.
    iv_yuyue?.isClickable = false
    DataInvokeUtil.getLanmeLorApi().appointment(maps).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                // Failure only restores clickability and shows no message.
                override fun onError(e: Throwable) {
                    try {
                        iv_yuyue?.isClickable = true
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                // For a true state, data.id is stored as the item's localAppointId. The item is
                // located with indexOf, so it must still be in the adapter list (equal by
                // ArticleItem.equals). The row is redrawn and a MicLiveTicketShare is shown for
                // it. The success toast appears even when the item is no longer in the list.
                override fun onNext(data01: JSONObject) {
                    try {
                        iv_yuyue?.isClickable = true
                        val state = data01.optBoolean("state")
                        if (state) {
                            val dataObject = data01.optJSONObject("data")
                            val appointId = dataObject.optInt("id")
                            var index = -1
                            if (liveCalendarAdapter != null) {
                                index = liveCalendarAdapter!!.data.indexOf(item)
                                if (index >= 0) {
                                    liveCalendarAdapter!!.data[index].isLocalAlreadAppointment = true
                                    liveCalendarAdapter!!.data[index].localAppointId = appointId
                                    liveCalendarAdapter!!.notifyItemChanged(index)
                                    val context = itemView.context
                                    val share = MicLiveTicketShare(context)
                                    share.setData(liveCalendarAdapter!!.data[index])
                                    share.show(itemView.context)
                                }
                            }
                            toastCenter(itemView.context, "预约成功")
                        } else {
                            // Only error code "3001" shows the server's description. Every other
                            // failure, including a missing error object, shows the generic network
                            // message.
                            val errorObject = data01.optJSONObject("error")
                            if ("3001" == errorObject?.optString("code")) {
                                errorObject?.let {
                                    val description = it.optString("description")
                                    toastCenter(itemView.context, description)
                                }
                            } else {
                                toastCenter(itemView.context, "网络异常，请检查网络")
                            }
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
            })
}

/**
 * The request carries only id, the item's localAppointId as a string, so it depends on a value set
 * by a prior successful appointment.
 */
fun Component72Holder.cancelAppointment(iv_yuyue: View?, item: ArticleItem) {
    val maps: MutableMap<String, Any> = LinkedHashMap()
    maps["id"] = item.localAppointId.toString()
    iv_yuyue?.isClickable = false
    DataInvokeUtil.getLanmeLorApi().cancelAppointment(maps).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onError(e: Throwable) {
                    try {
                        iv_yuyue?.isClickable = true
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(data01: JSONObject) {
                    try {
                        // Clickability is restored before parsing, so a parse exception still
                        // leaves the view usable.
                        iv_yuyue?.isClickable = true
                        val state = data01.optBoolean("state")
                        // Success reverses appointment: the flag is cleared, the id reset to 0 and
                        // the row redrawn if the item is still in the list. Any false state shows
                        // the generic message, with no error-code check.
                        if (state) {
                            if (liveCalendarAdapter != null) {
                                val index = liveCalendarAdapter!!.data.indexOf(item)
                                if (index >= 0) {
                                    liveCalendarAdapter!!.data[index].isLocalAlreadAppointment = false
                                    liveCalendarAdapter!!.data[index].localAppointId = 0
                                    liveCalendarAdapter!!.notifyItemChanged(index)
                                }
                            }
                            toastCenter(itemView.context, "取消预约成功")
                        } else {
                            toastCenter(itemView.context, "网络异常，请检查网络")
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
            })
}
