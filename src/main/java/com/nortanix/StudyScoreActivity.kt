/*
 * Shows a study-points screen that checks whether the user has signed in today and, if not, signs
 * them in automatically, then reports the outcome in a dialog. onCreate tints the title bar, score
 * view and tabs, makes the score view's init callback hide the loading view, starts the status
 * check, and builds a two-page pager with the earn and log fragments. getSignStatus asks for
 * today's status: a zero or unreadable status, or a failed request, leads to sign, while a nonzero
 * status only loads the score view. Every callback of sign reloads the score view first, and each
 * dialog comes from one shared AlertDialog.Builder. The fromUserCenter extra switches the status
 * bar and top bar to white.
 */
package com.nortanix

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.nortanix.view.ScoreView

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_study_score.*

class StudyScoreActivity : BaseBackActivity() {
    // One builder is reused for every sign-in dialog, so each path must set title, message, button
    // and cancelability again, or it inherits the previous dialog's values.
    var mDialogBuilder: AlertDialog.Builder? = null
    // Holds the most recently created dialog; the success dialog's button dismisses whatever this
    // field points to when it is tapped.
    var alertDialog: AlertDialog? = null
    var mLoadingView: View? = null
    var logFramgent: ScoreLogFragment? = null
    var earnScoreFragment: EarnScoreFragment? = null

    // Read from the launching intent in onCreate; it picks white over the tint colour in
    // getStatusBarColor and getContent_show_top_color.
    var fromUserCenter = false

    override fun getLayoutResID(): Int {
        return R.layout.activity_study_score
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "学习积分"

        fromUserCenter = intent.getBooleanExtra("fromUserCenter", false)

        mLoadingView = findViewById(R.id.mLoadingView)

        val tintColor = DefaultBgUtil.getTintColor(this)
        mDialogBuilder = AlertDialog.Builder(this)

        mTitileBar.setBackgroundColor(tintColor)
        mScoreView.setMainColor(tintColor)
        // The loading view is hidden here when the score view finishes initialising; sign also
        // hides it as soon as a sign-in request starts.
        mScoreView.call = object : ScoreView.InitComplete {
            override fun onInitComplete() {
                if (mLoadingView != null) {
                    mLoadingView!!.visibility = View.GONE
                }
            }
        }
        // The status request starts before the fragments are created below; sign reaches them
        // through safe calls, so it does nothing to a fragment that is still null.
        this.getSignStatus()
        mTabLayout.setTextSelectColor(tintColor)
        mTabLayout.setTextUnselectColor(Color.parseColor("#FF333333"))
        mTabLayout.setIndicatorColor(DefaultBgUtil.getTintColor(this))
        val fragments = java.util.ArrayList<Fragment>()
        earnScoreFragment = EarnScoreFragment()
        logFramgent = ScoreLogFragment()
        fragments.add(earnScoreFragment!!)
        fragments.add(logFramgent!!)
        val tabs = java.util.ArrayList<String>()
        tabs.add("赚积分")
        tabs.add("积分记录")

        this.mViewPager.adapter = PagerAdapter(fragments, tabs, this.supportFragmentManager)
        this.mTabLayout.setViewPager(this.mViewPager)
        // With two tabs this keeps both the earn page and the log page alive off screen.
        this.mViewPager.offscreenPageLimit = tabs.size
    }

    override fun getStatusBarColor(): Int {
        return if (fromUserCenter) Color.WHITE else DefaultBgUtil.getTintColor(this)
    }

    private fun getSignStatus() {
        // Today's date in yyyy-MM-dd form, in the device's default time zone, is sent as the day
        // whose status is checked.
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd")
        val format1 = format.format(Date())

        val userInfo = UserInfo.getUserInfo(this)

        DataInvokeUtil.integralSignStatus(format1, userInfo.userid, "2",
            object : LoadNetworkBack<BaseMessageReciver> {
                override fun Success(reciver: BaseMessageReciver) {
                    // Stays 0 if "data" is missing or parsing throws, so a malformed reply is
                    // treated as not signed and triggers a sign-in.
                    var status = 0
                    try {
                        val data = reciver.orginData.optJSONObject("data")
                        status = data!!.optInt("status", 0)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    // Not signed in today yet: sign in now
                    if (status == 0) {
                        this@StudyScoreActivity.sign(userInfo)
                    } else {
                        mScoreView.initData()
                    }
                }

                override fun Failure(obj: Any) {
                    // A failed status check also falls through to a sign-in attempt rather than
                    // showing an error.
                    this@StudyScoreActivity.sign(userInfo)
                }

                override fun otherData(result: String) {
                }
            }, BaseMessageReciver())
    }

    // Sends the sign-in with the user's token and id, then reloads the score view on every
    // callback path and shows a dialog that depends on the reply.
    fun sign(userInfo: UserInfo) {
        if (mLoadingView != null) {
            mLoadingView!!.visibility = View.GONE
        }
        DataInvokeUtil.integral(
            1, userInfo.token, userInfo.userid, "2", object : LoadNetworkBack<BaseMessageReciver?> {
                override fun Success(reciver: BaseMessageReciver?) {
                    mScoreView.initData()
                    if (reciver != null) {
                        // is_sign, integral and to_integral are read from the top level of the
                        // reply, while day comes from the nested "data" object.
                        val data = reciver.orginData?.optJSONObject("data")
                        val isSign = reciver.orginData?.optInt("is_sign")
                        // 10 is used only when "data" is absent; if "data" exists but has no
                        // "day", optInt gives 0.
                        val day = data?.optInt("day") ?: 10
                        val integral = reciver.orginData?.optString("integral")
                        val toIntegral = reciver.orginData?.optString("to_integral")
                        // When state is true, only is_sign values 0 and 1 show a dialog; any other
                        // value, or a null orginData that makes isSign null, shows none.
                        if (reciver.state) {
                            if (isSign == 0) {
                                mDialogBuilder?.setTitle(resources.getString(R.string.qiandao_shibai))
                                mDialogBuilder?.setMessage(resources.getString(R.string.qiandao_shibai_1))
                                mDialogBuilder?.setNegativeButton(
                                    resources.getString(R.string.qiandao_dianjifanhui),
                                    null
                                )
                                mDialogBuilder?.setCancelable(false)
                                if (mDialogBuilder != null) {
                                    alertDialog = mDialogBuilder?.create()
                                } else {
                                    alertDialog = null
                                }
                                if (alertDialog != null) {
                                    alertDialog?.show()
                                }
                            } else if (isSign == 1) {
                                // A successful sign-in reloads the points log and the earning
                                // tasks so both tabs reflect the new points.
                                logFramgent?.refresh()
                                earnScoreFragment?.getIntegralTask()
                                mDialogBuilder?.setTitle(resources.getString(R.string.qiandao_chenggong))
                                // The message joins five string resources around the day, integral
                                // and to_integral values; for example day 3, integral "5" and
                                // to_integral "120" are placed in that order between them.
                                mDialogBuilder?.setMessage(
                                    resources.getString(R.string.qiandao_chenggong_1)
                                            + day + resources.getString(R.string.qiandao_chenggong_2) + integral + resources.getString(
                                        R.string.qiandao_chenggong_3
                                    )
                                            + toIntegral + resources.getString(R.string.qiandao_chenggong_4)
                                )
                                mDialogBuilder?.setNegativeButton(
                                    resources.getString(R.string.queding)
                                ) { dialog: DialogInterface?, which: Int -> alertDialog?.dismiss() }
                                mDialogBuilder?.setCancelable(false)
                                if (mDialogBuilder != null) {
                                    alertDialog = mDialogBuilder?.create()
                                } else {
                                    alertDialog = null
                                }
                                if (alertDialog != null) {
                                    alertDialog!!.show()
                                }
                            }
                        } else {
                            mDialogBuilder?.setTitle(resources.getString(R.string.qiandao_shibai))
                            mDialogBuilder?.setMessage(resources.getString(R.string.qiandao_shibai_1))
                            mDialogBuilder?.setNegativeButton(resources.getString(R.string.qiandao_dianjifanhui), null)
                            mDialogBuilder?.setCancelable(false)
                            if (mDialogBuilder != null) {
                                alertDialog = mDialogBuilder!!.create()
                            } else {
                                alertDialog = null
                            }
                            if (alertDialog != null) {
                                alertDialog?.show()
                            }
                        }
                    }
                }

                // A failed sign-in request still reloads the score view, so the points shown stay
                // current, and then shows the failure dialog.
                override fun Failure(obj: Any?) {
                    mScoreView.initData()
                    mDialogBuilder?.setTitle(resources.getString(R.string.qiandao_shibai))
                    mDialogBuilder?.setMessage(resources.getString(R.string.qiandao_shibai_1))
                    mDialogBuilder?.setNegativeButton(resources.getString(R.string.qiandao_dianjifanhui), null)
                    mDialogBuilder?.setCancelable(false)
                    if (mDialogBuilder != null) {
                        alertDialog = mDialogBuilder?.create()
                    } else {
                        alertDialog = null
                    }
                    if (alertDialog != null) {
                        alertDialog?.show()
                    }
                }

                // otherData is handled exactly like Failure: reload the score view, then show the
                // failure dialog.
                override fun otherData(s: String?) {
                    mScoreView.initData()
                    mDialogBuilder?.setTitle(resources.getString(R.string.qiandao_shibai))
                    mDialogBuilder?.setMessage(resources.getString(R.string.qiandao_shibai_1))
                    mDialogBuilder?.setNegativeButton(resources.getString(R.string.qiandao_dianjifanhui), null)
                    mDialogBuilder?.setCancelable(false)
                    if (mDialogBuilder != null) {
                        alertDialog = mDialogBuilder?.create()
                    } else {
                        alertDialog = null
                    }
                    if (alertDialog != null) {
                        alertDialog?.show()
                    }
                }
            }, BaseMessageReciver(), null
        )
    }

    // Besides returning the colour, this paints the title bar white when fromUserCenter is set, so
    // whichever of this call and onCreate's tint runs later decides the bar's colour.
    override fun getContent_show_top_color(): String {
        val s: String
        if (fromUserCenter) {
            mTitileBar.setBackgroundColor(Color.WHITE)
            s = "#333333"
        } else {
            s = super.getContent_show_top_color()
        }
        return s
    }

    override fun whenOfflineFinishPage(): Boolean {
        return true
    }
}
