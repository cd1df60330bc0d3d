/*
 * Runs a password-reset form in which a mobile number and an SMS verification code are entered,
 * validated and handed to the host activity. onAttach binds the host as the listener.
 * onViewCreated themes the controls, caps the mobile field at 11 characters and adds text watchers
 * that enable the request and next controls. requestVerifyCode asks the repository for a code and,
 * on success, starts a 60-second countdown on the request label. nextStep validates both fields
 * and passes them to the host through onSwitch(0, bundle), and the countdown subscription is
 * disposed when the view or the fragment is destroyed.
 */
package com.talberio.user.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.Utils
import com.talberio.config.AppConfigManager
import com.talberio.repository.AppRepository
import com.talberio.user.R
import com.talberio.user.showError
import com.google.android.material.button.MaterialButton

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class ResetPasswordFragment : Fragment() {

    /**
     * Set in onAttach and cleared in onDetach, so every call goes through ?. and does nothing
     * while detached.
     */
    private var listener: OnFragmentInteractionListener? = null

    /**
     * Rebuilt after each successful code request; it only supplies the stream that countdown
     * subscribes to.
     */
    var flowable: Flowable<Long>? = null

    /**
     * The single active countdown subscription; it is disposed before a new one starts so that
     * only one timer writes to the label.
     */
    private var countdown: Disposable? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the interface, otherwise attaching throws immediately.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reset_password, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val config = AppConfigManager.getInstance().get()
        // One state list built from the configured theme color is used for both the button tint
        // and the label text color.
        val stateList = Utils.getEnabledColorStateList(Color.parseColor(config.theme.color))
        requireView().findViewById<MaterialButton>(R.id.nextStepButton).backgroundTintList = stateList
        requireView().findViewById<TextView>(R.id.requestVerfication).setTextColor(stateList)

        val filtersMD: Array<InputFilter?> = arrayOfNulls<InputFilter>(1)
        // Limits typing to 11 characters, the exact length both watchers require.
        filtersMD[0] = InputFilter.LengthFilter(11)
        requireView().findViewById<EditText>(R.id.inputMobile).filters = filtersMD

        requireView().findViewById<MaterialButton>(R.id.nextStepButton).setOnClickListener {
            this.nextStep()
        }
        requireView().findViewById<TextView>(R.id.requestVerfication).setOnClickListener {
            this.requestVerifyCode()
        }
        // Next starts disabled until the watchers see a code and an 11-character mobile number.
        requireView().findViewById<MaterialButton>(R.id.nextStepButton).isEnabled = false
        requireView().findViewById<EditText>(R.id.inputVerify).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val mobile = requireView().findViewById<EditText>(R.id.inputMobile).text
                // For example, a 10-character mobile number keeps Next disabled whatever code is
                // typed.
                requireView().findViewById<MaterialButton>(R.id.nextStepButton).isEnabled = !s.isNullOrEmpty() && !mobile.isNullOrEmpty() && mobile!!.length == 11
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        requireView().findViewById<EditText>(R.id.inputMobile).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Mobile changes apply the same rule to Next and also enable the request label
                // only at exactly 11 characters.
                if (s != null) {
                    val verifyCode = requireView().findViewById<EditText>(R.id.inputVerify).text
                    requireView().findViewById<MaterialButton>(R.id.nextStepButton).isEnabled =
                        !verifyCode.isNullOrEmpty() && s.length == 11
                    requireView().findViewById<TextView>(R.id.requestVerfication).isEnabled =
                        s.length == 11
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    private fun nextStep() {
        val mobile = requireView().findViewById<EditText>(R.id.inputMobile).text.toString()
        val verifyCode = requireView().findViewById<EditText>(R.id.inputVerify).text.toString()

        // Checks run in order (empty mobile, empty code, invalid mobile format), and the first
        // failure marks the mobile field and stops.
        when {
            mobile.isEmpty() -> {
                requireView().findViewById<EditText>(R.id.inputMobile).error = getString(R.string.error_mobile_number_required)
                requireView().findViewById<EditText>(R.id.inputMobile).requestFocus()
            }
            verifyCode.isEmpty() -> {
                requireView().findViewById<EditText>(R.id.inputMobile).error = getString(R.string.error_verfication_code_required)
                requireView().findViewById<EditText>(R.id.inputMobile).requestFocus()
            }
            !Utils.isMobileNumberValid(mobile) -> {
                requireView().findViewById<EditText>(R.id.inputMobile).error = getString(R.string.error_mobile_number)
                requireView().findViewById<EditText>(R.id.inputMobile).requestFocus()
            }
            else -> {
                // When all checks pass, the host receives id 0 and a bundle keyed "mobile" and
                // "verify_code".
                listener?.onSwitch(0, Bundle().apply {
                    putString("mobile", mobile)
                    putString("verify_code", verifyCode)
                })
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun requestVerifyCode() {
        // Disabled at once so a pending request cannot be repeated by tapping; it is re-enabled on
        // failure or when the countdown ends.
        requireView().findViewById<TextView>(R.id.requestVerfication).isEnabled = false
        val mobile = requireView().findViewById<EditText>(R.id.inputMobile).text.toString()
        when {
            mobile.isEmpty() -> {
                requireView().findViewById<EditText>(R.id.inputMobile).error = getString(R.string.error_mobile_number_required)
                requireView().findViewById<EditText>(R.id.inputMobile).requestFocus()
            }
            !Utils.isMobileNumberValid(mobile) -> {
                requireView().findViewById<EditText>(R.id.inputMobile).error = getString(R.string.error_mobile_number)
                requireView().findViewById<EditText>(R.id.inputMobile).requestFocus()
            }
            else -> {
                // message.state selects the branch: true starts the countdown, false re-enables
                // the label and shows message.error.
                load { AppRepository.verifyCode(context!!, mobile, "2") }
                    .then { message ->
                        if (message.state) {
                            Toast.makeText(requireActivity(), R.string.la_verify_code_send, Toast.LENGTH_SHORT).show()
                            // Count down 60 seconds before the code can be requested again
                            flowable = Flowable.intervalRange(0, 60 + 1, 0, 1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                            // intervalRange emits 0 to 60, one value per second starting
                            // immediately (61 values), delivered on the main thread; the previous
                            // timer is stopped before the new one is subscribed.
                            countdown?.dispose()
                            countdown = flowable?.subscribe {
                                // view?. skips the update when the fragment has no view.
                                view?.findViewById<TextView>(R.id.requestVerfication)?.apply {
                                    // Shows the seconds left as 60 - it: the first tick gives 60
                                    // and the last gives 0.
                                    text = getString(R.string.action_reacquire, 60 - it)
                                    // The final value, 60, re-enables the label and replaces its
                                    // text with a fixed literal.
                                    if(it == 60L) {
                                        isEnabled = true
                                        text = "重新获取"
                                    }
                                }
                            }
                        } else {
                            // A failed request frees the label for a retry; an error is shown only
                            // if the message carries one.
                            requireView().findViewById<TextView>(R.id.requestVerfication).isEnabled = true
                            message.error?.let {
                                showError(it)
                            }
                        }
                    }
            }
        }
    }

    override fun onDestroyView() {
        // Stops the ticks so they do not outlive the view.
        countdown?.dispose()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Disposing again is harmless, because dispose on an already-disposed RxJava Disposable
        // does nothing.
        countdown?.dispose()
        super.onDestroy()
    }
}
