/*
 * Fetches an article's facade data, merges it with a short-lived on-disk cache and hands the
 * result to the UI. getFacadeData subscribes to the FacadeApi request on the IO scheduler and
 * handles results on the main thread. It uses only the first element of "data", and only when
 * "state" is true. It reuses support and comment counts cached in multi-process MMKV if they are
 * under a minute old, then writes the bean back. After that it optionally calls postDelay to post
 * a delayed NotifyEvent on EventBus, and finally notifies the listener. postDelay keeps its
 * pending timer in the static disposable, so a newer call cancels the older one.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.util.Log;

import com.fenralia.app.model.FacadeBean;
import com.fenralia.app.newsmodule.fragment.baoliao.api.FacadeApi;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class FacadeInvoker {

    public static long delayTime = 60000;
    /**
     * Pending timer from postDelay; it is static, so all callers share it and each new postDelay
     * cancels whatever is still waiting.
     */
    public static Disposable disposable;
    /**
     * Both methods run on the main thread because the subscription observes on
     * AndroidSchedulers.mainThread(); failed receives the throwable's message.
     */
    public interface onFacadeResponse{
        void failed(String message);
        void getDataSuccess(FacadeBean bean);
    }

    /**
     * Defaults to format 1 and isBack true, which means the 1200 ms delay. It has no listener, and
     * the event is posted.
     */
    public static void getFacadeData(Context context, String articleId){
        getFacadeData(context, articleId, 1,true,null,false);
    }
    public static void getFacadeData(Context context, String articleId, boolean isBack, Boolean noEvent){
        getFacadeData(context, articleId, 1,isBack,null,noEvent);
    }
    public static void getFacadeData(Context context, String articleId,int  format){
        getFacadeData(context,articleId,format,true,null,false);
    }
    /**
     * If "state" is false or "data" is missing or empty, the method does nothing: no event is
     * posted and no listener is called. Only onError reports failures.
     */
    public static void getFacadeData(Context context, String articleId,int  format, boolean isBack, onFacadeResponse responseListener, Boolean noEvent){

        Observable observable = FacadeApi.getSpiderCmsApiJson(context).getFaceData(articleId, format);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JSONObject object) {
                if(object == null ) return;

                if(object.optBoolean("state",false) == true){
                    JSONArray array = object.optJSONArray("data");
                    if(array != null && array.length() != 0) {
                        JSONObject data = array.optJSONObject(0);
                        FacadeBean facadeBean = com.alibaba.fastjson.JSONObject.parseObject(data.toString(), FacadeBean.class);
                        // Counts this view locally, so the cached and returned bean already
                        // include it.
                        facadeBean.hitCount = facadeBean.hitCount + 1;
                        FacadeBean  facadeBean_cache = MMKV.mmkvWithID("FACADE_CACHE_MMKV", MMKV.MULTI_PROCESS_MODE).decodeParcelable("FACADE_CACHE_MMKV" + facadeBean.id, null);
                        // reuse the cached counts when the cache is less than a minute old
                        if (facadeBean_cache != null && System.currentTimeMillis() - facadeBean_cache.currentTime < 60000L) {
                            facadeBean.supportCount = facadeBean_cache.supportCount;
                            facadeBean.commentCount = facadeBean_cache.commentCount;
                            // Keeping the cached timestamp makes the one-minute window count from
                            // the first write, not from each reuse. For example, counts cached at
                            // t=0 are reused at t=40s with currentTime still 0, and a call at
                            // t=70s keeps the fresh server counts.
                            facadeBean.currentTime = facadeBean_cache.currentTime;
                        } else {
                            facadeBean.currentTime= System.currentTimeMillis();
                        }

                        // Stores the merged bean under the per-article key so the next call within
                        // the window sees the same counts.
                        MMKV.mmkvWithID("FACADE_CACHE_MMKV", MMKV.MULTI_PROCESS_MODE).encode("FACADE_CACHE_MMKV" + facadeBean.id, facadeBean);
                        // A single shared key that records the time of the last write for any
                        // article.
                        MMKV.mmkvWithID("FACADE_CACHE_MMKV", MMKV.MULTI_PROCESS_MODE).encode("FACADE_CACHE_TIME_STAMP_KEY", System.currentTimeMillis());

                        if(!noEvent) {
                            postDelay(isBack);
                        }
                        if(responseListener != null){
                            responseListener.getDataSuccess(facadeBean);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("onError","------:"+e.getMessage());
                if(responseListener != null){
                    responseListener.failed( e.getMessage());
                }
                if(!noEvent) {
                    // Errors always use the short 200 ms delay, whatever isBack was.
                    postDelay(false);
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Waits 1200 ms when isBack is true and 200 ms otherwise, then posts NotifyEvent(3).
     * Observable.timer runs on RxJava's computation scheduler by default, so the event is posted
     * from that thread.
     */
    public static void postDelay(boolean  isBack){
        try {
            // Cancelling first collapses rapid calls into one post. If three calls come 100 ms
            // apart, only the last timer fires.
            if (disposable != null)disposable.dispose();
        }catch (Exception e){

        }
        if(isBack)
            disposable = Observable.timer(1200, TimeUnit.MILLISECONDS).subscribe(aLong -> EventBus.getDefault().post(new NotifyEvent((3))));
        else
            disposable =   Observable.timer(200, TimeUnit.MILLISECONDS).subscribe(aLong -> EventBus.getDefault().post(new NotifyEvent((3))));
    }

}
