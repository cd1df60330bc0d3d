/*
 * Shows either an invite-code entry form or, when the cached user data already holds an inviter
 * code, that code with a link to invite others. onCreateView reads the user's originData JSON and
 * hands the result to setData, which picks the visible layout. In the entry state, throttled
 * submit clicks go through InvitationCodeDataInvoker with this fragment as the callback. A
 * successful reply switches to the entered-code state and refreshes login info using device and
 * location details from updateDeviceInfoAndLocationInfo. userInfo must be assigned before setData
 * runs or any click fires.
 */
package com.fenralia.app.appfactory.activity.invite

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.jakewharton.rxbinding2.view.RxView
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.utils.InvitationCodeDataInvoker
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.controller.SignInController
import com.fenralia.app.user.model.UserInfo
import com.utils.DeviceUtils
import com.utils.ToastUtil

import java.util.concurrent.TimeUnit

import org.json.JSONObject

class InviteInputCodeFragment : Fragment() ,DataInvokeCallBack<BaseMessageReciver> {

    lateinit var rootView: View

    var invitationCodeDataInvoker: InvitationCodeDataInvoker? = null
    var submit: Button? = null
    var inviteCode: TextView? = null
    /**
     * These three are filled by updateDeviceInfoAndLocationInfo and normalised to "" rather than
     * null before being passed to refreshLoginInfo.
     */
    var deviceId: String? = null
    var deviceName: String? = null
    var loginAddress: String? = ""
    var inputLayout: View? = null
    var codeInfoLayout: View? = null
    var codeTextView: TextView? = null
    var isWorking = false
    lateinit var userInfo: UserInfo

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.fragment_invite_input_code, container, false)
        submit = rootView.findViewById(R.id.submit)
        inviteCode = rootView.findViewById(R.id.inviteCode)
        inputLayout = rootView.findViewById(R.id.inputLayout)
        codeInfoLayout = rootView.findViewById(R.id.codeInfoLayout)

        inviteCode?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Re-reads the field rather than s, enabling submit only while there is text; clearing
            // it back to "" disables it again.
            override fun afterTextChanged(s: Editable?) {
                if (inviteCode!!.text.toString().isNotEmpty()){
                    submit?.isEnabled = true
                }else{
                    submit?.isEnabled = false
                }
            }

        })


        userInfo = UserInfo.getUserInfo(requireContext())

        val originData = userInfo.originData
        var hasInput = false
        var inviterinvitationCode = ""
        val jsonObject = JSONObject(originData)

        try{
            // optString yields "" when the key is absent, so hasInput stays false and the entry
            // form is shown.
            inviterinvitationCode = jsonObject.optString("inviterinvitationCode")
            if (!TextUtils.isEmpty(inviterinvitationCode)){
                hasInput = true
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

        setData(hasInput, inviterinvitationCode)
        return rootView
    }

    /**
     * With hasInput true it hides inputLayout and shows codeInfoLayout with the given code;
     * otherwise it wires the submit button to send the typed code.
     */
    fun setData(hasInput:Boolean,inviterinvitationCode:String){

        val color = ContextCompat.getColor(requireContext(), R.color.style_blue)

        if(hasInput){

            inputLayout?.visibility = View.GONE

            codeInfoLayout?.visibility = View.VISIBLE

            // The click handler casts the host to InviteActivity, so this fragment must be hosted
            // by that activity.
            rootView.findViewById<TextView>(R.id.goToInvite).run {
                setTextColor(color)
                setOnClickListener {
                    (activity as InviteActivity).goInvite()
                }
            }

            codeTextView = rootView.findViewById<TextView>(R.id.codeTextView).apply {
                text = "已输入邀请码： "+inviterinvitationCode
            }

        }else{
            // Registering this fragment as the callback routes the server reply into success or
            // fault below.
            invitationCodeDataInvoker = InvitationCodeDataInvoker(this)
            (submit?.background as GradientDrawable).setColor(color)
            // Ignore repeated taps within two seconds
            RxView.clicks(submit!!)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    // The text is read at click time, so whatever is in the field when the tap
                    // passes the throttle is what gets sent, along with the user's token and id.
                    invitationCodeDataInvoker?.invitationCode(userInfo.token, userInfo.userid, inviteCode!!.text.toString())
                }

        }

    }

    /**
     * If AppFactoryGlobalConfig.location is null, loginAddress keeps its previous value, which
     * starts as "".
     */
    fun updateDeviceInfoAndLocationInfo() {
        deviceId = DeviceUtils.getUuid(context, false)
        deviceName = DeviceUtils.getBuildBrandModel()
        if (AppFactoryGlobalConfig.location != null) {
            loginAddress = AppFactoryGlobalConfig.location.city
        }

        if (TextUtils.isEmpty(deviceId)) deviceId = ""
        if (TextUtils.isEmpty(deviceName)) deviceName = ""
        if (TextUtils.isEmpty(loginAddress)) loginAddress = ""
    }

    /**
     * Device info is gathered first because both branches may rely on it only when state is true,
     * where it feeds refreshLoginInfo.
     */
    override fun success(data: BaseMessageReciver) {
        updateDeviceInfoAndLocationInfo()
        if(data.state){
            // Shows the code still in the input field, so the entered-code view matches what was
            // just accepted.
            setData(true, inviteCode!!.text.toString())
            SignInController().refreshLoginInfo(userInfo.token, userInfo.userid,  userInfo.platform, false,
                deviceId, deviceName, loginAddress, null
            )
        }else{
            // On a rejected code the form stays visible and the server's message is shown centred.
            ToastUtil.showToastCenter(requireContext(), data.message)
        }

    }

    override fun fault(s: Any?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
