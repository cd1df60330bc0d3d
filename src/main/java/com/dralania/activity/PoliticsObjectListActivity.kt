/*
 * Shows a PoliticsMediaNumberTypeListFragmentV2 for choosing a politics object, copying the
 * launcher's CatalogItem and step flag into the fragment's arguments under the same keys.
 * startChoosePoliticsObject starts it plainly for the first step and otherwise for a result under
 * REQUEST_CODE, so only the second case reaches the caller's onActivityResult.
 */
package com.dralania.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.dralania.fragment.PoliticsMediaNumberTypeListFragmentV2

class PoliticsObjectListActivity : BaseBackActivity(){
    override fun getLayoutResID(): Int {
        return R.layout.activity_politics_object_list;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val navigateArgs  = intent.getParcelableExtra<CatalogItem>("NavigateArgs")
        // Reads the key NavigateArgs, unlike NavigateArg in PoliticsListActivity; if that extra is
        // missing, the format argument is null.
        setTitle(resources.getString(R.string.politics_objects,navigateArgs?.politics_identification))
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = PoliticsMediaNumberTypeListFragmentV2()
        val args = Bundle();
        args.putParcelable("NavigateArgs",navigateArgs)
        args.putBoolean("IsStep1Choose",intent.getBooleanExtra("IsStep1Choose",false))
        fragment.arguments = args;
        transaction.replace(R.id.frame_content,fragment);
        // Unlike commitNow, this queues the transaction to run later and does not throw if state
        // was already saved.
        transaction.commitAllowingStateLoss();
    }

    companion object{
        @JvmStatic
        fun startChoosePoliticsObject(context:Activity, navigate:CatalogItem, isFirstStepChoose:Boolean = false){
            val intent = Intent(context,PoliticsObjectListActivity::class.java)
            intent.putExtra("IsStep1Choose",isFirstStepChoose)
            intent.putExtra("NavigateArgs",navigate)
            // The first-step choice needs no result back
            if(isFirstStepChoose){
                context.startActivity(intent)
            }else{
                context.startActivityForResult(intent, REQUEST_CODE);
            }
        }
        const val REQUEST_CODE = 12306;
    }
}
