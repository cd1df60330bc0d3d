/*
 * Hosts a MagazineFragment in mageFragmentContainer. It passes the launching intent's catalogID
 * extra to the fragment as its "id" argument and uses the title extra as the screen title.
 */
package com.fenralia.app.newsmodule.fragment.activity

import android.os.Bundle

import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.MagazineFragment

class MagezineActivity : BaseBackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = MagazineFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.mageFragmentContainer, fragment)
        val args = Bundle()

        // The extra is read under catalogID but stored under the "id" key.
        args.putString("id", intent.getStringExtra("catalogID"))
        this.title = intent.getStringExtra("title")

        // Arguments are set before the commit, while the fragment is not yet attached.
        fragment.arguments=args

        transaction.show(fragment)
        // Commits right away, without throwing if the activity state was already saved.
        transaction.commitNowAllowingStateLoss()

    }

    override fun getLayoutResID(): Int {
       return R.layout.activity_magezine
    }

}
