/*
 * Hosts an AppointmentFragment in the container. A fragment that the FragmentManager has already
 * restored there is reused, so no second copy is added. A newly created fragment gets STATUS set
 * to 1 in its arguments. EventBus registration is made in onCreate and undone in onDestroy. The
 * title bar and the status bar get the same light color.
 */
package com.fenralia.app.appfactory.activity

import android.graphics.Color
import android.os.Bundle
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.myappointment.AppointmentFragment
import com.fenralia.app.model.activity.BaseBackActivity
import org.greenrobot.eventbus.EventBus

//我的预约页面
class MyAppointmentActivity : BaseBackActivity() {
    private lateinit var fragment: AppointmentFragment

    override fun getLayoutResID(): Int {
        return R.layout.activity_my_appointment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的预约")
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // After the activity is recreated, the manager has already put the old fragment back in
        // the container. Looking it up here keeps it from being stacked twice.
        val restored = supportFragmentManager.findFragmentById(R.id.container) as? AppointmentFragment
        fragment = restored ?: AppointmentFragment().apply {
            val bundle = Bundle()
            bundle.putInt("STATUS", 1)
            arguments = bundle
        }
        // The transaction is committed only for a new fragment. When a fragment was restored, the
        // transaction is begun but never committed.
        if (restored == null) {
            fragmentTransaction.add(R.id.container, fragment).commit()
        }
        mTitileBar.setBackgroundColor(Color.parseColor("#f8f8f8"))
        window.statusBarColor= Color.parseColor("#f8f8f8")
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Returns true to the base class's offline hook for this page.
     */
    override fun whenOfflineFinishPage(): Boolean {
        return true
    }
}
