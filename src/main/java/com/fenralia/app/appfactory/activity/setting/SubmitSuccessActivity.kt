/*
 * Shows a feedback-submitted screen with a countdown and closes itself after the last tick. An
 * interval ticks starting at time zero, and take(4) limits it to four ticks. Each tick, handled on
 * the main thread, lowers count and updates text_time.
 */
package com.fenralia.app.appfactory.activity.setting

import android.os.Bundle
import android.widget.TextView
import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.BaseBackActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SubmitSuccessActivity : BaseBackActivity() {
    var disposable: Disposable? = null
    var count = 4

    override fun getLayoutResID() = R.layout.activity_submit_success
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("意见反馈")
        startTimer()
    }

    private fun startTimer() {
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(4)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The first, immediate tick takes count from 4 to 3 and shows 3s, then 2 and 1
                    // follow; the fourth tick reaches 0 and calls finish.
                    if (--count == 0) {
                        finish()
                    }
                    findViewById<TextView>(R.id.text_time)
                            .text = "${count}s后自动跳转到个人中心…"
                }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }
}
