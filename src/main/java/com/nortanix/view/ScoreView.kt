/*
 * Shows a user's score header with a level badge, level name, total score and a progress bar
 * toward the next level. The constructor inflates the header layout once and caches its child
 * views. initData then fetches the user's info over the network, pulls the meta object from the
 * response and pushes its fields through the private setters. The host can set call beforehand to
 * be told when a response has been handled. setMainColor may be called any time after
 * construction.
 */
package com.nortanix.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.utils.RxUtils
import org.json.JSONObject

class ScoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var mainColorView: View

    private lateinit var levelImage: ImageView
    private lateinit var totalScore: TextView
    private lateinit var scoreProgress: ProgressBar
    private lateinit var levelText: TextView
    private lateinit var scoreText: TextView

    /**
     * Inflating with a null parent means the layout root's own layout attributes are not applied,
     * so addView gives it this FrameLayout's default params.
     */
    init {

        LayoutInflater.from(context).inflate(R.layout.view_score_header, null).run {
            mainColorView = findViewById(R.id.mainColorView)

            levelImage = findViewById(R.id.levelImage)
            totalScore = findViewById(R.id.totalScore)
            scoreProgress = findViewById(R.id.scoreProgress)
            levelText = findViewById(R.id.levelText)
            scoreText = findViewById(R.id.scoreText)
            addView(this)
        }
    }

    fun setMainColor(color: Int) {
        mainColorView.setBackgroundColor(color)
    }

    private fun setLevelImage(url: String?) {
        url?.run {
            levelImage.load(this)
        }
    }

    private fun setLevel(level: String?) {
        levelText.text = level
    }

    private fun setTotalScore(score: Int) {
        totalScore.text = score.toString()
    }

    /**
     * The bar's max is the upgrade threshold, and the label reads "current/threshold" with only
     * the current part coloured. For 120 and 500 the bar sits at 120 of 500 and the span covers
     * the first three characters, "120".
     */
    private fun setGrowUpScore(currentScore: Int, upgradeScore: Int) {
        scoreProgress.max = upgradeScore
        scoreProgress.progress = currentScore

        SpannableString("$currentScore/$upgradeScore").run {
            setSpan(ForegroundColorSpan(Color.parseColor("#FF333333")), 0, currentScore.toString().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            scoreText.text = this
        }
    }

    /**
     * Reads the locally stored user id and token, requests the user info and, when state is true,
     * fills the header from data.meta. groupIntegralEnd defaults to 1, so the bar max is not zero
     * when that field is absent. call fires after every successful emission, even if state is
     * false or meta is missing. The error handler is empty, so a failed request neither updates
     * the view nor notifies call.
     */
    fun initData() {

        val userInfo = UserInfo.getUserInfo(context)
        DataInvokeUtil.getLanmeLorApi().getUserInfo(userInfo.userid, userInfo.token).compose(RxUtils.schedulersTransformer()).subscribe({
            Log.w("ScoreView", it.toString())
            var succ = it.optBoolean("state", false)
            if (succ) {
                val data = it.optJSONObject("data")
                val meta = data?.optJSONObject("meta")
                meta?.let {
                    setLevelImage(meta.optString("groupLogo"))
                    setLevel(meta.optString("groupName"))
                    setTotalScore(meta.optInt("studyintegral", 0))
                    setGrowUpScore(meta.optInt("studyintegral", 0), meta.optInt("groupIntegralEnd", 1))
                }

            }
            call?.onInitComplete()
        }, {})
    }

    /**
     * Read only when the response arrives, so it must be assigned before then to be notified.
     */
    var call: InitComplete? = null

    interface InitComplete {
        fun onInitComplete()
    }
}
