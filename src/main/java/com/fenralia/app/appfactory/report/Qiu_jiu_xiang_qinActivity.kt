/*
 * Activity on BaseBackActivity whose single override is the layout resource getter.
 */
package com.fenralia.app.appfactory.report

import com.fenralia.app.model.activity.BaseBackActivity

class Qiu_jiu_xiang_qinActivity : BaseBackActivity() {
    override fun getLayoutResID(): Int {
        TODO("Not yet implemented")
    }

}
