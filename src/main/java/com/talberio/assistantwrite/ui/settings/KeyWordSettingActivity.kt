/*
 * Edits a single line of text and hands it back to the caller under "keyWord". initBundleData
 * fills the title, hint and current text from the extras. initViewData keeps the confirm button
 * disabled while the field is empty. Confirming returns RESULT_OK with the typed text, while the
 * back area finishes without setting a result.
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

class KeyWordSettingActivity : BaseActivity() {
    override fun setLayoutResId(): Int = R.layout.next_single_setting_layout

    override fun initBundleData() {
        extras?.let {
            // getString with a "" default returns "" for an absent key, so a missing or empty
            // title or hint leaves the layout's own text in place.
            if(!it.getString("title","").isNullOrEmpty()){
                findViewById<TextView>(R.id.titleTextView).text=it.getString("title","")
            }
            if(!it.getString("hint","").isNullOrEmpty()){
                findViewById<EditText>(R.id.editTextView).hint=it.getString("hint","")
            }
            // An absent keyWord sets the field to "".
            findViewById<EditText>(R.id.editTextView).setText(it.getString("keyWord",""))
        }
    }

    override fun initTheme() {
        findViewById<RelativeLayout>(R.id.topBarLayout).setBackgroundColor(this.color)
        findViewById<TextView>(R.id.makeSure).setTextColor(getColorStateList())
        findViewById<TextView>(R.id.titleTextView).setTextColor(this.topBarTextColor)
        val back=findViewById<ImageView>(R.id.back)
        back.imageTintList = Utils.getColorStateList(topBarTextColor)
    }

    override fun initViewData() {
        val makeSure=findViewById<TextView>(R.id.makeSure)
        val editTextView=findViewById<EditText>(R.id.editTextView)
        // Sets the starting state from any prefilled text, since the watcher only reacts to later
        // edits.
        makeSure.isEnabled=editTextView.text.length>0
        findViewById<EditText>(R.id.editTextView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Re-evaluated after every edit, so clearing the field disables confirming again.
                findViewById<TextView>(R.id.makeSure).isEnabled=s?.length!=0
            }
        })





        findViewById<RelativeLayout>(R.id.backLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<TextView>(R.id.makeSure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent=Intent()
                val editText=findViewById<EditText>(R.id.editTextView)
                // Returned as typed, without trimming, so whitespace-only input also counts as
                // non-empty.
                intent.putExtra("keyWord",editText.text.toString())
                setResult(RESULT_OK,intent)
                finish()
            }
        })
    }
}
