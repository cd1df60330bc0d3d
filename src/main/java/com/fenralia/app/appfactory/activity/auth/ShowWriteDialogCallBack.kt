package com.fenralia.app.appfactory.activity.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.talberio.assistantwrite.ui.DraftBoxActivity
import com.torvarex.write.IWriteProvider
import com.utils.DialogUtil
import com.fenralia.app.view.WriteBottomSheetDialog

/**
 * The choices of the write dialog of a certified author: personal or organisation writing open
 * the writing module's chooser (article, pictures, video); drafts open the draft box.
 */
class ShowWriteDialogCallBack(private val context: Context, private val userInfo: UserInfo) : WriteBottomSheetDialog.FunCallBack {

    private fun openCreation() {
        val activity = context as? Activity ?: return
        val config = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
        DialogUtil.creationDialog(activity, config, userInfo, config.color,
            ARouter.getInstance().navigation(IWriteProvider::class.java))
    }

    override fun onCpy() = openCreation()

    override fun onPgc() = openCreation()

    override fun onPublish() {
        context.startActivity(Intent(context, DraftBoxActivity::class.java))
    }
}
