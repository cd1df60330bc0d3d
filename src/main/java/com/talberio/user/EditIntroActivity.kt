/*
 * Lets the user edit one piece of text and hands the result back to the caller. The caller passes
 * the starting text as "data", a "title" that is used for both the header and the hint, and
 * optionally "maxInputLength". Because the activity registers itself as the input's TextWatcher,
 * afterTextChanged refreshes a "length / max" counter after every edit. Save checks the length and
 * returns the text under "data" with RESULT_OK, while back finishes without setting a result, so
 * the caller receives RESULT_CANCELED.
 */
package com.talberio.user

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class EditIntroActivity : AppConvergentActivity(), TextWatcher {
    /**
     * Holds the default until onCreate reads the extra; both the save check and the counter read
     * this value.
     */
    var maxInputLength = 120
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_intro)
        val appConfig = AppConfigManager.getInstance().get()
        val color = Color.parseColor(appConfig.theme.color)
        findViewById<LinearLayout>(R.id.toolbar).backgroundColor = color
        window.statusBarColor = color
        val topbarColor = Color.parseColor(appConfig.theme.topbarColor)

        // The text is set before the watcher is attached, so no callback fires here; for that
        // reason the counter is written explicitly once maxInputLength has been read.
        findViewById<EditText>(R.id.inputView).setText(intent.getStringExtra("data"))
        findViewById<EditText>(R.id.inputView).addTextChangedListener(this)
        maxInputLength = intent.getIntExtra("maxInputLength", 120)
        findViewById<TextView>(R.id.tv_input_length).text = "${findViewById<EditText>(R.id.inputView).text.length} / $maxInputLength"
        findViewById<TextView>(R.id.titleView).textColor = topbarColor
        findViewById<TextView>(R.id.backButton).textColor = topbarColor
        findViewById<TextView>(R.id.saveButton).textColor = topbarColor
        findViewById<TextView>(R.id.backButton).setOnClickListener { finish() }
        findViewById<TextView>(R.id.saveButton).setOnClickListener {
            val newText = findViewById<EditText>(R.id.inputView).text.toString()
            // The limit counts UTF-16 chars, and it is inclusive: with a maximum of 120, text of
            // exactly 120 chars is saved, while 121 chars shows the toast and keeps the screen
            // open.
            if (newText.length > maxInputLength) {
                Toast.makeText(this, "账号简介字数不超过120字", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val data = Intent()
            data.putExtra("data", newText)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        findViewById<TextView>(R.id.titleView).text = intent.getStringExtra("title")
        findViewById<EditText>(R.id.inputView).hint = "请输入${intent.getStringExtra("title")}"
    }

    /**
     * This method and onTextChanged are left empty; only afterTextChanged does any work.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * The length is read from the EditText rather than from s. Nothing caps the input, so the
     * counter can go past the limit, for example "130 / 120".
     */
    override fun afterTextChanged(s: Editable?) {
        findViewById<TextView>(R.id.tv_input_length).text = "${findViewById<EditText>(R.id.inputView).text.length} / $maxInputLength"
    }
}
