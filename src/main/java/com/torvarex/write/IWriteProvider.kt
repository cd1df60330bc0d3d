package com.torvarex.write

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The writing (creation) module as the app reaches it through ARouter: openWrite opens the editor
 * at a kind (0 article, 1 pictures, 2 video) with the user's tokens and the server bases;
 * appWriteIsSimple passes on the server's simple-writing switch; push marks the next publish.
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
