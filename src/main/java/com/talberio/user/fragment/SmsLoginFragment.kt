/*
 * Shows the SMS login screen and forwards its choices to the host activity. Clicks on password
 * login and on the login button both pass the clicked view's id to the listener through onSwitch.
 * Forgot-password starts ResetPasswordActivity directly. The listener is bound in onAttach and
 * cleared in onDetach.
 */
package com.talberio.user.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.talberio.user.R
import com.talberio.user.ResetPasswordActivity
import com.google.android.material.button.MaterialButton

import android.widget.TextView

class SmsLoginFragment : Fragment() {

    private var listener: OnFragmentInteractionListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sms_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.passwordLogin).setOnClickListener {
            // The host decides what to show from the clicked view's id; nothing happens when the
            // fragment is detached.
            listener?.onSwitch(it.id)
        }
        requireView().findViewById<TextView>(R.id.forgetPasswordButton).setOnClickListener {
            startActivity(Intent(context, ResetPasswordActivity::class.java))
        }

        requireView().findViewById<MaterialButton>(R.id.loginButton).setOnClickListener {
            // This is the same call as password login, told apart only by the button's id.
            listener?.onSwitch(it.id)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host without the interface throws.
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
}
