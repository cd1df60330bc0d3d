/*
 * Activity on BaseBackActivity whose single override is the layout resource getter.
 */
package com.fenralia.app.appfactory.report

import com.fenralia.app.model.activity.BaseBackActivity

class QiuJiuXinXiActivity : BaseBackActivity() {

    override fun getLayoutResID(): Int {
        TODO("Not yet implemented")
    }

}
