package com.torvarex.write

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The writing module as an ARouter service (IWriteProviderImp): opens the writing screen of a
 * kind (position) for the signed-in user with the service addresses, sets whether the app uses the
 * simple writing flow, and marks a publish.
 */
interface IWriteProvider : IProvider {
    fun openWrite(
        context: Context,
        position: Int,
        accessToken: String?,
        spiderUserid: String?,
        convergent: String?,
        spider: String?,
        vms: String?,
        content_show_top_color: String?,
        color: String?
    )

    fun appWriteIsSimple(appWriteIsSimple: Boolean)

    fun push()
}
