/*
 * Hosts a question-submission fragment, choosing the title, the title-bar style and which fragment
 * to add from intent extras. All start overloads end in either startActivityV2 or
 * startActivityWithObjectPolitics, which write the extras this screen reads. onCreate reads the
 * CatalogItem under NavigateArg and sets the title from its politics_type. buildFragment then
 * picks NavNeedToAskingPoliticsFragment when TYPE equals OBJECT_POLITICS, or
 * NeedToAskingPoliticsFragment otherwise. The submit button in the title bar calls onSubmit on the
 * fragment stored in the fragment field, which onCreate assigns before any click can happen.
 */
package com.dralania.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View

import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.dralania.fragment.NavNeedToAskingPoliticsFragment
import com.dralania.fragment.NeedToAskingPoliticsFragment
import com.dralania.model.filter.PoliticsAuthorItem

/**
 * 我要去问政提交问题的界面
 */
class NeedToAskingPoliticsActivity : BaseBackActivity() {
    companion object {
        const val TYPE = "type"
        const val OBJECT_POLITICS = "object_politics"
        const val NavigateArg = "NavigateArg"

        @JvmStatic
        fun startActivity(context: Context, title: String, mediaAuthorId: String, id: String, navigate: CatalogItem) {
            // Delegates with needInvokeContentListApi set to true.
            startActivity(context, title, mediaAuthorId, id, true, navigate)
        }

        @JvmStatic
        fun startActivity(context: Context, title: String, mediaAuthorId: String, id: String,
                          needInvokeContentListApi: Boolean = true, navigate: CatalogItem
        ) {
            // A request code of -1 means the launch from an Activity does not expect a result.
            startActivityV2(context, -1, title, mediaAuthorId, id, needInvokeContentListApi, navigate)
        }

        @JvmStatic
        fun startActivityV2(context: Context, requestCode: Int, title: String, mediaAuthorId: String, id: String,
                            navigate: CatalogItem
        ) {
            startActivityV2(context, requestCode, title, mediaAuthorId, id, true,
                            navigate)
        }

        @JvmStatic
        fun startActivityV2(context: Context, requestCode: Int, title: String, mediaAuthorId: String, id: String,
                            needInvokeContentListApi: Boolean = true, navigate: CatalogItem
        ) {
            val intent = Intent(context, NeedToAskingPoliticsActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("targetDepartment", id)
            intent.putExtra(NavigateArg, navigate)
            intent.putExtra("needInvokeContentListApi", needInvokeContentListApi)
            // From an Activity the screen starts for result with the given code. Any other context
            // needs FLAG_ACTIVITY_NEW_TASK and cannot receive a result.
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

        @JvmStatic
        fun startActivityWithObjectPolitics(context: Context, navigate: CatalogItem) {
            // Opens the submission screen with no preselected author.
            startActivityWithObjectPolitics(context, null, navigate)
        }

        /**
         * 打开提交问题的界面
         */
        @JvmStatic
        fun startActivityWithObjectPolitics(context: Context, politicsAuthorItem: PoliticsAuthorItem?,
                                            navigate: CatalogItem
        ) {
            val intent = Intent(context, NeedToAskingPoliticsActivity::class.java)
            // This TYPE marker makes buildFragment choose the Nav fragment. The title and
            // targetDepartment extras are not set on this path.
            intent.putExtra(TYPE, OBJECT_POLITICS)
            intent.putExtra(NavigateArg, navigate)
            intent.putExtra(Intent.ACTION_ATTACH_DATA, politicsAuthorItem)
            context.startActivity(intent)
        }
    }

    var fragment: NeedToAskingPoliticsFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val catalog = intent.getParcelableExtra<CatalogItem>(NavigateArg)
        // Types 4 and 5 get fixed titles and keep the default title bar. Every other type gets a
        // formatted title and the cancel/submit bar.
        if (catalog?.politics_type == 4 || catalog?.politics_type == 5) {
            if (catalog?.politics_type == 4) {
                title = "给书记写信"
            } else {
                title = "给专员写信"
            }
        } else {
            title = resources.getString(R.string.iwant_ask_politic, catalog?.politics_identification)
            setPoliticsTitleBar()
        }
        // This text styling runs for both title branches and is skipped if the title view is null.
        mTitlebar_name?.run {
            paint.isFakeBoldText = false//取消加粗
            includeFontPadding = false
            setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimensionPixelSize(R.dimen.dimen20sp).toFloat())

        }

        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        fragment = buildFragment(catalog)
        // buildFragment never returns null, so the assertion holds. commitNowAllowingStateLoss
        // runs the transaction immediately instead of queuing it.
        transaction.add(R.id.frame_content, fragment!!)
        transaction.commitNowAllowingStateLoss()
    }

    private fun setPoliticsTitleBar() {
        mTitileBar.setBackgroundColor(resources.getColor(R.color.white))
        mTitlebar_name.setTextColor(resources.getColor(R.color._333))
        setBackText("取消", resources.getColor(R.color._666))
        setMoreText("提交", resources.getColor(R.color._666))
        // The "cancel" text replaces the hidden back arrow and simply closes the screen.
        mBackText.setOnClickListener {
            finish()
        }
        mMoreText.setOnClickListener {
            // Submission goes ahead only when isFastClick() returns true. The ?. call does nothing
            // if no fragment has been assigned.
            if (isFastClick()) {
                fragment?.onSubmit()
            }
        }
        mTop_back.visibility = View.GONE
        mMoreText.visibility = View.VISIBLE
        mBackText.visibility = View.VISIBLE
    }

    /**
     * 创建提交问题的fragment
     */
    private fun buildFragment(catalog: CatalogItem?): NeedToAskingPoliticsFragment {
        // In the OBJECT_POLITICS branch, needInvokeContentListApi is always false, and the author
        // item is forwarded under the ACTION_ATTACH_DATA key.
        if (OBJECT_POLITICS == intent.getStringExtra(TYPE)) {
            val politicFragment = NavNeedToAskingPoliticsFragment()
            val bundle = Bundle()
            bundle.putParcelable("catalog", catalog)
            bundle.putBoolean("needInvokeContentListApi", false)
            bundle.putParcelable(Intent.ACTION_ATTACH_DATA, intent.getParcelableExtra<PoliticsAuthorItem>(Intent.ACTION_ATTACH_DATA))
            politicFragment.arguments = bundle
            return politicFragment
        } else {
            var title = intent.getStringExtra("title")
            val politicFragment = NeedToAskingPoliticsFragment()
            val bundle = Bundle()
            bundle.putParcelable("catalog", catalog)
            val targetDepartment = intent.getStringExtra("targetDepartment")
            bundle.putString("targetDepartment",
                             if (TextUtils.isEmpty(targetDepartment)) catalog?.catid else targetDepartment)
            // Defaults to true when the extra is absent, which matches the default used by the
            // start overloads.
            bundle.putBoolean("needInvokeContentListApi", intent.getBooleanExtra("needInvokeContentListApi", true))
            bundle.putString("title", title)
            politicFragment.setArguments(bundle)
            return politicFragment
        }
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_need_to_asking
    }

    override fun setRootViewBackground() {
        // An opaque light-gray ARGB literal. It is written as a Long because 0xfff5f5f5 exceeds
        // Int's range, then converted with toInt().
        mRootView.setBackgroundColor(0xfff5f5f5.toInt())
    }

    /**
     * 状态栏使用白色
     */
    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }
}
