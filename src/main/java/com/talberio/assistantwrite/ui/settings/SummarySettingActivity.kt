/*
 * Edits a single summary string. The text from the "summary" extra prefills the field, and
 * confirming returns the field's current text under the same "summary" key with RESULT_OK before
 * closing. The back area closes the screen without setting a result. The confirm button is enabled
 * only while the field holds text.
 */
package com.talberio.assistantwrite.ui.settings

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.ui.BaseActivity
import com.talberio.common.Utils

class SummarySettingActivity : BaseActivity() {
    override fun setLayoutResId(): Int {
        return R.layout.summary_setting_layout
    }

    override fun initBundleData() {
        extras?.let {
            // A missing "summary" key falls back to an empty string, so the field starts blank
            // instead of failing.
            findViewById<EditText>(R.id.editTextView).setText(it.getString("summary", ""))
        }
    }

    override fun initTheme() {
        findViewById<RelativeLayout>(R.id.topBarLayout).setBackgroundColor(color)

        findViewById<TextView>(R.id.makeSure).setTextColor(getColorStateList())
        findViewById<TextView>(R.id.titleTextView).setTextColor(topBarTextColor)
        findViewById<TextView>(R.id.titleTextView).visibility = View.GONE
        findViewById<ImageView>(R.id.back).imageTintList =
            Utils.getColorStateList(topBarTextColor)
    }

    override fun initViewData() {
        val makeSure = findViewById<TextView>(R.id.makeSure)

        // The starting state comes from whatever text is already in the field when this runs; the
        // watcher below only reacts to later edits.
        makeSure.isEnabled =
            findViewById<EditText>(R.id.editTextView).text.isNotEmpty()

        findViewById<EditText>(R.id.editTextView).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Deleting every character disables confirm, so an empty summary cannot be
                // returned; a null Editable leaves it enabled.
                makeSure.isEnabled = s == null || s.isNotEmpty()
            }

        })

        findViewById<RelativeLayout>(R.id.backLayout).setOnClickListener {
            finish()
        }

        makeSure.setOnClickListener {
            val activityIntent = Intent()

            val summary =
                findViewById<EditText>(R.id.editTextView).text.toString()


            activityIntent.putExtra("summary", summary)

            setResult(
                RESULT_OK,
                activityIntent
            )

            finish()
        }
    }
}
