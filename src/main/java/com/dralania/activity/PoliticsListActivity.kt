/*
 * Hosts a politics list screen: the static launchers pack the caller's arguments into Intent
 * extras, and onCreate reads the same keys back to build a PoliticsListFragment and set the title.
 * The key strings written in startActivityV2 and read in onCreate must match, so a change to one
 * side needs the same change on the other. The fromMyCenter extra sets fromUserCenterClick, which
 * switches the colour overrides to a white bar. startActivity hands off to startActivityV2 with
 * request code -1.
 */
package com.dralania.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.dralania.controller.IPoliticListController
import com.dralania.fragment.PoliticsListFragment

class PoliticsListActivity : BaseBackActivity() {
    override fun getLayoutResID(): Int {
        return R.layout.aappfactory_collectionlistactivity
    }
    /**
     * Stays false until onCreate reads the fromMyCenter extra, so the colour overrides below
     * return the base colours if they are called before then.
     */
    var  fromUserCenterClick = false
    override fun getContent_show_top_color(): String {
        if(fromUserCenterClick){
            mTitileBar.setBackgroundColor(Color.WHITE)
            // As a side effect, each call paints the title bar white before returning a dark hex
            // colour in place of the base one.
            return "#333333"
        }
        return super.getContent_show_top_color()
    }
    override fun getStatusBarColor(): Int {
        return if(fromUserCenterClick) Color.WHITE else super.getStatusBarColor()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromUserCenterClick = intent.getBooleanExtra("fromMyCenter",false)
        val navigate:CatalogItem?  = intent.getParcelableExtra(NavigateArg)
        val fragment = PoliticsListFragment.newInstance(
            intent.getStringExtra("CURRENT_AUTHORID"),
            intent.getStringExtra("MEDIA_AUTHOR_NAME"),
            intent.getBooleanExtra("FROM_USER_CENTER", false),
            intent.getParcelableExtra("CONTROLLER"),
            navigate
        )
        // replace removes any fragment already in newsContentFragment, including one restored
        // after recreation, and the commit runs synchronously without throwing if state was
        // already saved.
        supportFragmentManager.beginTransaction().replace(R.id.newsContentFragment, fragment)
            .show(fragment)
            .commitNowAllowingStateLoss()
        val title = intent.getStringExtra("title")
        // isEmpty is true for both null and "", so the launchers' default title "" falls through
        // to the formatted string resource, whose argument is null if navigate is missing.
        if(!TextUtils.isEmpty(title)){
            setTitle(title)
        }else{
            setTitle(resources.getString(R.string.politci_list,navigate?.politics_identification))
        }

    }

    companion object {

        const val NavigateArg = "NavigateArg";

        @JvmOverloads
        @JvmStatic
        fun startActivity(
            context: Context,
            title: String? = "",
            mediaAuthorId: String? = null,
            mediaAuthorName: String? = null,
            fromUserCenter: Boolean = false,
            formUSerCenterClick: Boolean = false,
            controller: IPoliticListController? = null,
            navigate:CatalogItem
        ) {
            // A negative request code makes startActivityForResult act like a plain start, so no
            // result comes back.
            startActivityV2(context,-1,title,mediaAuthorId,mediaAuthorName,fromUserCenter,formUSerCenterClick,controller,navigate)
        }
        @JvmOverloads
        @JvmStatic
        fun startActivityV2(
            context: Context,
            requestCode:Int,
            title: String? = "",
            mediaAuthorId: String? = null,
            mediaAuthorName: String? = null,
            fromUserCenter: Boolean = false,
            formUSerCenterClick: Boolean = false,
            controller: IPoliticListController? = null,
            navigate:CatalogItem
        ) {
            val intent = Intent(context, PoliticsListActivity::class.java)
            intent.putExtra(NavigateArg,navigate)
            intent.putExtra("CURRENT_AUTHORID", mediaAuthorId)
            intent.putExtra("title", title)
            intent.putExtra("MEDIA_AUTHOR_NAME", mediaAuthorName)
            intent.putExtra("FROM_USER_CENTER", fromUserCenter)
            intent.putExtra("fromMyCenter", formUSerCenterClick)
            intent.putExtra("CONTROLLER", controller)
            // A non-Activity context, such as the application context, can only start an activity
            // with FLAG_ACTIVITY_NEW_TASK.
            if (context is Activity) {
                context.startActivityForResult(intent,requestCode)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}
