/*
 * Measures how long a screen stayed open and reports those seconds as added play duration for an
 * article. A caller marks the launching Intent with setAdd, and the constructor reads that flag
 * and records the creation time. finish then posts tenantId, incrPlayDuration and itemId to
 * addPlayDuration, with the access token when the user is logged in. Screens that were not marked
 * report nothing, and replies and failures are ignored.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.content.Intent;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.BaseBeen;
import com.fenralia.app.user.model.UserInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPlayDurationUtils {

    /**
     * Name of the boolean Intent extra that turns reporting on.
     */
    public static final String KEY = "AddPlayDurationUtils";
    private Context context;
    private long creatTime;
    private boolean isAdd = false;

    public AddPlayDurationUtils(Context context, Intent intent) {
        this.context = context;
        if (intent != null) {
            isAdd = intent.getBooleanExtra(KEY, false);
        }

        creatTime = System.currentTimeMillis();

    }

    /**
     * Must be applied to the Intent before the opened screen builds its AddPlayDurationUtils,
     * because the flag is read only in the constructor.
     */
    public static void setAdd(Intent intent) {
        intent.putExtra(KEY, true);
    }


    public void finish(ArticleItem articleItem) {
        try {
            if (!isAdd) {
                return;
            }
            // Elapsed time is truncated to whole seconds: 65400 ms becomes 65.
            long durationTime = System.currentTimeMillis() - creatTime;
            durationTime = durationTime / 1000;

            // An empty token is sent when the user is not logged in.
            String AccessToken = "";
            if (UserInfo.isLogin(context)) {
                AccessToken = UserInfo.getUserInfo(context).getAccess_token();
            }
            String tenantId = context.getString(R.string.tenantid);
            JSONObject params = new JSONObject();
            params.put("tenantId", tenantId);
            params.put("incrPlayDuration", durationTime);
            // A null articleItem throws here, and the surrounding catch swallows it, so nothing is
            // sent.
            params.put("itemId", articleItem.getId());

            String parmesR = params.toString();
            RequestBody Body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), parmesR);

            SpiderCmsApi.getSpiderCmsApi(context).addPlayDuration(AccessToken, Body).enqueue(new Callback<BaseBeen>() {
                @Override
                public void onResponse(Call<BaseBeen> call, Response<BaseBeen> response) {

                }

                @Override
                public void onFailure(Call<BaseBeen> call, Throwable t) {

                }
            });

        } catch (Exception e) {

        }

    }


}
