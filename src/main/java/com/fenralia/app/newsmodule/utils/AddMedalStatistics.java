/*
 * Records one view for the logged-in member by posting memberId, field viewCount and value 1 as
 * JSON to the member statistics endpoint. Users who are not logged in send nothing. The request
 * goes through RxUtils.schedulersTransformer, the reply is ignored, and errors are only printed
 * and logged.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.util.Log;

import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.utils.RxUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 统计阅读量
 */
public class AddMedalStatistics {


    public static void addMedalStatistics(Context context) {
        UserInfo userInfo = UserInfo.getUserInfo(context);
        if (!userInfo.isLogin()) {//没有登录 不统计
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            String userid = userInfo.getUserid();
            jsonObject.put("memberId", userid);
            jsonObject.put("field", "viewCount");
            // Each call adds exactly one view.
            long num = 1;
            jsonObject.put("value", num);
            // The body is sent as application/json text built from the JSONObject.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            final String TAG = "TAG";
            MemberApi.getMemberApi().statistics(requestBody)
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new Observer<JSONObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            // Converts the reply to text and throws the result away.
                            jsonObject.toString();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Log.e(TAG, "" + e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception ex) {
            // Only catches failures while building and sending the request; network errors arrive
            // through onError instead.
            ex.printStackTrace();
        }
    }


}
