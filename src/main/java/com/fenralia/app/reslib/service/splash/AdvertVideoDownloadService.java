/*
 * Downloads a list of splash videos into the Download folder on external storage and tracks their
 * local paths in a SplashVideoCache stored in MMKV. Each start reads the cache and derives one
 * target per url, made from the MD5 of the url plus ".mp4". Only slots whose target changed, or
 * that are new, get a download, and a replaced slot's old file is deleted. All downloads are
 * zipped, so the cache is written back once, after every download has emitted. Any failure goes to
 * onError and the cache is not saved. When no download is needed, zip completes without emitting,
 * so nothing is written.
 */
package com.fenralia.app.reslib.service.splash;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.fenralia.app.assembly.common.MD5Encoder;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 开屏广告——视频下载Service;
 */
public class AdvertVideoDownloadService extends Service {

    protected static final String TAG = AdvertVideoDownloadService.class.getName();


    /**
     * Read from MMKV at each start and encoded back in onNext after all downloads succeed.
     */
    private SplashVideoCache splashVideoCache;

    public AdvertVideoDownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Replaced at each start by the cache's path list. Index i corresponds to index i of the
     * incoming url list.
     */
    private List<String> localPaths = new ArrayList<>();
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, Service.START_NOT_STICKY, startId);
        observables.clear();
        // 获得sdcard上 与download路径
        String path = Environment.getExternalStorageDirectory().getPath();
        // getStringArrayListExtra returns null when the extra is missing, and the size() calls
        // below would then throw. The VIDEO_LIST extra is therefore required.
        List<String> url_list = intent.getStringArrayListExtra("VIDEO_LIST");
        // A missing key yields a new, empty SplashVideoCache, which leads to the branch that
        // downloads every url.
        splashVideoCache = MMKV.defaultMMKV().decodeParcelable("SPLASH_CACHE_VIDEO_PATH_COLLECTION", SplashVideoCache.class, new SplashVideoCache());
        localPaths = splashVideoCache.getPaths();

        if(localPaths.size()==0){
            for (int i = 0;i<url_list.size();i++){
                String videoUrl = url_list.get(i);
                // Example: the url at index 0 maps to external storage + "/Download/" + MD5(url) +
                // ".mp4", so the same url always gives the same file.
                String target = path + "/Download/" + MD5Encoder.encode(videoUrl)+".mp4";
                localPaths.add(target);
                observables.add(downVideo1(videoUrl,target));
            }
        }else{
            for (int i = 0;i<url_list.size();i++){
                String videoUrl = url_list.get(i);
                String target = path + "/Download/" + MD5Encoder.encode(videoUrl)+".mp4";

                // Example: two cached paths and three urls. Slot 0 with an unchanged target is
                // skipped. Slot 1 with a different target deletes the old file, replaces the path
                // and downloads. Slot 2 is appended and downloaded. Cached paths beyond the url
                // count are left as they are.
                if(localPaths.size()>i){
                    String localTarget = localPaths.get(i);
                    if(!localTarget.equals(target)){
                        File file = new File(localTarget);
                        if (file.exists()){
                            file.delete();
                        }
                        localPaths.set(i,target);
                        observables.add(downVideo1(videoUrl,target));
                    }
                }else{
                    localPaths.add(target);
                    observables.add(downVideo1(videoUrl,target));
                }




            }
        }

        // zip subscribes to every source and waits for one item from each. apply then logs each
        // result and emits a single "", so onNext saves the cache exactly once.
        Observable.zip(observables, new Function<Object[], Object>() {
            @Override
            public Object apply(Object[] objects) throws Exception {

                for (Object o:objects){
                    Log.w(TAG,o.toString());
                }

                return "";
            }
        }).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
               MMKV.defaultMMKV().encode("SPLASH_CACHE_VIDEO_PATH_COLLECTION", splashVideoCache);
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG,e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });

        // START_NOT_STICKY means the service is not restarted after its process is killed, so an
        // interrupted batch waits for the next explicit start.
        return Service.START_NOT_STICKY;

    }
    /**
     * A field, cleared at each onStartCommand, so a start zips only its own downloads.
     */
    private List<Observable<Object>> observables = new ArrayList<>();
    /**
     * Deletes any existing file at the target as soon as it is called, before any subscription. It
     * then returns a cold Observable that starts the HttpUtils download only when zip subscribes.
     * The Observable emits 1 on success or the exception on failure, and never completes.
     */
    private Observable<Object> downVideo1(final String url, String target) {
        Pattern p = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]");// 正则表达式
        p.matcher(target);// 比对字符串

        File targetFile = new File(target);
        if (targetFile.exists()) {
            targetFile.delete();
        }

        //创建一个HttpUtils对象
        final String finalTarget = target;
        Observable<Object> observable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                HttpUtils httpUtils = new HttpUtils();
//调用download方法
                httpUtils.download(url, finalTarget, true, true, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // Exactly one item per source is what zip needs to pair the results.
                        emitter.onNext(1);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });


            }
        });
        return observable;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
