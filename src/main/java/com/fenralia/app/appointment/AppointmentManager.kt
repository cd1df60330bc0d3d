/*
 * Keeps the user's booked appointments as maps keyed by playbill id followed by content id,
 * persists them as JSON under APPOINTMENT_LIST in MMKV, and reports count changes to one optional
 * listener. getMyAppointment fetches the list from the server once until init is cleared, sending
 * the stored APPOINTMENT_CREATEAT time so the server can answer incrementally. Server items are
 * first gathered in appointmentIds2, then either replace appointmentIds (full answer) or are
 * merged into it, and the result is written back. Local booking and unbooking go through
 * appointment and unAppointment, while isAppointment and the count read only appointmentIds.
 */
package com.fenralia.app.appointment

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.tencent.mmkv.MMKV
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 描述 预约管理类,全局管理
 */
object AppointmentManager {

    interface AppointmentCountListener{
        fun onAppointmentCountChange(count: Int)
    }
    /**
     * Clears both maps and the sync time, so the next getMyAppointment runs again and sends 0 as
     * lastTime; the stored APPOINTMENT_LIST string is not touched here.
     */
    fun reset(){
        init = false
        appointmentIds.clear()
        appointmentIds2.clear()
        MMKV.defaultMMKV().encode("APPOINTMENT_CREATEAT",0)
    }
    /**
     * Set before the request to stop repeat fetches, and set back to false on failure so a later
     * call retries.
     */
    var init = false
    /**
     * A var because a full sync assigns appointmentIds2 to it, after which both names share one
     * map.
     */
    var appointmentIds:MutableMap<String, String> = HashMap()
    val appointmentIds2:MutableMap<String, String> = HashMap()
    var listener:AppointmentCountListener? = null
    fun getAppointmentCount():Int{
         return appointmentIds.size
    }
    /**
     * The key is playBillid+contentId, e.g. "p12" and "c7" give "p12c7", and the value repeats the
     * key. Only isSingle calls also update appointmentIds and persist it; the server sync passes
     * false and merges afterwards. The listener fires in both cases, so during a sync it fires
     * once per item with the count so far.
     */
    fun appointment(contentId:String,playBillid:String,isSingle:Boolean){
        appointmentIds2[playBillid+contentId] = playBillid+contentId
        if(isSingle){
            appointmentIds[playBillid+contentId] = playBillid+contentId
            MMKV.defaultMMKV().putString("APPOINTMENT_LIST",Gson().toJson(appointmentIds))
        }
        if(listener!=null){
            listener!!.onAppointmentCountChange(getAppointmentCount())
        }
    }
    /**
     * Removes from both maps, tells the listener the new count, then writes the shortened map to
     * MMKV.
     */
    fun unAppointment(contentId:String,playBillid:String){
        appointmentIds.remove(playBillid+contentId)
        appointmentIds2.remove(playBillid+contentId)
        if(listener!=null){
            listener!!.onAppointmentCountChange(getAppointmentCount())
        }
        MMKV.defaultMMKV().putString("APPOINTMENT_LIST",Gson().toJson(appointmentIds))
    }
    /**
     * Uses the same playBillid+contentId key as appointment, and checks only appointmentIds, not
     * appointmentIds2.
     */
    fun isAppointment(contentId:String,playBillid:String):Boolean{
        if(appointmentIds.containsKey(playBillid+contentId)){
            return true
        }else{
            return false
        }
    }
    fun getMyAppointment(context: Context){
        Log.w("AppointmentManager","获取我的预约列表 true")
        if(init){
            return
        }
        init = true
        // This is the opt_time saved by the last sync, or 0 after reset.
        val lastTime = MMKV.defaultMMKV().decodeLong("APPOINTMENT_CREATEAT")
        DataInvokeUtil.getLanmeLorApi()
            .getMyAppointmentList(UserInfo.getUserInfo(context).userid, lastTime)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: JSONObject) {
                    try {
                        if (t.optBoolean("state")) {
                            // Reloads the stored list first, so an incremental answer is merged on
                            // top of what was saved before.
                            setList()
                            val agentActivitiesRes = t.optJSONObject("data")
                            if(agentActivitiesRes!=null){
                                if(agentActivitiesRes.optInt("is_all")==1) {
                                    // A full answer starts appointmentIds2 from empty, so entries
                                    // the server no longer lists are dropped.
                                    appointmentIds2.clear()
                                }
                                val replies = agentActivitiesRes.optJSONArray("meta")
                                if (replies != null) {
                                    for (index in 0 until replies.length()) {
                                        val item = replies.optJSONObject(index)
                                        val contentid = item.optString("content_id")
                                        val id3 = item.optString("playbill_id")
                                        this@AppointmentManager.appointment(contentid,id3,false)
                                    }
                                }
                                //is_all 全量
                                if(agentActivitiesRes.optInt("is_all")==1) {
                                    // Replaces the map with the server's full set; from here on
                                    // the two names refer to the same map object.
                                    appointmentIds = appointmentIds2
                                }else{
                                    // An incremental answer only adds keys; nothing is removed
                                    // here.
                                    appointmentIds.putAll(appointmentIds2)
                                }
                                MMKV.defaultMMKV().putString("APPOINTMENT_LIST",Gson().toJson(appointmentIds))
                                // Saved only when positive, so a missing or zero opt_time keeps
                                // the previous sync point.
                                if (agentActivitiesRes.optLong("opt_time")>0){
                                    MMKV.defaultMMKV().encode("APPOINTMENT_CREATEAT",agentActivitiesRes.optLong("opt_time"))
                                }
                            }

                        } else {
                            // On a false state the in-memory list is just restored from storage.
                            setList()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        // On a parse failure the memory map is cleared, init is reopened for a
                        // retry, and setList restores the stored list.
                        appointmentIds.clear()
                        init = false
                        setList()
                    }
                }

                override fun onError(e: Throwable) {
                    appointmentIds.clear()
                    init = false
                    setList()
                }

                // RxJava calls onComplete only when there was no onError, so this event is posted
                // only on the success path.
                override fun onComplete() {
                    EventBus.getDefault().post(AppointmentEvent(false))
                }
            })
    }
    /**
     * Replaces appointmentIds with the map parsed from APPOINTMENT_LIST; when nothing is stored,
     * the current map is kept.
     */
    internal fun setList(){
        val gson = Gson()
        val replyJson = MMKV.defaultMMKV().getString("APPOINTMENT_LIST", "")
        if (!TextUtils.isEmpty(replyJson)) {
            val replyListType = object : TypeToken<Map<String, String>>() {}.type
            appointmentIds = gson.fromJson(replyJson, replyListType)
        }
    }
}
