/*
 * Static helpers that control audio playback. They stop the audio server and dismiss the
 * "AUDIO_READ_NEWS" float window, and start the live or on-demand play service with an integer
 * "Action" extra. They also send "ShowAction" and "HideAction" broadcasts through
 * LocalBroadcastManager, which reach only receivers inside this app process.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvarex.audioserver.APSHelper;
import com.lzf.easyfloat.EasyFloat;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.service.AudioLivePlayService;
import com.fenralia.app.newsmodule.service.AudioVodPlayService;

public class KillMusicUtils {

    public static void stopAPS(Context mContext) {
        // A null context returns before anything runs, so the read-news float window stays open
        // too.
        if(null==mContext){
            return;
        }
        APSHelper.requestStopService(mContext);
        hideReadNewsWin();
    }

    public static void hideFloatWin(Context mContext) {
        Intent intent=new Intent();
        intent.setAction("HideAction");
        // Nothing is sent directly to a window; whichever receiver is registered for "HideAction"
        // does the hiding.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }


    public static void hideReadNewsWin() {
        EasyFloat.dismissAppFloat("AUDIO_READ_NEWS");
    }


    /***
     * 音频点播
     */
    public static void audioVodAction(Context mContext, int action) {
        Intent intent=new Intent();
        intent.putExtra("Action",action);
        intent.setClass(mContext,AudioVodPlayService.class);
        // startService creates the service if it is not running and otherwise delivers the intent
        // to the running instance, so every call reaches it with the given action.
        mContext.startService(intent);
    }


    /***
     * 广播直播
     */
    public static void audioLiveAction(Context mContext, int action) {
        Intent intent=new Intent();
        intent.putExtra("Action",action);
        intent.setClass(mContext,AudioLivePlayService.class);
        mContext.startService(intent);
    }


    /***
     * 发 送开启播放广播
     */
    public static void sendShowFloatWinMsg(Context mContext,ArticleItem articleItem, CatalogItem catalogItem,boolean isAlbum) {
        Intent intent = new Intent();
        intent.setAction("ShowAction");
        // articleItem and catalogItem are put into the intent as extras, so their types must be
        // ones an Intent can carry.
        intent.putExtra("data",articleItem);
        intent.putExtra("catalog",catalogItem);
        intent.putExtra("isAlbum",isAlbum);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /***
     * 向直播和点播服务发送动作 4，并隐藏悬浮窗
     */
    public static void hidAudioExcludeFM(Context mContext) {
        audioLiveAction(mContext, 4);
        audioVodAction(mContext, 4);
        KillMusicUtils.hideFloatWin(mContext);
    }

}
