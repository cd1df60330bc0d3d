package com.dralania.fragment

import android.content.Intent
import android.text.TextUtils
import com.dralania.model.filter.PoliticsAuthorItem

/**
 * The question form opened for a chosen politics object: the object handed in under
 * ACTION_ATTACH_DATA (if any) is the target department and the name shown.
 */
class NavNeedToAskingPoliticsFragment : NeedToAskingPoliticsFragment() {

    override fun initOther() {
        super.initOther()
        val author = arguments?.getParcelable<PoliticsAuthorItem>(Intent.ACTION_ATTACH_DATA) ?: return
        if (!TextUtils.isEmpty(author.id)) platid = author.id
        if (!TextUtils.isEmpty(author.name)) mTvAskingPoliticsObjectName?.text = author.name
    }
}
