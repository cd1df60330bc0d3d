/*
 * Application-wide lifecycle listener that drives a floating audio window, a video play event and
 * inflater factory cleanup. On resume it keeps the "AUDIO_READ_NEWS" float open while an
 * AudioAlbumDetailActivity is in front, and packs it up when another activity resumes. Pausing and
 * destroying a HeBeiXMLDetailActivity posts a MicroLiveDetailItemVideoPlayEvent to EventBus
 * carrying false and true respectively. Destroy also releases an InflateFactory2Impl.
 */
package com.fenralia.app.appfactory.dexapplication;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.factory2.app.Factory2Activity;
import com.gardavia.HeBeiXMLDetailActivity;
import com.lzf.easyfloat.EasyFloat;
import com.fenralia.app.newsmodule.activity.audio.AudioAlbumDetailActivity;
import com.fenralia.app.newsmodule.activity.microlive.MicroLiveDetailItemVideoPlayEvent;
import com.fenralia.app.reslib.util.infalte.InflateFactory2Impl;
import com.utils.read.AudioFloatManager;

import org.greenrobot.eventbus.EventBus;

public class ActivityLifeRecycle implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (activity instanceof AudioAlbumDetailActivity){
           // Pack-up is turned off while the album page is shown, so a float already on screen is
           // opened in full.
           AudioFloatManager.Companion.getInstance(activity).setCanPackUp(false);
           if (EasyFloat.appFloatIsShow("AUDIO_READ_NEWS")){
               AudioFloatManager.Companion.getInstance(activity).open();
           }
        }else {
            // When canPackUp is false, the album page was the last one resumed. Setting it back to
            // true first makes this branch run once per return from that page, not on every
            // resume.
            if (!AudioFloatManager.Companion.getInstance(activity).getCanPackUp()){
                AudioFloatManager.Companion.getInstance(activity).setCanPackUp(true);
                if (EasyFloat.appFloatIsShow("AUDIO_READ_NEWS")){
                    AudioFloatManager.Companion.getInstance(activity).packUp();
                }
            }
        }

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (activity != null && activity instanceof HeBeiXMLDetailActivity) {
            MicroLiveDetailItemVideoPlayEvent event = new MicroLiveDetailItemVideoPlayEvent();
            event.setData(false);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Factory2Activity instances are skipped. For other activities the inflater's Factory2 is
        // released only when it is an InflateFactory2Impl, so factories of other types are left
        // alone.
        if (!(activity instanceof Factory2Activity)) {
            if (activity.getLayoutInflater() != null &&
                    activity.getLayoutInflater().getFactory2() != null && (activity.getLayoutInflater().getFactory2() instanceof InflateFactory2Impl)) {
                InflateFactory2Impl factory2 = (InflateFactory2Impl) activity.getLayoutInflater().getFactory2();
                factory2.destory();
            }
        }

        // Posts true, the counterpart of the false posted on pause.
        if (activity != null && activity instanceof HeBeiXMLDetailActivity) {
            MicroLiveDetailItemVideoPlayEvent event = new MicroLiveDetailItemVideoPlayEvent();
            event.setData(true);
            EventBus.getDefault().post(event);
        }
    }
}
