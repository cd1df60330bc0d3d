package com.torvarex.answer.activity

import android.os.Bundle
import com.torvarex.answer.fragment.AnswerFragmentForList
import com.google.android.answer.R
import com.fenralia.app.model.activity.BaseBackActivity

class QuestionSearchActivity : BaseBackActivity() {
    override fun getLayoutResID(): Int = R.layout.activity_question_search
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val fragment = AnswerFragmentForList().apply {
            showCancel()
            val b = Bundle()
            b.putBoolean("showCancel", true)
            b.putBoolean("showTab", false)
            // This Bundle is the fragment's whole argument set, so no intent extras reach the
            // fragment.
            arguments = b

        }
        fragmentTransaction.add(
            R.id.container, fragment
        )
        fragmentTransaction.commitNowAllowingStateLoss()
    }
}
