/*
 * Lets the user rename a group. The launcher passes the group id and name as intent extras, and
 * the edit field starts with the old name. Tapping the title bar's save text sends the new name
 * through MemberViewModel. The observed result either hands the id and new name back to the caller
 * and closes, or shows a failure toast.
 */
package com.torvarex.project.yunfu.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.torvarex.project.yunfu.fragment.EditResultInfo
import com.torvarex.project.yunfu.net.MemberViewModel
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.user.model.UserInfo
import kotlinx.android.synthetic.main.activity_yunfu_editgroupname.*

class EditOrgNameActivity : YunfuBaseBackActivity() {

    // Created on first use and tied to this activity, so the observer set up in onCreate and the
    // request in moreClicked share one instance.
    val viewModel: MemberViewModel by lazy {
        ViewModelProviders.of(this).get(MemberViewModel::class.java)
    }

    companion object {
        /**
         * Callers match this code in onActivityResult to pick up the rename result.
         */
        const val RequestCode = 100

        /**
         * [orgId] 群组id
         * [orgName] 群组名称
         */
        @JvmStatic
        fun startActivity(context: Activity, orgId: String, orgName: String): Intent {
            val intent = Intent(context, EditOrgNameActivity::class.java)
            // Standard Intent keys carry the data: the referrer-name key holds the group name and
            // the shortcut-id key holds the group id, and onCreate reads the same keys.
            intent.putExtra(Intent.EXTRA_REFERRER_NAME, orgName)
            intent.putExtra(Intent.EXTRA_SHORTCUT_ID, orgId)
            context.startActivityForResult(
                intent,
                RequestCode
            )
            // The returned intent has already been used to launch this screen.
            return intent;
        }


        @JvmStatic
        fun startActivity2(context: Activity, orgId: String, orgName: String): Intent {
            // Only builds the intent, so the caller must launch it and choose its own request
            // code.
            val intent = Intent(context, EditOrgNameActivity::class.java)
            intent.putExtra(Intent.EXTRA_REFERRER_NAME, orgName)
            intent.putExtra(Intent.EXTRA_SHORTCUT_ID, orgId)
            return intent
        }


    }

    var orgId: String? = null
    var orgName: String? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_yunfu_editgroupname
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        orgId = intent.getStringExtra(Intent.EXTRA_SHORTCUT_ID)
        orgName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME)
        orgName?.let {
            orgNameEdit.setText(it)
            // Puts the cursor after the last character of the name.
            orgNameEdit.setSelection(it.length)
        }
        setTitle(R.string.yunfu_myorg)
        mMoreText.visibility = View.VISIBLE
        setMoreText(R.string.yunfu_save)
        mTitlebar_MoreContainer.visibility = View.GONE
        mMoreText.visibility = View.VISIBLE


        viewModel.getEditOrgNameObserver().observe(this) {
            // A null result or a false state counts as failure.
            if (it?.state == true) {
                val data = Intent()
                // orgName already holds the edited text saved in moreClicked.
                data.putExtra(Intent.ACTION_ATTACH_DATA, EditResultInfo(orgId, orgName));
                setResult(Activity.RESULT_OK, data)
                ToastUtil.show(this, "修改成功")
                finish()
            } else {
                ToastUtil.show(this, "网络异常，请检查网络")
            }

        }

    }

    override fun moreClicked() {
        super.moreClicked()
        val tempOrgName = orgNameEdit.editableText.toString()
        // Empty input sends nothing and keeps orgName unchanged; text made only of spaces still
        // goes through.
        if (tempOrgName.isNotEmpty())
            orgName = orgNameEdit.editableText.toString()
        else {
            return
        }

        viewModel.editOrgName(
            UserInfo.getUserInfo(this).userid,
            orgId.toString(),
            orgName.toString()
        )
        hideKeyBroad()


    }

}
