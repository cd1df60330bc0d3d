/*
 * Fetches navigation data through the API client and hands it to caller callbacks. Each method
 * follows the same path: build the request Observable, convert the response to a bean with
 * TransUtils.fastJSonTransform, apply RxUtils.schedulersTransformer, then subscribe. The success
 * consumer passes each emitted bean to onSuccess, and the error consumer calls a parameterless
 * onError. Both methods write to the same disposable field.
 */
package com.fenralia.app.newsmodule.fragment.cebian;

import android.util.Log;

import com.fenralia.app.model.utils.BaseDataInvoker;
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ApiInvoker  extends BaseDataInvoker {



    /**
     * Each call replaces the previous value, so this field holds only the latest subscription.
     */
    Disposable disposable;

        /**
         * id and pageSize go to the API unchanged. A null callBack still runs the request but
         * drops the result.
         */
        public void getSecondNav(String id,int pageSize,final SecondNavCallback callBack){
            Observable<NavigateBean> o = DataInvokeUtil.getLanmeLorApi()
                    .getSecondNav(id,pageSize)
                    .compose(TransUtils.<NavigateBean>fastJSonTransform(NavigateBean.class))
                    .compose(RxUtils.<NavigateBean>schedulersTransformer());

            // Passing an error consumer keeps RxJava 2 from sending the failure to its global
            // handler as OnErrorNotImplementedException. The Throwable itself is not forwarded.
            Consumer<Throwable> onThrowable = new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    if(callBack!=null){
                        callBack.onError();
                    }
                }
            };
            // Skips subscribing when the API chain returns null, so neither callback fires in that
            // case.
            if (o != null) {
                Log.e("data", o.toString());
                // subscribe starts the request. The returned Disposable is the only handle left
                // for cancelling it.
                disposable = o.subscribe(new Consumer<NavigateBean>() {
                    @Override
                    public void accept(NavigateBean bean) {
                        Log.w("APPTAG", "" + bean);
                        if(callBack!=null){
                            callBack.onSuccess(bean);
                        }
                    }
                }, onThrowable);
            }
        }

        /**
         * Runs the same pipeline as getSecondNav, but with no request parameters and
         * NavigateTagBean as the target type.
         */
        public void getNavigateTag(final OnNavigateTagCallback callBack){
            Observable<NavigateTagBean> o = DataInvokeUtil.getLanmeLorApi()
                    .getNavigateTag()
                    .compose(TransUtils.<NavigateTagBean>fastJSonTransform(NavigateTagBean.class))
                    .compose(RxUtils.<NavigateTagBean>schedulersTransformer());

            Consumer<Throwable> onThrowable = new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    if(callBack!=null){
                        callBack.onError();
                    }
                }
            };
            if (o != null) {
                Log.e("data", o.toString());
                disposable = o.subscribe(new Consumer<NavigateTagBean>() {
                    @Override
                    public void accept(NavigateTagBean bean) {
                        Log.w("APPTAG", "" + bean);
                        if(callBack!=null){
                            callBack.onSuccess(bean);
                        }
                    }
                }, onThrowable);
            }
        }

    /**
     * onSuccess runs once for each bean the Observable emits. onError runs on failure with no
     * cause attached.
     */
    public interface SecondNavCallback {
         void onSuccess(NavigateBean bean);

        void onError();
    }
    public interface OnNavigateTagCallback {
        void onSuccess(NavigateTagBean bean);

        void onError();
    }
}
