/*
 * Restores, stores and applies the extra app configuration the server sends. saveBuffer writes a
 * raw JSON string to MMKV, and readBuffer reads that same entry back, parses it into an
 * OtherConfigReceiver and passes it to init. init copies the receiver into the static
 * AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig fields and the server config info for the
 * given context. It also copies a few values into Tsign, GETBadInterceptor, the payment SDK and
 * the write provider, and decrypts encrypted credentials with keys built from two app string
 * resources. init does nothing unless the receiver's state is true.
 */
package com.fenralia.app.model.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log

import beecloudpaysdk.utils.net.PayDataInvokeUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.torvarex.write.IWriteProvider
import com.fenralia.app.assembly.common.MD5Encoder
import com.fenralia.app.assembly.util.otherLoad
import com.fenralia.app.cloud.ijkplayersdk.auth.AesCBC
import com.fenralia.app.model.news.OtherConfigReceiver
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig.getAppServerConfigInfo
import com.alveto.appfactnet.utils.GETBadInterceptor
import com.alveto.appfactnet.utils.Tsign
import com.tencent.mmkv.MMKV

import org.json.JSONObject

object OtherConfigUtil {

    /**
     * Replays the cached configuration, for example before a fresh copy arrives. With no cache
     * entry, or an empty one, nothing is applied. Broken JSON makes the JSONObject constructor
     * throw; the catch prints the error and leaves the global config as it was.
     */
    @JvmStatic
    fun readBuffer(context: Context) {

        // The MMKV id and key here must match the ones saveBuffer writes, or the cache is never
        // found.
        val kv: MMKV = MMKV.mmkvWithID("CACHE_CONFIGURATION")
        val cache = kv.getString("CACHE_OTHER_CONFIGURATION", null)
        if (!cache.isNullOrEmpty()) {
            try {
                val json = JSONObject(cache)
                val receiver = OtherConfigReceiver()
                // After this parse, init applies nothing unless the receiver's state is true. A
                // cached payload whose state reads false has no effect.
                receiver.readFromJson(json)
                init(receiver, context)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }


        }
    }

    /**
     * Stores the server's JSON text as is, without checking it. An empty string is skipped and the
     * previous cache is kept. Any other text replaces the cache, even malformed text, which only
     * fails later when readBuffer parses it and then logs a stack trace.
     */
    @JvmStatic
    fun saveBuffer(json: String) {

        if (json.length > 0) {
            Log.w(
                "APPTAG",
                "存取其他配置"
            )
            MMKV.mmkvWithID("CACHE_CONFIGURATION").putString("CACHE_OTHER_CONFIGURATION", json)
        }
    }


    /**
     * Copies one parsed configuration into the global static config. All the work sits in a single
     * try block. If any step throws, for example a decrypt call, a substring or a provider lookup,
     * the remaining assignments are skipped, the ones already made stay in place, and the error is
     * only printed. This leaves a partly updated config with no signal to the caller.
     */
    @JvmStatic
    fun init(result: OtherConfigReceiver, context: Context){

        if (result.state) {
            try {
                // The flags and names from here to the image section are copied every time. A null
                // or false value from the server therefore replaces the previous value, unlike the
                // host and image fields further down, which change only when the new value is
                // non-empty.
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.wallet_mini_program_id =
                    result.getWallet_mini_program_id();
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.wallet_mini_program_url =
                    result.getWallet_mini_program_url();
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.service_key =
                    result.getService_key();
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.access_key_id =
                    result.access_key_id;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.access_key_secret =
                    result.access_key_secret;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.content_show_open =
                    result.content_show_open;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_thirdparty =
                    result.search_thirdparty;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_category =
                    result.open_search_category
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_spider =
                    result.open_search_spider;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_spider_name =
                    result.search_spider_name;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_article =
                    result.open_search_article;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_article_name =
                    result.search_article_name;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_video =
                    result.open_search_video
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_video_name =
                    result.search_video_name;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_spider_member =
                    result.open_search_spider_member;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.spider_member_name =
                    result.spider_member_name;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_live =
                    result.open_search_live;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_live_name =
                    result.search_live_name;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_long_video =
                    result.open_search_long_video;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_long_video_name =
                    result.search_long_video_name;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_audio =
                    result.open_search_audio;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_audio_name =
                    result.search_audio_name;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_wiki =
                    result.open_search_wiki;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_wiki_name =
                    result.search_wiki_name;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.t_sign =
                    result.t_sign;
                // Tsign keeps its own static copy of t_sign, so the value is written to both
                // places. Any change to how t_sign is applied has to touch both assignments.
                Tsign.t_sign = result.t_sign;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_shortvid =
                    result.open_search_shortvid;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_shortvid_name =
                    result.search_shortvid_name;
                // The ebook fields in OtherConfig are filled from the receiver's book fields,
                // open_search_book and search_book_name, because the names differ on the two
                // sides.
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.open_search_ebook =
                    result.open_search_book;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.search_ebook_name =
                    result.search_book_name;
                //图片裁剪
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut =
                    result.img_cut;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut_2_param =
                    result.img_cut_2_param;
                //视频裁剪
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.video_edit_sdk =
                    result.video_edit_sdk;
                //ios 评分
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.openEvaluateApp =
                    result.ios_score;
                //h5加载图
                val h5LoadImg = result.getmH5LoadImg()
                // Each image URL is stored on the server config info and passed to otherLoad. The
                // loading, network and no-content images are also given to savePlaceholderPath
                // under the keys "loading", "network" and "noContent". The H5 load image and the
                // audio background image are not. A null or empty URL skips every step, so the
                // previously stored URL stays.
                if (!h5LoadImg.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).setH5LoadImg(result.getmH5LoadImg())
                    otherLoad(context, result.getmH5LoadImg())

                }

                ////加载图
                val loading = result.getLoading()
                if (!loading.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).setLoading(result.getLoading())
                    otherLoad(context, result.getLoading())


                    savePlaceholderPath(context, "loading", loading)

                }
                ////无网图
                val network = result.getNetwork()
                if (!network.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).setNetwork(result.getNetwork())
                    otherLoad(context, result.getNetwork())



                    savePlaceholderPath(context, "network", network)
                }

                ////无数据图
                val noContent = result.getNoContent()
                if (!noContent.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).setNoContent(result.getNoContent())
                    otherLoad(context, result.getNoContent())

                    savePlaceholderPath(context, "noContent", noContent)
                }

                ////音频页背景图
                val audioBgImage = result.getAudioBgImage()
                if (!audioBgImage.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).setAudioBgImage(result.getAudioBgImage())
                    otherLoad(context, result.getAudioBgImage())


                }
                ///爬虫
                val hostSpider = result.getHostSpider()
                // From here to crms, every host follows the same rule: a null or empty value never
                // clears the stored host and only a non-empty value replaces it. hostSpider,
                // member and cdn_member go to OtherConfig; the rest go to the server config info
                // for this context.
                if (!hostSpider.isNullOrEmpty()) {
                    AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.hostSpider =
                        result.getHostSpider()
                }
                ///会员
                val member = result.getMember()
                if (!member.isNullOrEmpty()) {
                    AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.member =
                        result.getMember()
                }
                ////CDN会员
                val cdn_member = result.cdn_member
                if (!cdn_member.isNullOrEmpty()) {
                    AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.cdn_member =
                        result.cdn_member
                }
                ///cms
                val cms = result.getCms()
                if (!cms.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).cms = result.getCms()
                }
                //CDn CMS
                val cdn_cms = result.cdn_cms
                if (!cdn_cms.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).cdn_cms = result.cdn_cms
                }
                //CDN app 服务
                val cdn_app_api = result.cdn_app_api
                if (!cdn_app_api.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).cdn_app_api = result.cdn_app_api
                    // The CDN app API host is also copied into the static
                    // GETBadInterceptor.CDN_AppAPI field. That field therefore changes only when a
                    // non-empty cdn_app_api arrives, just like the config info field.
                    GETBadInterceptor.CDN_AppAPI =
                        result.cdn_app_api;
                }
                ///机器人
                val robot = result.getRobot()
                if (!robot.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).robot = result.getRobot()
                }
                //CDn 机器人
                val cdn_robot = result.cdn_robot
                if (!cdn_robot.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).cdn_robot = result.cdn_robot
                }
                //数据匹配
                val facade = result.getFacade()
                if (!facade.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).facade = result.getFacade()
                }
                //CDn 数据匹配
                val cdn_facade = result.cdn_facade
                if (!cdn_facade.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).cdn_facade = result.cdn_facade
                }
                //epaper API服务
                val epaper_api = result.getEpaper_api()
                if (!epaper_api.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).epaper_api = result.getEpaper_api()
                }
                //CDN Epaper API服务
                val cdn_epaper_api = result.cdn_epaper_api
                if (!cdn_epaper_api.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).cdn_epaper_api = result.cdn_epaper_api
                }
                //vms
                val vms = result.getVms()
                if (!vms.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).vms = result.getVms()
                }
                //cdn_vms
                val cdn_vms = result.cdn_vms
                if (!cdn_vms.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).cdn_vms = result.cdn_vms
                }
                //wss
                val wss = result.getWss()
                if (!wss.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).wss = result.getWss()
                }
                //评论
                val comment_client = result.getComment_client()
                if (!comment_client.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).comment_client = result.getComment_client()
                }
                //评论CDN
                val cdn_comment_client = result.cdn_comment_client
                if (!cdn_comment_client.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).cdn_comment_client = result.cdn_comment_client
                }
                //crp
                val crp = result.getCrp()
                if (!crp.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).crp = result.getCrp()
                }
                //crms
                val crms = result.crms
                if (!crms.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).crms = result.crms
                }
                //cdn_crms
                val cdn_crms = result.cdn_crms
                if (!cdn_crms.isNullOrEmpty()) {
                    getAppServerConfigInfo(context).cdn_crms = result.cdn_crms
                }

                // These switches, the push settings, feedbackLogin, weimob_client_id, app_api and
                // integralConfig are copied with no emptiness check, so whatever the server sends
                // replaces the old value.
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.login_play =
                    result.getLogin_play();
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.needInterestLabels =
                    result.isNeedInterestLabels();
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.needUserBehavior =
                    result.isNeedUserBehavior();

                ///数据收集
                Log.w(
                "OtherConfigUtil",
                "reset data collect url"
                );
                // The task list is replaced only when the receiver holds a non-null one, so a
                // payload without tasks keeps the previous list.
                if (result.tasks != null){
                    AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.tasks = result.tasks;
                }

                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.openPush = result.isOpenPush()
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.push_day = result.getPush_day()
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.feedbackLogin = result.feedbackLogin

                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.weimob_client_id = result.weimob_client_id

                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.app_api = result.app_api

                //积分兑换
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.integralConfig = result.getIntegral_config()
                // Both decryption inputs come from string resources. Each resource is MD5-encoded,
                // lowercased and cut with substring(8, 24), which keeps the 16 characters from
                // index 8 through 23. If the encoded string is shorter than 24 characters,
                // substring throws and the catch ends init here. All the credential, alignment,
                // statement, privacy and write-provider fields below then stay unassigned.
                val tenantid = context.getResources().getString(R.string.tenantid)
                val httprequest_encrypt_key =
                    context.getResources().getString(R.string.httprequest_encrypt_key)
                val tenantid_md5 = MD5Encoder.encode(tenantid).lowercase()
                val tenantid_key = tenantid_md5.substring(8, 24);
                val key_md5 = MD5Encoder.encode(httprequest_encrypt_key).lowercase()
                val key = key_md5.substring(8, 24);
                // A null encrypted field is replaced by an empty string before decrypt is called
                // with tenantid_key and key. The decrypted results are handled as possibly null,
                // which is why every use below goes through ?.trim().
                val vms_cdn_iv =
                    AesCBC.getInstance().decrypt(result.getVms_cdn_iv() ?: "", "utf-8", tenantid_key, key, true)
                val vms_cdn_key =
                    AesCBC.getInstance().decrypt(result.getVms_cdn_key() ?: "", "utf-8", tenantid_key, key, true)
                val cps_access_key =
                    AesCBC.getInstance().decrypt(result.getCps_access_key() ?: "", "utf-8", tenantid_key, key, true)
                val cps_access_secret =
                    AesCBC.getInstance().decrypt(result.getCps_access_secret() ?: "", "utf-8", tenantid_key, key, true)
                val beecloud_app_id =
                    AesCBC.getInstance().decrypt(result.getBeecloud_app_id() ?: "", "utf-8", tenantid_key, key, true)
                val beecloud_app_secret =
                    AesCBC.getInstance().decrypt(result.getBeecloud_app_secret() ?: "", "utf-8", tenantid_key, key, true)
                val pay_weixin_app_id =
                    AesCBC.getInstance().decrypt(result.getPay_weixin_app_id() ?: "", "utf-8", tenantid_key, key, true)
                val xinzhi_token = AesCBC.getInstance()
                    .decrypt(result.getXinzhi_token() ?: "", "utf-8", tenantid_key, key, true)

                //支付数据初始化
                PayDataInvokeUtils.initPublicParams(
                    cps_access_secret?.trim(),
                    cps_access_key?.trim(),
                    result.getCps()?.trim()
                )


                // morefun_secret is decrypted once to test whether the result is empty, then
                // decrypted again to store it. An empty or null result leaves the previously
                // stored morefun_secret unchanged.
                if (!TextUtils.isEmpty(
                        AesCBC.getInstance().decrypt(
                            result.morefun_secret,
                            "utf-8",
                            tenantid_key,
                            key,
                            true
                        )
                    )
                ) {
                    AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.morefun_secret =
                        AesCBC.getInstance()
                            .decrypt(result.morefun_secret, "utf-8", tenantid_key, key, true)
                }
                // The decrypted credentials are stored trimmed. If a decrypt returns null, the
                // field becomes null and overwrites any earlier value, because these assignments
                // have no emptiness check.
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_iv =
                    vms_cdn_iv?.trim();
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.vms_cdn_key =
                    vms_cdn_key?.trim();
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.beecloud_app_id =
                    beecloud_app_id?.trim();
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.beecloud_app_secret =
                    beecloud_app_secret?.trim();
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.pay_weixin_app_id =
                    pay_weixin_app_id?.trim();
                // The alignment values, statement and privacy names and
                // is_hidden_join_spider_idcard are copied with no emptiness check. They change on
                // every successful call.
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.source_time_align =
                    result.getSource_time_align()
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.title_align =
                    result.getTitle_align()

                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.statement_name =
                    result.statement_name;
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.privacy_name =
                    result.privacy_name;

                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.xinzhi_token =
                    xinzhi_token?.trim();
                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.is_hidden_join_spider_idcard =
                    result.isIs_hidden_join_spider_idcard()

                AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.appWriteIsSimple = result.isAppWriteIsSimple()

                // appWriteIsSimple goes both to OtherConfig and to the IWriteProvider service
                // looked up through ARouter. If navigation returns null, for example when no
                // provider is registered, the safe call skips it and only the OtherConfig field is
                // set.
                val write = ARouter.getInstance().navigation(IWriteProvider::class.java)
                write?.appWriteIsSimple(result.isAppWriteIsSimple());




            } catch (e: Exception) {
                // Printing the stack trace is the only handling here. Fields assigned before the
                // failure keep their new values, and the rest keep their old ones.
                e.printStackTrace()
            }
        }
    }
}
