@file:JvmName("SDKKitKt")
@file:JvmMultifileClass

package com.fenralia.app.appfactory.dexapplication

import android.app.Application
import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.drawee.backends.pipeline.Fresco
import com.fenralia.app.assembly.app.AppDoSomething
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.util.ProxyUtil
import com.quaroTo.TXReportManager
import com.tencent.smtt.sdk.QbSdk
import com.utils.SaveLog
import org.xutils.x
import kotlin.concurrent.thread

/**
 * SDK start-up of the application, in three steps: onCreateExt in every process from
 * Application.onCreate, initJGPush once the user has agreed to the privacy policy, and
 * initThreadSDK, the slow SDKs and the usage reports, on threads of their own after the splash is
 * shown.
 */
fun onCreateExt(app: Application) {
    // The router looks up its providers (push, ASR, live...) only after init.
    ARouter.init(app)
    SaveLog.runDelay("SDKKit onCreateExt ARouter")
    // xUtils http/image and Fresco's drawee views need their SDK started before first use.
    x.Ext.init(app)
    Fresco.initialize(app)
    // The network layer reads the app's proxy setting through ProxyUtil's context.
    ProxyUtil.init(app)
    SaveLog.runDelay("SDKKit onCreateExt xUtils Fresco")
    // The app module's start-up work: the modules below reach the Application through it.
    AppDoSomethingImpl().initMust(app)
}

/** Every process: hands the implementation on to the modules and watches the activities. */
fun initMustExt(impl: AppDoSomethingImpl, app: Application) {
    impl.app = app
    AppDoSomething.doSomething = impl
    UserInfo.getMobileDecrypt = impl
    if (!impl.isRegisterActivityLifecycleCallback) {
        app.registerActivityLifecycleCallbacks(impl.callbacks)
        impl.isRegisterActivityLifecycleCallback = true
    }
    impl.registerPushReadOpen()
}

/** Once, after the user has agreed to the privacy policy. */
fun initNormalExt(impl: AppDoSomethingImpl) {
    initJGPush(impl.app)
}

/** Push: starts only after the privacy policy is agreed. */
fun initJGPush(context: Context) {
    JPushInterface.init(context.applicationContext)
    SaveLog.runDelay("SDKKit initJGPush")
}

/**
 * The X5 web core loads on its own thread, so the splash does not wait for it. The usage reports
 * start here too: their SDK starts on a thread of its own and sends the first-open report the
 * privacy consent marked.
 */
fun initThreadSDK(context: Context) {
    val app = context.applicationContext
    TXReportManager.getInstance().init(app as Application)
    thread(name = "initThreadSDK") {
        QbSdk.initX5Environment(app, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {
                SaveLog.runDelay("SDKKit initThreadSDK X5 core")
            }

            override fun onViewInitFinished(isX5: Boolean) {
                SaveLog.runDelay("SDKKit initThreadSDK X5 view $isX5")
            }
        })
    }
}
