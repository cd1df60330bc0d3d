/*
 * Shows the agreement text from the blAgreement intent extra, under a white title bar with a fixed
 * title. When that extra is missing or empty it shows the noContent state view instead.
 */
package com.fenralia.app.newsmodule.fragment.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R

class TipExplainActivity : BaseBackActivity() {

    var tvBlAgreement: TextView? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_tip_explain
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title bar and loading view are assigned before initStateView and any showStateView
        // call.
        this.mTitileBar = findViewById(R.id.mTitileBar)
        this.loadingView = findViewById(R.id.mLoadingView)
        // Opaque white in ARGB.
        mTitileBar.setBackgroundColor(0xffffffff.toInt() )
        initStateView()

        title="爆料协议"
        try {
            var blAgreement = intent.getStringExtra("blAgreement")

            tvBlAgreement =findViewById(R.id.tvBlAgreement)
            // TextUtils.isEmpty is true for both null and "", so a missing extra also leads to
            // noContent.
            if (TextUtils.isEmpty(blAgreement)){
                showStateView("noContent", false);
            }else{
                tvBlAgreement?.setText(blAgreement)
            }



        }catch (e:Exception){

        }

    }
}
