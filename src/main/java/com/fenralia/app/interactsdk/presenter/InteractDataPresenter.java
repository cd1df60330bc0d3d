/*
 * Builds a GET for one interaction point id, runs it asynchronously on the shared client, and
 * parses the body with org.json and then fastjson. Both callbacks end in deliver, which posts the
 * outcome to the main thread. destory nulls the view and cancels the stored call. Because deliver
 * checks the view only when its Runnable runs on the main thread, a result that arrives after
 * destory is dropped. call holds only the most recent request.
 */
package com.fenralia.app.interactsdk.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.interactsdk.http.InteractDataInvoker;
import com.fenralia.app.interactsdk.model.AmbushDetail;
import com.fenralia.app.interactsdk.ui.iview.InteractDataIView;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 取互动埋点详情（{HOST}api/ambush/detail?id=..，返回 {"state":true,"data":{act_name,act_url,img_url}}），
 * 在主线程交给 view；失败或无活动时 noInteract()。
 */
public class InteractDataPresenter {
    private InteractDataIView view;
    private final Context context;
    private Call call;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public InteractDataPresenter(InteractDataIView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void loadAmbushDetailData(String id) {
        Request request = new Request.Builder()
                .url(InteractDataInvoker.HOST + "api/ambush/detail?id=" + id)
                .get().build();
        call = InteractDataInvoker.getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(null);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                AmbushDetail detail = null;
                try {
                    // A body read failure, a non-JSON body or a fastjson error all land in the
                    // catch and leave detail null, so the view gets noInteract.
                    JSONObject json = new JSONObject(response.body().string());
                    JSONObject data = json.optJSONObject("data");
                    // A false or missing state, or a missing data object, counts as no activity.
                    // For example, {"state":true} without data gives noInteract.
                    if (json.optBoolean("state") && data != null) {
                        detail = JSON.parseObject(data.toString(), AmbushDetail.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deliver(detail);
            }
        });
    }

    private void deliver(final AmbushDetail detail) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A cancelled call still reaches onFailure and deliver; this check on the main
                // thread drops it once destory has run.
                if (view == null) {
                    return;
                }
                if (detail != null) {
                    view.showInteractData(detail);
                } else {
                    view.noInteract();
                }
            }
        });
    }

    public void destory() {
        view = null;
        if (call != null) {
            call.cancel();
        }
    }
}
