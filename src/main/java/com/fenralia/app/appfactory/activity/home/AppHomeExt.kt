/*
 * Holds the home screen's startup helpers as extension functions. They register an IM
 * force-offline listener after background initialisation, load routing classes ahead of use, and
 * prefetch the splash ad. For the splash ad, preStartAd reads the server config and picks one of
 * two fetchers. Each fetcher turns a response into a StartAdItem, preloads its image at screen
 * width and stores the item in MMKV under "START_AD_CACHE". When ads are off, that key is removed.
 * preLoadStartImages warms the image cache from a splash list saved under "START_IMAGE_ARR".
 */
package com.fenralia.app.appfactory.activity.home

import android.content.Context
import android.text.TextUtils

import com.fenralia.app.admode.ssp.bean.SSPAdModel
import com.fenralia.app.appfactory.dexapplication.AppInit
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.assembly.util.preLoad
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.enums.SplashListImgData
import com.fenralia.app.reslib.util.AdApiUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.reslib.util.ModuleReferenceConfig
import com.fenralia.app.sb.live.sdk.AppFacLiveModule
import com.fenralia.app.user.model.UserInfo
import com.fenralia.im.sdk.TXImManager
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.base.IMEventListener

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import retrofit2.Call

/**
 * Returns the listener at once, but it is registered only at the end of the background coroutine.
 * Keep the returned instance and pass the same one to removeIMEventListener to detach it.
 */
fun HomeActivityBase.initSomething(): IMEventListener {

    val imListener = object : IMEventListener() {
        // A forced logout logs the IM exit for the current user and opens OfflineTipsActivity,
        // which takes over the logout or re-login flow.
        override fun onForceOffline() {
            super.onForceOffline()
            AppFacLiveModule.addImExitLog(UserInfo.getUserInfo(this@initSomething));
            OfflineTipsActivity.startActivity(this@initSomething)
        }
    }

    GlobalScope.launch {
        AppInit.initOther(  )

        clearAudioPlayShare()

        // An initIM failure is caught and printed so that the listener below is still added.
        try {
            AppFacLiveModule.initIM(application)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        TXImManager.getInstance().addIMEventListener(imListener)

    }

    return imListener
}


fun removeIMEventListener(listener: IMEventListener) {
    TXImManager.getInstance().removeIMEventListener(listener)
}


//预先加载一些路由用到的类信息
fun Context.preloadClass() {
    // All loads share one try block, so the first class that fails to load stops the loop and the
    // remaining module classes stay unloaded.
    try {
        classLoader.loadClass("com.fenralia.app.nav2.AppHome21Style")
        for (keyValue in ModuleReferenceConfig.moduleRefence.entries) {
            classLoader.loadClass((keyValue.value))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

/**
 * Example: is_ad=1, ad_type=2, position_id=0 removes the cache. ad_type=3 with
 * DataInvokeUtil.OpenAfpAdv true and position_id=5 fetches the AFP ad. A fetch that fails or
 * returns nothing leaves any earlier cached item in place.
 */
fun HomeActivityBase.preStartAd() {
    val mContext = this
    if (AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).is_ad == 1) {
        when (AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).ad_type) {
            1 -> getOldAdInfo(mContext)
            2 -> {
                if (AppFactoryGlobalConfig.getAppServerConfigInfo(mContext).position_id > 0) {
                    getAFPAdInfo(mContext)
                } else {
                    MMKV.defaultMMKV().remove("START_AD_CACHE")
                }
            }
            else -> if (DataInvokeUtil.OpenAfpAdv && AppFactoryGlobalConfig.getAppServerConfigInfo(
                    mContext
                ).position_id > 0
            ) {
                getAFPAdInfo(mContext)
            } else {
                MMKV.defaultMMKV().remove("START_AD_CACHE")
            }
        }
    } else {
        MMKV.defaultMMKV().remove("START_AD_CACHE")
    }
}

/**
 * Sends position_id as the SSP parameter. Only the first ad in a non-empty result is cached,
 * tagged type 2, and failures are ignored.
 */
fun getAFPAdInfo(context: Context) {
    val mHostConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)

    val param = mHostConfigInfo.position_id.toString()

    AdApiUtils.getAdApi().getImgAdData(AdApiUtils.parseSSPParam(param, AdApiUtils.SSP_ID))
        .enqueue(object :
            AdApiUtils.SimpleAdCallBack<SSPAdModel>(SSPAdModel::class.java) {
            override fun onFailure(call: Call<JSONObject>, t: Throwable) {
            }

            override fun onResponse(result: SSPAdModel?) {
                if (result != null && result.adResults.isEmpty().not()) {
                    val item = StartAdItem()
                    item.type = 2
                    item.url = result.adResults[0].clickJumpUrl
                    item.advertImg = result.adResults[0].srcUrl
                    // showTime from the SSP result fills the same count field that the old-style
                    // ad fills from "seconds".
                    item.count = result.adResults[0].showTime
                    item.advertAudio = ""
                    preLoad(
                        context,
                        Utility.getScreenWidth(context),
                        item.advertImg
                    )
                    MMKV.defaultMMKV().encode("START_AD_CACHE", item)
                }
            }

        })
}


/**
 * Reads the ad from the "data" object of a successful response. Missing fields fall back to
 * seconds 1, tag 2 and 0 for the click and navigation ids.
 */
fun getOldAdInfo(context: Context) {
    DataInvokeUtil.getStartAdInfo(object : LoadNetworkBack<BaseMessageReciver?> {
        override fun otherData(data: String?) {}
        override fun Failure(data: Any?) {}
        override fun Success(data: BaseMessageReciver?) {
            if (data != null && data.state) {
                val json = data.orginData.optJSONObject("data")
                if (json != null) {
                    val item = StartAdItem()
                    //1.老广告
                    item.type = 1
                    item.url = json.optString("url")
                    item.advertImg = json.optString("img")
                    item.count = json.optInt("seconds", 1)
                    item.tag = json.optInt("tag", 2)
                    item.click_type = json.optInt("click_type", 0)
                    item.article_id = json.optLong("article_id", 0L)
                    item.article_type = json.optInt("article_type", 0)
                    item.article_title = json.optString("article_title")
                    item.navigate_id = json.optInt("navigate_id", 0)
                    item.navigate_category = json.optInt("navigate_category", 0)
                    item.navigate_title = json.optString("navigate_title")
                    item.advertAudio = json.optString("audio")
                    // When an "imgs" object is present, the server config chooses a URL from it.
                    // An empty result keeps the plain "img" value.
                    val imgs = json.optJSONObject("imgs")
                    if (imgs != null) {
                        val newUrl = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
                            .getImagesNewApi(imgs, context)
                        if (!TextUtils.isEmpty(newUrl)) {
                            item.advertImg = newUrl
                        }
                    }
                    preLoad(context, Utility.getScreenWidth(context), item.advertImg)
                    MMKV.defaultMMKV().encode("START_AD_CACHE", item)
                }
            }
        }
    }, BaseMessageReciver())
}


/**
 * 预加载启动页
 */
fun HomeActivityBase.preLoadStartImages() {
    var data: SplashListImgData? = null
    try {
        // A decode failure is caught and leaves data null, so no images are preloaded.
        data = MMKV.defaultMMKV().decodeParcelable(
            "START_IMAGE_ARR",
            SplashListImgData::class.java
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }

    if (data != null) {
        data.datss!!.forEach {
            preLoad(this, Utility.getScreenWidth(this), it)
        }
    }
}

fun lazyInit(context: Context) {

}
