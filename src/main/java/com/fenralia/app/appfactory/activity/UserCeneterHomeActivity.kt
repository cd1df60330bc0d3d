package com.fenralia.app.appfactory.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fenralia.app.model.utils.AppModuleUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.enums.Navigate

/**
 * The user's page that the home's top bar opens by name (its member icon): the configuration's
 * "mine" page (the navigate of category 13) on a screen of its own.
 */
class UserCeneterHomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val mine = AppFactoryGlobalConfig.getAppServerConfigInfo(this).navigates.firstOrNull { "13" == it.category }
            ?: Navigate().apply { category = "13" }
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, AppModuleUtils.getNavigateFragment(mine, 0, this))
            .commit()
    }
}
