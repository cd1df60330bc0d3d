/*
 * Wraps the history endpoints of DataInvokeUtil.getLanmeLorApi(): add, list, filtered list, delete
 * one and clear all. Each method builds a parameter map and parses the response with
 * TransUtils.fastJSonTransform into the result class. It applies RxUtils.schedulersTransformer and
 * routes success or error to the matching callback method, skipping callbacks that are null. Every
 * method stores its subscription in the same disposable field.
 */
package com.fenralia.app.newsmodule.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils;
import com.fenralia.app.newsmodule.model.AddHistoryParamsData;
import com.fenralia.app.newsmodule.model.EmptyResult;
import com.fenralia.app.newsmodule.model.HistoryBeanResult;
import com.fenralia.app.newsmodule.model.HistoryListParamsBean;
import com.fenralia.app.newsmodule.utils.bean.OtherBean;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * 历史数据访问处理模块
 */
public class HistoryInvoker extends BaseDataInvoker {
    /**
     * Holds only the most recent subscription, because every method overwrites it.
     */
    public Disposable disposable;
/**
     * 添加历史记录
     *
     * @param userId
     * @param data
     */
    public void addHistory(String userId, AddHistoryParamsData data, AddHistoryCallback searchCallBack) {
        // With no user id, the method returns before any request and neither callback method is
        // called.
        if(TextUtils.isEmpty(userId)){
            return;
        }
        Map<String, Object> map = new HashMap<>();

           // source, source_id and type are sent as they are, even when null.
           map.put("source",data.source);
        map.put("source_id",data.source_id);

           if(!TextUtils.isEmpty(data.summary)) {
               map.put("summary", data.summary);
           } else {
               map.put("summary", "");
           }
           if(!TextUtils.isEmpty(data.title)) {
               map.put("title", data.title);
           } else {
               map.put("title", "");
           }
        map.put("type",data.type);

           if(!TextUtils.isEmpty(data.url)) {
               map.put("url", data.url);
           } else {
               map.put("url", "");
           }

           if(!TextUtils.isEmpty(data.logo)) {
               map.put("logo", data.logo);
           } else {
               map.put("logo", "");
           }
           OtherBean otherBean = new OtherBean();
           // Setters run only for non-empty values, so empty ones keep OtherBean's defaults;
           // logoImgSize is always copied.
           if(!TextUtils.isEmpty(data.publishdate_format)) {
               otherBean.setPublishdate_format(data.publishdate_format);
           }
           if(!TextUtils.isEmpty(data.isFromEpaper)) {
               otherBean.setIsFromEpaper(data.isFromEpaper);
           }

        otherBean.setLogoImgSize(data.logoImgSize);
        // The nested object goes to the server as one JSON string built by Gson, not as separate
        // map entries.
        map.put("other",new Gson().toJson(otherBean));
            Observable observable = DataInvokeUtil.getLanmeLorApi().addHistory(userId, map).compose(TransUtils.fastJSonTransform(EmptyResult.class)).compose(RxUtils.schedulersTransformer());
            Consumer errorConsumer = new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (searchCallBack != null) {
                        searchCallBack.onError();
                    }
                }
            };
            if (observable != null) {
                disposable = observable.subscribe(new Consumer<EmptyResult>() {
                    @Override
                    public void accept(EmptyResult result) throws Exception {
                        if (searchCallBack != null) {
                            searchCallBack.onSuccess();
                        }
                    }
                }, errorConsumer);
            }
    }

    /**
     * 获取历史资讯列表
     *
     * @param userId
     * @param title
     * @param historyListParamsBean
     * @param searchCallBack
     */
    public void getHistoryList(String userId, String title,HistoryListParamsBean historyListParamsBean,GetHistoryListCallback searchCallBack) {
        // historyListParamsBean must not be null. Its prePage value is sent under the key
        // "perPage", and a null title is still put into the map.
        Map<String, Object> map = new HashMap<>();
        map.put("title",title);
        map.put("page",historyListParamsBean.page);
        map.put("perPage",historyListParamsBean.prePage);

            Observable observable = DataInvokeUtil.getLanmeLorApi().getHistoryList(userId, map).compose(TransUtils.fastJSonTransform(HistoryBeanResult.class)).compose(RxUtils.schedulersTransformer());
            Consumer errorConsumer = new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (searchCallBack != null) {
                        searchCallBack.onError();
                    }
                }
            };
            if (observable != null) {
                disposable = observable.subscribe(new Consumer<HistoryBeanResult>() {
                    @Override
                    public void accept(HistoryBeanResult result) throws Exception {
                        if (searchCallBack != null) {
                            searchCallBack.onSuccess(result);
                        }
                    }
                }, errorConsumer);
            }
    }

    /**
     * 获取历史资讯列表
     *
     * @param userId
     * @param title
     * @param source
     *  @param historyListParamsBean
     * @param searchCallBack
     */
    public void getHistoryListType(String userId, String title, String source, HistoryListParamsBean historyListParamsBean, GetHistoryListCallback searchCallBack) {
        // Sends the same request as getHistoryList to the same endpoint, adding the source
        // argument under the key "type".
        Map<String, Object> map = new HashMap<>();
        map.put("title",title);
        map.put("page",historyListParamsBean.page);
        map.put("perPage",historyListParamsBean.prePage);
        map.put("type",source);

        Observable observable = DataInvokeUtil.getLanmeLorApi().getHistoryList(userId, map).compose(TransUtils.fastJSonTransform(HistoryBeanResult.class)).compose(RxUtils.schedulersTransformer());
        Consumer errorConsumer = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (searchCallBack != null) {
                    searchCallBack.onError();
                }
            }
        };
        if (observable != null) {
            disposable = observable.subscribe(new Consumer<HistoryBeanResult>() {
                @Override
                public void accept(HistoryBeanResult result) throws Exception {
                    if (searchCallBack != null) {
                        searchCallBack.onSuccess(result);
                    }
                }
            }, errorConsumer);
        }
    }

    /**
     * 删除历史纪录
     *
     * @param userId
     * @param id
     * @param searchCallBack
     */
    public void delHistoryList(String userId, String id,GetHistoryListCallback searchCallBack) {
        // The record id goes in the call's first argument, and the map carries user_id plus
        // _method=delete. Results are reported through onDelSuccess or onDelError, not onSuccess
        // or onError.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id",userId);
        map.put("_method","delete");
            Observable observable = DataInvokeUtil.getLanmeLorApi().deleteHistory2(id, map).compose(TransUtils.fastJSonTransform(EmptyResult.class)).compose(RxUtils.schedulersTransformer());
            Consumer errorConsumer = new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (searchCallBack != null) {
                        searchCallBack.onDelError();
                    }
                }
            };
            if (observable != null) {
                disposable = observable.subscribe(new Consumer<EmptyResult>() {
                    @Override
                    public void accept(EmptyResult result) throws Exception {
                        if (searchCallBack != null) {
                            searchCallBack.onDelSuccess();
                        }
                    }
                }, errorConsumer);
            }
    }

    /**
     * 清空历史
     *
     * @param userId
     * @param searchCallBack
     */
    public void clearHistoryList(String userId,GetHistoryListCallback searchCallBack) {
        // Sends only user_id, and reports through onClearSuccess or onClearError.
        Map<String, Object> map = new HashMap<>();
        map.put("user_id",userId);
        Observable observable = DataInvokeUtil.getLanmeLorApi().cleanHistory( map).compose(TransUtils.fastJSonTransform(EmptyResult.class)).compose(RxUtils.schedulersTransformer());
        Consumer errorConsumer = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (searchCallBack != null) {
                    searchCallBack.onClearError();
                }
            }
        };
        if (observable != null) {
            disposable = observable.subscribe(new Consumer<EmptyResult>() {
                @Override
                public void accept(EmptyResult result) throws Exception {
                    if (searchCallBack != null) {
                        searchCallBack.onClearSuccess();
                    }
                }
            }, errorConsumer);
        }
    }

    /**
     *  历史列表回调接口
     */
    public interface GetHistoryListCallback {
        /**
         * The list, delete and clear methods share this interface, but each one calls only its own
         * pair of methods.
         */
        void onSuccess(HistoryBeanResult recommandSubscribeResultBean);
        void onError();
        void onDelError();
        void onDelSuccess();
        void onClearSuccess();

        void onClearError();
    }

    /**
     *  添加 历史列表回调接口
     */
    public interface AddHistoryCallback {
        void onSuccess();
        void onError();
    }
}
