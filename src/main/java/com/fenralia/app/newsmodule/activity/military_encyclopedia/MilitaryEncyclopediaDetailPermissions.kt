/*
 * Forwards permission results to the detail activity. A granted request and permissions that are
 * already held both call permissionsOK(1). A refusal does nothing.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

import com.fenralia.app.model.interfaces.IPermissionsAgree

/**
 *@Desc: 处理权限
 */
class MilitaryEncyclopediaDetailPermissions constructor(private val activity: MilitaryEncyclopediaDetailActivity) :
    IPermissionsAgree {
    override fun onRefuse() {

    }

    override fun onAgree() {
        activity.permissionsOK(1)
    }

    override fun hasPermissions() {
        activity.permissionsOK(1)
    }
}
