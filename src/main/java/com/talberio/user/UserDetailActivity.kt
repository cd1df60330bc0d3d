/*
 * Themes a profile screen from the app config, then shows the current user's details from a
 * UserViewModel built with the access token held by UserManager. The view model's userInfo stream
 * decides which of three panels is visible. Each success rebinds the fields through bindToView,
 * which joins labels and values with getText. Tapping the intro or description opens
 * EditIntroActivity with the current text. The edited string comes back in onActivityResult and is
 * sent through updateUser or updateUserDesc. On success the view model is refreshed so the
 * observer redraws the screen.
 */
package com.talberio.user

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.talberio.common.load
import com.talberio.common.then
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.common.tools.UserManager
import com.talberio.common.vo.Status
import com.talberio.common.widget.ErrorView
import com.talberio.config.AppConfigManager
import com.talberio.repository.model.UserDetail
import com.talberio.user.tools.UserViewModel

class UserDetailActivity : AppConvergentActivity() {

    /**
     * Set in onCreate; onActivityResult reads it to trigger a refresh, so it relies on onCreate
     * having run first.
     */
    private lateinit var viewModel: UserViewModel

    /**
     * Request codes that let onActivityResult tell an intro edit (1) from a description edit (2);
     * the sign info screen uses 0, which matches neither.
     */
    private val REQUEST_CODE_1 = 1
    private val REQUEST_CODE_2 = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_detail)

        // Color.parseColor throws on a malformed string, so the config's theme colors must be
        // valid values such as "#RRGGBB".
        val config = AppConfigManager.getInstance().get()
        val themeColor = Color.parseColor(config.theme.color)
        findViewById<LinearLayout>(R.id.toolbar).setBackgroundColor(themeColor)
        window.statusBarColor = themeColor
        val topbarColor = Color.parseColor(config.theme.topbarColor)
        findViewById<TextView>(R.id.titleView).setTextColor(topbarColor)
        findViewById<ImageView>(R.id.backButton).imageTintList = Utils.getColorStateList(topbarColor)
        findViewById<ImageView>(R.id.backButton).setOnClickListener {
            finish()
        }

        val userManager = UserManager(this)
        val cacheDir = cacheDir.absolutePath
        // ViewModelProviders keeps the same view model across configuration changes, so this
        // factory only builds one when none exists yet.
        val factory = UserViewModel.Factory(userManager.user.accessToken, cacheDir)
        viewModel = ViewModelProviders.of(this, factory).get(UserViewModel::class.java)

        // Each emission shows exactly one of the progress bar, error view or content panel and
        // hides the other two.
        viewModel.userInfo.observe(this, Observer {
            when(it.status) {
                Status.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.userContentPanel).visibility = View.VISIBLE
                    // data is forced non-null, so a SUCCESS emission without data would crash.
                    bindToView(it.data!!.meta)
                }
                Status.ERROR -> {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    findViewById<ErrorView>(R.id.errorView).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.userContentPanel).visibility = View.GONE
                    // An errorCode of -1 gets the network image and a fixed string; any other code
                    // shows the server message, which must then be non-null.
                    if (it.errorCode != -1) {
                        findViewById<ErrorView>(R.id.errorView).setMessage(it.message!!)
                    } else {
                        findViewById<ErrorView>(R.id.errorView).setErrorImage(R.drawable.ic_error_network)
                        findViewById<ErrorView>(R.id.errorView).setMessage(getString(R.string.la_network_exception))
                    }
                }
                Status.LOADING -> {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                    findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.userContentPanel).visibility = View.GONE
                }
            }
        })

        findViewById<TextView>(R.id.accountIntroView).setOnClickListener {
            val intent = Intent(this, EditIntroActivity::class.java)
            intent.putExtra("title", getString(R.string.la_account_intro))
            // Only the intro editor gets a length cap of 100; the description editor below
            // receives none.
            intent.putExtra("maxInputLength", 100)
            val text = findViewById<TextView>(R.id.accountIntroView).text.toString()
            // skip the label prefix added by getText
            if (text.length >= 5) {
                intent.putExtra("data", text.subSequence(5, text.length))
            }
            startActivityForResult(intent, REQUEST_CODE_1)
        }

        findViewById<TextView>(R.id.accountDescView).setOnClickListener {
            val intent = Intent(this, EditIntroActivity::class.java)
            intent.putExtra("title", getString(R.string.la_account_desc))
            val text = findViewById<TextView>(R.id.accountDescView).text.toString()
            // Same prefix skip as for the intro: text shorter than 5 characters sends no "data"
            // extra.
            if (text.length >= 5) {
                intent.putExtra("data", text.subSequence(5, text.length))
            }
            startActivityForResult(intent, REQUEST_CODE_2)
        }

        findViewById<TextView>(R.id.signInfoView).setOnClickListener {
            val intent = Intent(this, SignInfoActivity::class.java)
            // Request code 0 reaches onActivityResult but matches neither branch, so nothing is
            // reloaded.
            startActivityForResult(intent, 0)
        }

    }

    /**
     * Glide circle-crops the avatar and shows the default avatar while loading and when loading
     * fails.
     */
    private fun bindToView(user: UserDetail) {
        val options = RequestOptions.bitmapTransform(CircleCrop())
        options.placeholder(R.drawable.ic_avatar_default)
        options.error(R.drawable.ic_avatar_default)
        Glide.with(this).load(user.userImage).apply(options).into(findViewById(R.id.avatarView))
        findViewById<TextView>(R.id.accountNameView).text = user.userNickName
        // getText joins the label and the field value, and the click handlers above later cut the
        // label back off.
        findViewById<TextView>(R.id.accountIntroView).text = getText(R.string.la_account_intro,  user.description)
        findViewById<TextView>(R.id.accountDescView).text = getText(R.string.la_account_desc, user.attribute_depiction)
        findViewById<TextView>(R.id.tagsView).text = user.attribute_authorTagId
    }

    /**
     * Builds "label\nvalue" with only the value drawn gray and at 80% size. For label "Intro" and
     * value "abc", the text is "Intro\nabc" and both spans cover indices 6 to 9, leaving the label
     * and newline unstyled.
     */
    private fun getText(resId: Int, string: String): SpannableString {
        val s = getString(resId)
        val spanString = SpannableString(s + "\n" + string)
        val colorSpan = ForegroundColorSpan(Color.parseColor("#999999"))
        spanString.setSpan(colorSpan, s.length + 1, s.length + 1 + string.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val sizeSpan = RelativeSizeSpan(0.8f)
        spanString.setSpan(sizeSpan, s.length + 1, s.length + 1 + string.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spanString
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed result returns here, before super.onActivityResult is reached.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // On RESULT_OK the returned Intent is assumed present; a null one would throw.
        val result = data!!.getStringExtra("data")
        val userManager = UserManager(this)
        val user = userManager.user
        when(requestCode) {
            REQUEST_CODE_1 -> {
                // load runs the update, and then receives its outcome. A true state refreshes the
                // view model, which pushes new userInfo through the observer. Either way a toast
                // reports the result.
                this.load { updateUser(user, result) }.then {
                    if (it.state) {
                        viewModel.refresh()
                        Toast.makeText(this, "修改成功！", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this, "修改失败！", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Same flow as above, but the description goes through updateUserDesc.
            REQUEST_CODE_2 -> {
                this.load { updateUserDesc(user, result) }.then {
                    if (it.state) {
                        viewModel.refresh()
                        Toast.makeText(this, "修改成功！", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this, "修改失败！", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // Reached for every OK result, including request code 0 and unknown codes.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
