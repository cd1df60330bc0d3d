/*
 * Fetches report reasons and submits reports through the LanmeLor API. Both calls go through
 * request, which parses the JSON reply into the class the caller names and applies RxUtils'
 * scheduler transformer. The matching listener then receives either the parsed result or the
 * error's message.
 */
package com.lanmelor.controler;

import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.utils.RxUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 举报：取举报理由（api/content/report）与提交举报。应答按调用方给的类型用 Gson 解析，结果在主线程交给监听。
 */
public class LanmeLorJuBaoController {

    /**
     * The error callback receives Throwable.getMessage(), which can be null.
     */
    public interface GetJuBaoListListener<T> {
        void getJuBaoDataResult(T result);

        void getJuBaoDataError(String erroMsg);
    }

    public interface SubmitJuBaoListListener<T> {
        void submitReportResult(T result);

        void submitReportError(String erroMsg);
    }

    /**
     * 不限举报类型，应答里的各类理由（number、tip_off）都在。
     */
    public <T> void getReportTypeList(final GetJuBaoListListener<T> listener, Class<T> clazz) {
        request(DataInvokeUtil.getLanmeLorApi().getReportTypeList(null), clazz, new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(T result) {
                listener.getJuBaoDataResult(result);
            }

            @Override
            public void onError(Throwable e) {
                // Network failures and Gson parse failures both arrive here, because the parsing
                // runs inside the chain.
                listener.getJuBaoDataError(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * @param content    举报理由的文字，多条以逗号相连
     * @param id         举报理由的 id，多条以逗号相连（自填理由为 "0"）
     * @param identifier 被举报的对象（作者）id
     * @param type       被举报的类型
     * @param uid        举报人
     */
    public <T> void submitReport(String content, String id, String identifier, String type, String uid,
                                 final SubmitJuBaoListListener<T> listener, Class<T> clazz) {
        // The arguments go to the API in the order shown in the parameter list above.
        request(DataInvokeUtil.getLanmeLorApi().submitReport(content, id, identifier, type, uid), clazz, new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(T result) {
                listener.submitReportResult(result);
            }

            @Override
            public void onError(Throwable e) {
                listener.submitReportError(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private <T> void request(Observable<JSONObject> observable, final Class<T> clazz, Observer<T> observer) {
        // The JSONObject is turned back into text for Gson, and a parse failure thrown inside map
        // becomes onError. A new Gson is built for each reply.
        observable.map(json -> new Gson().fromJson(json.toString(), clazz))
                .compose(RxUtils.<T>schedulersTransformer())
                .subscribe(observer);
    }
}
