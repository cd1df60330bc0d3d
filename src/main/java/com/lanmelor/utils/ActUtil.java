/*
 * Builds explicit intents for a few screens, attaching extras where a screen needs them, and hands
 * each one to startAct. startAct launches the intent, and if that throws it retries once with
 * FLAG_ACTIVITY_NEW_TASK. The creation-center entry also records a report event before it
 * launches.
 */
package com.lanmelor.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quaroTo.TXReportManager;
import com.fenralia.app.newsmodule.activity.Component105Type1Activity;
import com.fenralia.app.newsmodule.activity.Component105Type3Activity;
import com.fenralia.app.newsmodule.activity.audio.AudioAnchorWorksActivity;
import com.fenralia.app.newsmodule.drama.AnchorHeatRankList;
import com.lanmelor.activity.creation.CreationCenterActivity;

/**
 * 类描述：跳转界面的工具类
 */
public class ActUtil {

    public static final String DATA   = "data";
    public static final String ID     = "id"  ;
    public static final String URL    = "url" ;

    /**
     *   创作中心
     * @param context
     */
    public static void startCreationcCenter(Context context) {

        // The report is sent before the launch, so it is recorded even when startAct later fails
        // and only logs the error.
        TXReportManager.getInstance().publish_creation("创作中心", 0L);
        Intent intent = new Intent(context, CreationCenterActivity.class);
        startAct(context, intent);
    }

    /**
     * 主播作品列表
     * @param context
     * @param data
     */
    public static void startAudioAnchorWorks(Context context, AnchorHeatRankList.ListBean data) {

        Intent intent = new Intent(context, AudioAnchorWorksActivity.class);
        // With null data the screen is still opened, just without any extras.
        if(data != null) {

            intent.putExtra(DATA, data);
            // Concatenating with an empty string turns each value into text, so a null reference
            // field arrives as the literal "null" rather than as a missing extra.
            intent.putExtra("anchorId", ""+data.getId());
            intent.putExtra("anchorName", "" + data.getNickname());
            intent.putExtra("anchorAvatar", ""+data.getAvatar());
            intent.putExtra("anchorPlayCount", "" + data.getArticleViews());
        }

        startAct(context, intent);
    }


    /**
     * 根据类型打开对应的页面
     * @param context
     * @param type   类型 1、2、3，其他类型不指定目标页面
     */
    public static void startComponent105(Context context, int type) {


        Intent intent = new Intent();

        // Any type other than 1, 2 or 3 leaves the intent with no target class. startAct still
        // tries it and only logs the resulting exception.
        switch (type) {

            case 1:
            case 2:
                intent.setClass(context, Component105Type1Activity.class);
                break;
            case 3:
                intent.setClass(context, Component105Type3Activity.class);
                break;
        }

        // Types 1 and 2 share one activity, so passing the raw value is what lets that screen see
        // which of the two was requested.
        intent.putExtra(DATA, type);
        startAct(context, intent);
    }


    /**
     * 跳转方法   只写一个 可以异常做特殊处理
     * @param context
     * @param in
     */
    public static void startAct(Context context, Intent in) {
        try {
            context.startActivity(in);
        } catch (Exception e) {
            Log.e("Tag", e.toString());
            try {
                // A non-activity context can only start an activity in a new task. The flag is
                // added to the caller's own intent object, and a failed retry is only logged,
                // never reported back.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            } catch (Exception e1) {
                Log.e("Tag", e1.toString());
            }
        }
    }
}
