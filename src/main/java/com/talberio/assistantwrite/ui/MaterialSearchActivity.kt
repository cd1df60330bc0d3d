/*
 * Runs a keyword search over materials. The content type and power come from the launch extras.
 * Each search submitted from the keyboard replaces the result area with a new library fragment
 * built from those values and the keyword.
 */
package com.talberio.assistantwrite.ui

import android.content.Context
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.fragment.BaseMaterialLibraryFragment
import com.talberio.repository.model.meta.PowerMeta

class MaterialSearchActivity : BaseActivity() {

    override fun initBundleData() {
        // The launch extras must carry power; without them power stays uninitialized and the first
        // search fails when it reads power. A missing type reads as 0.
        extras?.run {
            this@MaterialSearchActivity.type = getInt("type")
            power = getParcelable("power")
        }
    }

    override fun initTheme() {
        findViewById<LinearLayout>(R.id.titleContainer).setBackgroundColor(color)
        findViewById<TextView>(R.id.cancel).setTextColor(topBarTextColor)
    }

    override fun initViewData() {
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.keywordInput).setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                // The keyboard is hidden even when the keyword turns out to be blank.
                imm?.hideSoftInputFromWindow(window.decorView.windowToken, 0) //强制隐藏键盘
                val keyword = findViewById<EditText>(R.id.keywordInput).text.toString()
                if (keyword.isNullOrBlank()) {
                    // A blank keyword consumes the action without searching.
                    return@OnEditorActionListener true
                }
                val transaction = supportFragmentManager.beginTransaction()
                val fragment = BaseMaterialLibraryFragment.newInstance(
                        type,
                        power,
                        keyword,
                        true)
                transaction.replace(R.id.container, fragment)
                // Allowing state loss keeps the commit from throwing if the activity state has
                // already been saved.
                transaction.commitAllowingStateLoss()
            }
            // Reached after a search and for any other action; both are reported as not handled.
            return@OnEditorActionListener false
        })
    }

    override fun setLayoutResId(): Int {
        return R.layout.search_activity
    }

    private lateinit var power: PowerMeta
    var type = 0
    private var imm: InputMethodManager? = null
}
