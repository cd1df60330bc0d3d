/*
 * Fetches the app's server configuration and fills each top-level navigation entry that has a
 * second level with its fetched second-level list. It caches the result in MMKV and applies it
 * through AppFactoryGlobalConfig. Both loadServerConfig overloads run one RxJava chain: fetch,
 * hand the raw object to onBaseReady, zip all second-nav requests and merge them into the shared
 * navigate array, then cache and apply. loadAllSecondNav starts from an object the caller already
 * has. Each subscription is stored in disposableList so dispose() can cancel it, and the volatile
 * isDisposed flag makes later stages skip work and callbacks once disposed.
 */
package com.fenralia.app.appfactory.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fenralia.app.assembly.app.AppDoSomething;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.Nav2ParserKt;
import com.fenralia.app.reslib.enums.Navigate;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class ServerConfigRx {

    /**
     * Written by dispose() and read inside the stream stages, which can run on other threads;
     * volatile makes the write visible to them.
     */
    volatile boolean isDisposed = false;
    /**
     * Holds the Disposable of every subscription this instance starts, added in each onSubscribe,
     * so dispose() can cancel them all.
     */
    List<Disposable> disposableList = new ArrayList<>();
    /**
     * Read only by the second loadServerConfig overload: when true, that overload still caches the
     * network config but does not apply it. The Activity overload checks the static
     * AppFactoryGlobalConfig.isLoadCachedData instead.
     */
    public boolean isLoadCachedData = false;

    /**
     * Runs only once, and later calls return at once. An exception from one dispose is swallowed
     * so the remaining subscriptions are still cancelled, and the flag is set last.
     */
    public void dispose() {
        if (this.isDisposed) {
            return;
        }
        for (Disposable disposable : this.disposableList) {
            try {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            } catch (Exception ignored) {
            }
        }
        this.disposableList.clear();
        this.isDisposed = true;
    }

    public boolean isDisposed() {
        return this.isDisposed;
    }


    /**
     * Picks the configuration variant from the real screen size, then runs the fetch, merge, cache
     * and apply chain. callBack may be null. When isLoopAll is false, only the first navigation
     * entry is checked for a second level. Returns this so the caller can keep it and later call
     * dispose().
     */
    public ServerConfigRx loadServerConfig(Activity activity, ConfigSecondNavCallBack callBack, boolean isLoopAll) {

        // Sets up the API holder on first use so getLanmeLorApi() below returns a usable object.
        if (DataInvokeUtil.getLanmeLorApi() == null) {
            DataInvokeUtil.initVariable(AppDoSomething.doSomething.getApp());
        }

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int W = metrics.widthPixels;
        int H = metrics.heightPixels;
        BigDecimal big_h = new BigDecimal(Double.toString(H));
        BigDecimal big_w = new BigDecimal(Double.toString(W));
        // Height over width, rounded half-up to one decimal. A 1080x1920 portrait screen gives
        // 1.777, rounded to 1.8, and requests "android". A 1600x2560 screen gives 1.6 and requests
        // "pad", and any landscape screen gives a ratio below 1 and also requests "pad".
        float scale = big_h.divide(big_w, 1, RoundingMode.HALF_UP).floatValue();
        DataInvokeUtil.getLanmeLorApi().getConfiguration(scale < 1.7 ? "pad" : "android")
                .map(response -> response.body()).flatMap(new Function<JSONObject, ObservableSource<JSONObject>>() {
            @Override
            public ObservableSource<JSONObject> apply(final JSONObject object) throws Exception {
                // onBaseReady gets the raw config before any second-level fetch starts, so the
                // caller can act on it early.
                if (callBack != null) {
                    callBack.onBaseReady(object);
                }

                // A successful response is cached at once; the later map stage overwrites this
                // entry with the version that holds the merged children.
                if (object.optBoolean("state")) {
                    MMKV.defaultMMKV().putString("CACHE_CONFIGURATION", object.toString());
                }

                JSONObject jsonObject = object.optJSONObject("data");
                final JSONArray navigate = jsonObject == null ? null : jsonObject.optJSONArray("navigate");
                // With no navigation entries, or after dispose, the object passes straight
                // through: Observable.create emits it once and never completes, which is enough
                // for the single onNext downstream.
                if (navigate == null || navigate.length() == 0 || isDisposed) {
                    return Observable.create(emitter -> emitter.onNext(object));
                }
                List<Navigate> navigates = handleNavigate(navigate);

                final List<ObservableSource<JSONObject>> observables = new ArrayList<>();
                // Maps a position in sources, which is also its position in the zip result, to the
                // index of its entry in navigates. If only entries 1 and 2 have a second level, it
                // holds {0=1, 1=2}.
                final Map<Integer, Integer> nameMap = new HashMap<>();
                // With isLoopAll false the bound is i < 1, so only entry 0 can start a request.
                for (int i = 0; isLoopAll ? i < navigates.size() : i < 1; i++) {
                    Navigate navigate1 = navigates.get(i);
                    if (Nav2ParserKt.haveSecondNavigate(navigate1)) {
                        nameMap.put(observables.size(), i);
                        observables.add(DataInvokeUtil.getLanmeLorApi().getSecondNav(navigate1.id, 0));
                    }
                }

                int size = observables.size();
                ObservableSource[] sources = new ObservableSource[size];
                observables.toArray(sources);
                // The parsed list is only used to choose the requests; the merge below writes into
                // the JSON navigate array.
                navigates.clear();

                if (size == 0)
                    return Observable.create(emitter -> emitter.onNext(object));

                // zipArray waits for one result from every second-nav request, with delayError
                // true and a buffer of size; an error from any request ends in onError. The zipper
                // writes each result's data array as children, plus the first child's
                // three_navigate, into the matching navigate entry, changing object in place
                // before returning it.
                return Observable.zipArray(os -> {
                    if (isDisposed) {
                        return object;
                    }

                    for (int i = 0; i < os.length; i++) {
                        JSONObject jsonObject1 = (JSONObject) os[i];
                        JSONArray axisData = jsonObject1.optJSONArray("data");
                        if (jsonObject1 != null && axisData != null) {
                            try {
                                // Any exception while merging one result is caught below, so only
                                // that navigate entry is left without children.
                                int index = nameMap.get(i);
                                if (axisData.length() > 0) {
                                    JSONObject jsonObject2 = axisData.optJSONObject(0);
                                    JSONObject three_navigate = jsonObject2.optJSONObject("three_navigate");
                                    navigate.optJSONObject(index).put("three_navigate", three_navigate);
                                }
                                navigate.optJSONObject(index).put("children", axisData);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return object;
                }, true, size, sources);
            }
        }).map(new Function<JSONObject, JSONObject>() {
            @Override
            public JSONObject apply(JSONObject jsonObject) throws Exception {


                // Only a successful config is cached again and applied; an unsuccessful one still
                // reaches onAllReady unchanged.
                if (jsonObject.optBoolean("state", false)) {
                    if (isDisposed) {
                        return jsonObject;
                    }
                    JSONObject dt = jsonObject.optJSONObject("data");
                    if (jsonObject.optBoolean("state")) {
                        MMKV.defaultMMKV().putString("CACHE_CONFIGURATION", jsonObject.toString());
                    }

                    // When no cached config was applied, the merged data is applied and the home
                    // channel's first page is prefetched; a prefetch exception is printed and does
                    // not fail the stream.
                    if (!AppFactoryGlobalConfig.isLoadCachedData) {
                        AppFactoryGlobalConfig.initServerConfig(dt, AppDoSomething.doSomething.getApp());
                        try {
                            preloadHomeDate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                return jsonObject;
            }
        }).compose(RxUtils.schedulersTransformer()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the subscription lets dispose() cancel the whole chain, including
                // second-nav requests still pending.
                disposableList.add(d);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // After dispose the owner gets no callback even if a value was already on its way.
                if (callBack != null && !isDisposed) {
                    callBack.onAllReady(jsonObject);
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error at any stage, including a single failed second-nav request, ends here
                // as one onFailed.
                if (null != callBack && !isDisposed) {
                    callBack.onFailed();
                }
            }

            @Override
            public void onComplete() {
            }
        });

        return this;
    }

    /**
     * Same chain as the Activity overload, with logging, but it requests the configuration without
     * a device variant, decides whether to apply it from this instance's isLoadCachedData, and
     * does not prefetch home data.
     */
    public ServerConfigRx loadServerConfig(ConfigSecondNavCallBack callBack, boolean isLoopAll) {
        Log.d("SPLASH_PAGE", "loadServerConfig() start ");
        if (DataInvokeUtil.getLanmeLorApi() == null) {
            DataInvokeUtil.initVariable(AppDoSomething.doSomething.getApp());
        }
        DataInvokeUtil.getLanmeLorApi().getConfiguration()
                .map(response -> response.body()).flatMap(new Function<JSONObject, ObservableSource<JSONObject>>() {
            @Override
            public ObservableSource<JSONObject> apply(final JSONObject object) throws Exception {
                if (callBack != null) {
                    callBack.onBaseReady(object);
                }

                if (object.optBoolean("state")) {
                    Log.d("SPLASH_PAGE", "loadServerConfig  先存一波再说 " + object.toString());
                    MMKV.defaultMMKV().putString("CACHE_CONFIGURATION", object.toString());
                } else {

                    Log.d("SPLASH_PAGE", "loadServerConfig  Configuration 获取 false " + object.toString());
                }

                JSONObject jsonObject = object.optJSONObject("data");
                final JSONArray navigate = jsonObject == null ? null : jsonObject.optJSONArray("navigate");
                if (navigate == null || navigate.length() == 0 || isDisposed) {
                    return Observable.create(emitter -> emitter.onNext(object));
                }
                List<Navigate> navigates = handleNavigate(navigate);

                final List<ObservableSource<JSONObject>> observables = new ArrayList<>();
                final Map<Integer, Integer> nameMap = new HashMap<>();

                for (int i = 0; isLoopAll ? i < navigates.size() : i < 1; i++) {
                    Navigate navigate1 = navigates.get(i);
                    if (Nav2ParserKt.haveSecondNavigate(navigate1)) {
                        Log.d("SPLASH_PAGE", "loadServerConfig 二级导航 name:" + navigate1.name + " id:" + navigate1.getId());
                        nameMap.put(observables.size(), i);
                        observables.add(DataInvokeUtil.getLanmeLorApi().getSecondNav(navigate1.id, 0));
                    }
                }

                int size = observables.size();
                ObservableSource[] sources = new ObservableSource[size];
                observables.toArray(sources);
                navigates.clear();

                if (size == 0)
                    return Observable.create(emitter -> emitter.onNext(object));

                return Observable.zipArray(os -> {
                    if (isDisposed) {
                        return object;
                    }
                    Log.d("SPLASH_PAGE", "loadServerConfig 二级导航 result " + os.length);
                    for (int i = 0; i < os.length; i++) {

                        JSONObject jsonObject1 = (JSONObject) os[i];
                        if (jsonObject1 != null && jsonObject1.optJSONArray("data") != null) {
                            try {
                                int index = nameMap.get(i);
                                if (jsonObject1.optJSONArray("data").length() > 0) {
                                    JSONObject jsonObject2 = jsonObject1.optJSONArray("data").optJSONObject(0);
                                    JSONObject three_navigate = jsonObject2.optJSONObject("three_navigate");
                                    navigate.optJSONObject(index).put("three_navigate", three_navigate);
                                }
                                navigate.optJSONObject(index).put("children", jsonObject1.optJSONArray("data"));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    return object;
                }, true, size, sources);
            }
        }).map(new Function<JSONObject, JSONObject>() {
            @Override
            public JSONObject apply(JSONObject jsonObject) throws Exception {


                if (jsonObject.optBoolean("state", false)) {
                    if (isDisposed) {
                        return jsonObject;
                    }
                    JSONObject dt = jsonObject.optJSONObject("data");
                    if (jsonObject.optBoolean("state")) {
                        Log.d("SPLASH_PAGE", "loadServerConfig  再存一波再说 " + jsonObject.toString());
                        MMKV.defaultMMKV().putString("CACHE_CONFIGURATION", jsonObject.toString());
                    } else {
                        Log.d("SPLASH_PAGE", "loadServerConfig  Configuration2 获取 false " + jsonObject.toString());
                    }

                    // 已经加载过缓存配置时，不再解析网络配置
                    if (!isLoadCachedData) {
                        Log.d("SPLASH_PAGE", "开始去解析网络配置项数据");
                        AppFactoryGlobalConfig.initServerConfig(dt, AppDoSomething.doSomething.getApp());
                    }
                }

                return jsonObject;
            }
        }).compose(RxUtils.schedulersTransformer()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposableList.add(d);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                if (callBack != null && !isDisposed) {
                    callBack.onAllReady(jsonObject);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack && !isDisposed) {
                    callBack.onFailed();
                }
            }

            @Override
            public void onComplete() {
            }
        });

        return this;
    }

    /**
     * Prefetches the first content page of the home channel. It takes the first navigate with
     * is_home 1, or entry 0 if none has it, then that entry's first child with second_is_home 1,
     * or child 0. A successful response body is stored in the HOME_REFRESH_DATA MMKV under the
     * child id. The caller wraps this call in a try/catch, and this request is not added to
     * disposableList.
     */
    private void preloadHomeDate() {
        List<Navigate> navigates = AppFactoryGlobalConfig.getAppServerConfigInfo(AppDoSomething.doSomething.getApp()).getNavigates();
        int homeIndex = 0;
        for (int i = 0; i < navigates.size(); i++) {
            if (navigates.get(i).getIs_home() == 1) {
                homeIndex = i;
                break;
            }
        }

        int channelIndex = 0;

        List<Navigate.CategoryChildren> children = navigates.get(homeIndex).getCategoryChildren();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).second_is_home == 1) {
                channelIndex = i;
                break;
            }
        }

        Navigate.CategoryChildren child = children.get(channelIndex);
        // Asks for page 1 with 20 items, subscribed on the IO scheduler; errors are only printed.
        DataInvokeUtil.getContentList(child.id, 1, 20, null)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Response<JSONObject>>() {
                    @Override
                    public void accept(Response<JSONObject> jsonObjectResponse) throws Exception {
                        if (jsonObjectResponse.body().optBoolean("state")) {
                            MMKV.mmkvWithID("HOME_REFRESH_DATA").putString(child.id + "", jsonObjectResponse.body().toString());
                        }

                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Merges second-level lists into a config object the caller already has, without fetching the
     * config itself. If there is no navigate array, or no checked entry has a second level,
     * onAllReady is called synchronously with the input unchanged and nothing is subscribed.
     */
    public ServerConfigRx loadAllSecondNav(JSONObject jsonObject, ConfigSecondNavCallBack callBack, boolean isLoopAll) {
        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
        // A missing data object becomes an empty array, which takes the early return below.
        final JSONArray navigate = jsonObject1 != null ? jsonObject1.optJSONArray("navigate") : new JSONArray();
        if (navigate == null || navigate.length() == 0) {
            if (null != callBack) {
                callBack.onAllReady(jsonObject);
            }
            return this;
        }
        List<Navigate> navigates = handleNavigate(navigate);

        final List<ObservableSource<JSONObject>> observables = new ArrayList<>();
        final Map<Integer, Integer> nameMap = new HashMap<>();
        for (int i = 0; isLoopAll ? i < navigates.size() : i < 1; i++) {
            Navigate navigate1 = navigates.get(i);
            String navId = navigate1.id;
            if (Nav2ParserKt.haveSecondNavigate(navigate1)) {
                nameMap.put(observables.size(), i);
                observables.add(DataInvokeUtil.getLanmeLorApi().getSecondNav(navId, 0));
            }
        }

        int size = observables.size();
        ObservableSource[] sources = new ObservableSource[size];
        observables.toArray(sources);
        navigates.clear();

        if (size == 0) {
            if (null != callBack) {
                callBack.onAllReady(jsonObject);
            }
            return this;
        }

        // Same merge as in loadServerConfig. The returned jsonObject is this method's input, whose
        // navigate array the loop has just filled, because the loop variable of that name is out
        // of scope after the loop.
        Observable.zipArray(new Function<Object[], JSONObject>() {
            @Override
            public JSONObject apply(Object[] os) throws Exception {
                for (int i = 0; os != null && i < os.length; i++) {

                    JSONObject jsonObject = (JSONObject) os[i];
                    if (jsonObject != null && jsonObject.optJSONArray("data") != null) {
                        try {
                            int index = nameMap.get(i);
                            if (jsonObject.optJSONArray("data").length() > 0) {
                                JSONObject jsonObject1 = jsonObject.optJSONArray("data").optJSONObject(0);
                                JSONObject three_navigate = jsonObject1.optJSONObject("three_navigate");
                                navigate.optJSONObject(index).put("three_navigate", three_navigate);
                            }

                            navigate.optJSONObject(index).put("children", jsonObject.optJSONArray("data"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                return jsonObject;
            }
        }, true, size, sources).map(new Function<JSONObject, JSONObject>() {
            @Override
            public JSONObject apply(JSONObject jsonObject) throws Exception {
                // Unlike the loadServerConfig chains, this stage neither caches the object again
                // nor checks isLoadCachedData.
                if (isDisposed) {
                    return jsonObject;
                }
                JSONObject dt = jsonObject.optJSONObject("data");
                if (jsonObject.optBoolean("state", false)) {
                    // Applies a copy of data parsed from its string form, so the applied config is
                    // a separate object from the one passed to onAllReady.
                    AppFactoryGlobalConfig.initServerConfig(new JSONObject(dt.toString()), AppDoSomething.doSomething.getApp());
                }

                return jsonObject;
            }
        }).compose(RxUtils.schedulersTransformer()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposableList.add(d);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                if (callBack != null && !isDisposed) {
                    callBack.onAllReady(jsonObject);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != callBack && !isDisposed) {
                    callBack.onFailed();
                }
            }

            @Override
            public void onComplete() {
            }
        });

        return this;
    }

    /**
     * Builds Navigate objects from the JSON array and skips entries that are not objects; a null
     * array gives an empty list. sname defaults to an empty string, and Nav2ParserKt.parse then
     * reads more from the same JSON object.
     */
    public static List<Navigate> handleNavigate(JSONArray navigate) {
        List<Navigate> navigates = new ArrayList<>();
        for (int i = 0; navigate != null && i < navigate.length(); i++) {
            JSONObject jsonObject = navigate.optJSONObject(i);
            if (jsonObject != null) {
                Navigate navigate1 = new Navigate();
                navigate1.name = jsonObject.optString("name");
                navigate1.catid = jsonObject.optString("catid");
                navigate1.sname = jsonObject.optString("sname", "");
                navigate1.id = jsonObject.optString("id");
                Nav2ParserKt.parse(navigate1, jsonObject);
                navigates.add(navigate1);
            }
        }

        return navigates;
    }

    /**
     * Callback order: onBaseReady with the raw fetched config, which loadAllSecondNav never calls,
     * then either onAllReady with the merged object or onFailed.
     */
    public interface ConfigSecondNavCallBack {
        void onBaseReady(JSONObject baseConfig);
        void onAllReady(JSONObject baseConfig);
        void onFailed();
    }
}
