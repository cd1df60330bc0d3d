/*
 * Builds the splash playlist. It loads the app configuration from the server, or from the MMKV
 * cache or a bundled asset when offline or when the server reports failure. It turns the
 * configured start images into entries, then fetches one more ad from one of two ad sources chosen
 * by the config's ad type. Two lists collect state across these steps, image entries and countdown
 * entries, and the ad step posts both to their LiveData when it ends, whether it succeeds or
 * fails. Separately, initConfigData also starts an other-config request.
 */
package com.ralrevo.app

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.fenralia.app.admode.IAdResultItem
import com.fenralia.app.admode.ssp.bean.SSPAdModel
import com.fenralia.app.appfactory.utils.OtherConfigCallBack
import com.fenralia.app.appfactory.utils.ServerConfigRx
import com.fenralia.app.assembly.app.AppDoSomething
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.assembly.util.AssetsManager
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.OtherConfigReceiver
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.AdApiUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.appcloud.project.gxapp.model.utils.MyUtils
import com.tencent.mmkv.MMKV
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.Call

class SplashViewModel : ViewModel() {
    /**
     * Image entries in play order: configured start images first (adFrom 1), then any fetched ad
     * (adFrom 2), because the ad step only runs after the config images are added.
     */
    private var splashList: MutableList<SplashImageLoadData> = mutableListOf()
    /**
     * Countdown entries: type 1 holds the total seconds of the configured images, type 2 the total
     * of a fetched ad, each with its own skip flag.
     */
    private var splashCounterList: MutableList<SplashCountTypeData> = mutableListOf()
    /**
     * Filled by initServerConfig from either server or cached JSON; its ad_type and position_id
     * decide which ad source initAdType uses.
     */
    var cacheConfigInfo: AppFactoryGlobalConfig.ServerAppConfigInfo? = null
    /**
     * Raw configuration JSON text; loadLocalConfig reloads it from MMKV and falls back to the
     * bundled asset when it is blank.
     */
    private var configCache: String? = ""
    private var splashListLiveData: MutableLiveData<List<SplashImageLoadData>>? = null
    private var splashCounterLiveData: MutableLiveData<List<SplashCountTypeData>>? = null

    /**
     * Both LiveData holders are created here, before any load step can post to them.
     */
    init {
        cacheConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(AppDoSomething.doSomething.app)
        splashList.clear()
        splashListLiveData = MutableLiveData()
        splashCounterList.clear()
        splashCounterLiveData = MutableLiveData()
    }


    /**
     * Offline goes straight to the cached or bundled config; online asks the server, whose failure
     * callbacks fall back to the same local path, and both routes end in initAdType.
     */
    fun initConfigData() {
        val fullResult = MMKV.defaultMMKV().getString("CACHE_CONFIGURATION", "")
        configCache = fullResult.orEmpty()
        if (!MyUtils.isNetworkAvailable(AppDoSomething.doSomething.app)) {
            //没网络
            loadLocalConfig()
        } else {
            loadConfigData()
        }
        // Runs whatever the network state, without waiting for the splash config.
        initOtherConfig()
    }

    private fun loadConfigData() {
        val serverConfigRx = ServerConfigRx()
        serverConfigRx.isLoadCachedData = true
        serverConfigRx.loadServerConfig(object : ServerConfigRx.ConfigSecondNavCallBack {
            override fun onBaseReady(jsonObject: JSONObject?) {
                // A null object does nothing here, while a missing or false state falls back to
                // the local config.
                if (jsonObject != null && !jsonObject.optBoolean("state", false)) {
                    loadLocalConfig()
                }

            }

            override fun onFailed() {
                loadLocalConfig()
            }

            override fun onAllReady(jsonObject: JSONObject?) {
                // With a null jsonObject the comparison yields null rather than false, so the
                // fallback is skipped and initServerConfig receives null data.
                if (jsonObject?.optBoolean("state", false) == false) {
                    //初始化配置失败 应该使使用本地配置
                    loadLocalConfig()
                    return
                }

                val configData = jsonObject?.optJSONObject("data")
                cacheConfigInfo?.initServerConfig(configData, AppDoSomething.doSomething.app)

                Log.e("11111111", "11111111 ==== ${cacheConfigInfo?.starting_imgs_arr?.size}")

                cacheConfigInfo?.run {

                    val imgList = starting_imgs_arr

                    imgList?.run {
                        // A zero or missing show time becomes 1 second per image: startShowTime 0
                        // with three images gives three 1-second entries.
                        val time = cacheConfigInfo?.startShowTime?.run {
                            if (this == 0) {
                                1
                            } else {
                                this
                            }
                        }?:1

                        val adTime = time


                        for (imgUrl in imgList) {

                            addAdImageData(imgUrl, "", "", adTime, 1)
                        }

                        // equals on a nullable String returns false for null, so only the exact
                        // string "1" makes the start images skippable.
                        val isSkip = cacheConfigInfo?.startImageIsSkip.equals("1")
                        //走配置文件广告
                        splashCounterList.add(SplashCountTypeData(1, adTime * imgList.size,isSkip))

                    }
                }
                // Called only after the config is applied, because initAdType reads ad_type and
                // position_id from it.
                initAdType()
            }

        }, true)
    }


    private fun loadLocalConfig() {

        configCache = MMKV.defaultMMKV().getString("CACHE_CONFIGURATION", "") ?: ""

        // An error while reading the asset is caught here, leaving configCache as it was.
        runCatching {
            if (configCache == null || configCache == "") {
                configCache = AssetsManager.getTextFromAssetsFile(
                        AppDoSomething.doSomething.app,
                        AppDoSomething.doSomething.app.getString(R.string.app_global_configpath)
                )
            }
        }
        configCache?.run {
            val dataStr = JSONObject(this)
            val configData = dataStr?.optJSONObject("data")
            cacheConfigInfo?.initServerConfig(configData, AppDoSomething.doSomething.app)

            cacheConfigInfo?.run {

                val imgList = starting_imgs_arr

                imgList?.run {
                    // Same rule as the network path: a zero or missing show time counts as 1
                    // second.
                    val time = cacheConfigInfo?.startShowTime?.run {
                        if (this == 0) {
                            1
                        } else {
                            this
                        }
                    }?:1

                    val adTime = time


                    for (imgUrl in imgList) {

                        addAdImageData(imgUrl, "", "", adTime, 1)
                    }

                    //走配置文件广告
                    val isSkip = cacheConfigInfo?.startImageIsSkip.equals("1")
                    splashCounterList.add(SplashCountTypeData(1, adTime * imgList.size,isSkip))
                }
            }
        }
        // Reached on every path, so local config is also followed by the ad step.
        initAdType()

    }

    //加载资源宝广告
    private fun loadAdConfig() {
        // Every callback posts both lists, so observers receive them after failure, success or
        // other data alike.
        DataInvokeUtil.getStartAdInfo(object : LoadNetworkBack<BaseMessageReciver> {
            override fun Failure(baseMessageReciver: Any?) {
                splashListLiveData?.postValue(splashList)
                splashCounterLiveData?.postValue(splashCounterList)

            }

            override fun Success(message: BaseMessageReciver?) {

                // Sums per-ad seconds, counting a 0-second ad as 1: ads of 5, 0 and 3 seconds give
                // 9, while each image entry keeps its raw seconds.
                var countdown = 0

                message?.run {
                    if (state) {
                        val advertJson = orginData.optString("data")

                        val advertData = JSON.parseObject(
                                advertJson,
                                AdvertData::class.java
                        )

                        advertData?.run {
                            // True only for a non-null, non-empty list.
                            if (auto?.isEmpty()==false) {
                                for (adData in auto!!) {
                                    addAdImageData(adData.url, adData.audio, adData.turn_url, adData.seconds, 2)
                                    countdown += if (adData.seconds !=0) adData.seconds else 1
                                }
                                // The skip flag is read from the raw data object, not from the
                                // parsed AdvertData.
                                val isSkip = orginData.optJSONObject("data").optString("is_skip").equals("1")
                                splashCounterList.add(SplashCountTypeData(2, countdown,isSkip))

                            }
                        }
                    }
                }
                splashListLiveData?.postValue(splashList)
                splashCounterLiveData?.postValue(splashCounterList)
            }

            override fun otherData(result: String?) {
                splashListLiveData?.postValue(splashList)
                splashCounterLiveData?.postValue(splashCounterList)
            }

        }, BaseMessageReciver())
    }

    //加载GX广告
    private fun loadAfpConfig() {
        val adPosId = "" + cacheConfigInfo?.position_id
        val adCall = AdApiUtils.getAdApi().getImgAdData(AdApiUtils.parseSSPParam(adPosId, AdApiUtils.SSP_ID))
        // Both the failure and the empty-result paths post the lists unchanged, holding only the
        // configured images.
        adCall.enqueue(object : AdApiUtils.SimpleAdCallBack<SSPAdModel>(SSPAdModel::class.java) {
            override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                splashListLiveData?.postValue(splashList)
                splashCounterLiveData?.postValue(splashCounterList)
            }

            override fun onResponse(result: SSPAdModel?) {
                if (result != null && !result.adResults.isNullOrEmpty()) {
                    // Only the first result is used; its click URL, image URL and show time all
                    // come through the IAdResultItem cast.
                    val clickJumpUrl: String? = (result.adResults[0] as IAdResultItem).clickJumpUrl
                    val url: String? = (result.adResults[0] as IAdResultItem).srcUrl
                    // Loads the image into Glide's cache ahead of display.
                    Glide.with(AppDoSomething.doSomething.app).load(url).preload()
                    val time: Int = (result.adResults[0] as IAdResultItem).showTime
                    // A null image URL adds no image entry, yet the countdown entry below is still
                    // added.
                    url?.let {
                        addAdImageData(it, "", clickJumpUrl, time, 2)

                    }
                    // Ads from this source are never skippable.
                    val isSkip = false
                    splashCounterList.add(SplashCountTypeData(2, time,isSkip))
                    splashListLiveData?.postValue(splashList)
                    splashCounterLiveData?.postValue(splashCounterList)
                } else {
                    splashListLiveData?.postValue(splashList)
                    splashCounterLiveData?.postValue(splashCounterList)
                }
            }

        })
    }

    /**
     * 加载不同类型的广告
     */
    private fun initAdType() {
        // ad_type 1 uses loadAdConfig, 2 uses loadAfpConfig when position_id is positive, and any
        // other value follows DataInvokeUtil.OpenAfpAdv; with no positive position id the lists
        // are posted as they stand.
        when (cacheConfigInfo?.ad_type) {
            1 -> {
                //资源宝广告
                loadAdConfig()
            }
            2 -> {
                //GX广告
                if (cacheConfigInfo!!.position_id > 0) {
                    loadAfpConfig()
                } else {
                    splashListLiveData?.postValue(splashList)
                    splashCounterLiveData?.postValue(splashCounterList)
                }
            }
            else -> {
                //走原来逻辑
                if (DataInvokeUtil.OpenAfpAdv) {
                    //GX
                    if (cacheConfigInfo!!.position_id > 0) {
                        loadAfpConfig()
                    } else {
                        splashListLiveData?.postValue(splashList)
                        splashCounterLiveData?.postValue(splashCounterList)
                    }
                } else {
                    loadAdConfig()
                }
            }
        }
    }

    /**
     * The result is handled inside OtherConfigCallBack; nothing in this class reads it.
     */
    private fun initOtherConfig() {
        DataInvokeUtil.getOtherConfig(OtherConfigCallBack(), OtherConfigReceiver())
    }

    /**
     * adFrom is 1 for configured start images and 2 for fetched ads.
     */
    private fun addAdImageData(url: String?, audio: String?, linkUrl: String?, countdown: Int, adFrom: Int) {
        splashList.add(SplashImageLoadData(url, audio, linkUrl, countdown, adFrom))
    }

    /**
     * Nullable in type, but assigned in init and never cleared, so it is non-null after
     * construction.
     */
    fun getSplashLiveData(): MutableLiveData<List<SplashImageLoadData>>? {
        return splashListLiveData
    }

    fun getSplashCounterLiveData(): MutableLiveData<List<SplashCountTypeData>>? {
        return splashCounterLiveData
    }

    /**
     * Fetches a base JS string on a computation thread and hands it to BaseJsStringObserver on the
     * main thread; this class keeps no result.
     */
    fun getBaseJsString() {
        DataInvokeUtil.getLanmeLorApi().baseJsString
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(BaseJsStringObserver())
    }
}
