package com.torvarex.answer.utils

import android.app.Activity
import android.view.View

import com.fenralia.appcloud.project.gxapp.view.popup.ConfirmDialog
import com.google.android.answer.R

object DialogUtil {

    /**
     * Asks which in-house kind a new question is (tv_innerType1..3: 大国重器, 前沿武器, 军事装备);
     * the tapped view goes to onClick, which closes ConfirmDialog.dialog.
     */
    fun showInnnerTypeDialog(activity: Activity, onClick: (View) -> Unit) {
        ConfirmDialog.show(activity, R.layout.dialog_answer_inner_type, View.OnClickListener { onClick(it) },
            R.id.tv_innerType1, R.id.tv_innerType2, R.id.tv_innerType3)
    }
}
