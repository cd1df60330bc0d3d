/*
 * A fragment that sets a new password after verification and then closes its activity. It inflates
 * its layout, tints the next-step button with the configured theme colour, and watches both
 * password fields so the button is enabled only while they match and are at least six characters
 * long. Pressing the button validates the input and calls UserRepository.restPassword. The call
 * uses the "mobile" and "verify_code" values, which must already be in the fragment arguments. The
 * block passed to then receives the result and either toasts and finishes the activity or shows
 * the error.
 */
package com.talberio.user.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.talberio.common.Utils
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.config.AppConfigManager
import com.talberio.repository.UserRepository
import com.talberio.user.R
import com.talberio.user.showError
import com.google.android.material.button.MaterialButton

class NewPasswordFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_new_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The theme colour string goes through Color.parseColor, which throws
        // IllegalArgumentException if the string cannot be parsed. The state list then gives the
        // button its enabled and disabled tints.
        val colorStateList = Utils.getEnabledColorStateList(
            Color.parseColor(AppConfigManager.getInstance().get().theme.color)
        )
        (requireView().findViewById<View>(R.id.nextStepButton) as MaterialButton).backgroundTintList =
            colorStateList
        (requireView().findViewById<View>(R.id.inputConfirm) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            // Each watcher compares its own text with the other field, so the button state is
            // correct whichever field was edited last. For example, "abc123" in both fields
            // enables it, while "abc12" leaves it disabled.
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    (requireView().findViewById<View>(R.id.nextStepButton) as MaterialButton).isEnabled =
                        editable.length >= 6 && (requireView().findViewById<View>(R.id.inputPassword) as EditText).text.toString() == editable.toString()
                }
            }
        })
        (requireView().findViewById<View>(R.id.inputPassword) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            // This is the confirm watcher's rule with the roles swapped. Typing here re-checks the
            // length against this field and compares it with the confirm field.
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    (requireView().findViewById<View>(R.id.nextStepButton) as MaterialButton).isEnabled =
                        editable.length >= 6 && (requireView().findViewById<View>(R.id.inputConfirm) as EditText).text.toString() == editable.toString()
                }
            }
        })
        (requireView().findViewById<View>(R.id.nextStepButton) as MaterialButton).setOnClickListener { setNewPassword() }
    }

    /**
     * These checks run again at click time and report to the user, but they test only emptiness
     * and equality, not the six-character minimum.
     */
    private fun setNewPassword() {
        val password = (requireView().findViewById<View>(R.id.inputPassword) as EditText).text.toString()
        val confirmPassword =
            (requireView().findViewById<View>(R.id.inputConfirm) as EditText).text.toString()

        if (password.isEmpty()) {
            (requireView().findViewById<View>(R.id.inputPassword) as EditText).error = getString(
                R.string.error_password_required
            )
            requireView().findViewById<View>(R.id.inputPassword).requestFocus()
            return
        }
        if (password != confirmPassword) {
            (requireView().findViewById<View>(R.id.inputConfirm) as EditText).error =
                getString(R.string.error_password_not_match)
            requireView().findViewById<View>(R.id.inputConfirm).requestFocus()
            return
        }
        // Both arguments are read with !!, so a fragment created without "mobile" or "verify_code"
        // throws a NullPointerException here.
        load {
            UserRepository.restPassword(
                requireContext(),
                arguments!!.getString("mobile")!!,
                password,
                arguments!!.getString("verify_code")!!
            )
        } then {
            // On success the user gets a short toast and the whole hosting activity finishes.
            // Otherwise the result's error is passed to showError.
            if (it.state) {
                Toast.makeText(requireActivity(), R.string.la_password_rested, Toast.LENGTH_SHORT)
                    .show()
                requireActivity().finish()
            } else if (it != null) {
                showError(this, it.error!!)
            }

        }
    }

    /**
     * requireView, used throughout this fragment, throws IllegalStateException once the view is
     * destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
