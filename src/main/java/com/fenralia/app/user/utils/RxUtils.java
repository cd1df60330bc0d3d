/*
 * Provides reusable RxJava2 transformers that set a chain's threading or turn raw JSONObject
 * responses from UserApi into UserInfo objects or Gson-typed results. The three user transformers
 * share one flow. BaseMessageReciver parses the status. On success, the meta object under data is
 * passed through the UserInfo put helpers and parsed with fastjson. On failure, an error hd_code
 * of "0011" becomes NewDeviceException; other failures end the stream with ExpiredUserException,
 * or for sign-up a plain Exception. spiderTransform is placed after one of them to fetch an access
 * token through AppfacUserSDK.getSpiderApi, passing the UserInfo on even when that call fails. The
 * user transformers read AppfacUserSDK.application for error text, so AppfacUserSDK.init must have
 * run.
 */
package com.fenralia.app.user.utils;

import android.text.TextUtils;

import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.user.ExpiredUserException;
import com.fenralia.app.user.NewDeviceException;
import com.fenralia.app.user.R;
import com.fenralia.app.user.model.NewDeviceHintInfo;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.model.token.SpiderResult;
import com.fenralia.app.user.net.AppfacUserSDK;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class RxUtils
{
    /**
     * 线程调度
     */
    public static <T> ObservableTransformer<T, T> schedulersTransformer()
    {
        // Work upstream of compose is subscribed on a fresh thread per subscription; operators
        // placed after compose run on the Android main thread.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable)
            {
                return observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Maps a login-refresh response to UserInfo. Unlike userResponseTransform, it checks meta
     * before running the put helpers and keeps whatever platform the server placed in meta.
     */
    public static ObservableTransformer<JSONObject, UserInfo> userRefreshTransform()
    {
        return new ObservableTransformer<JSONObject, UserInfo>()
        {
            @Override
            public ObservableSource<UserInfo> apply(Observable<JSONObject> upstream)
            {
                return upstream.map(new Function<JSONObject, UserInfo>()
                {
                    @Override
                    public UserInfo apply(JSONObject jsonObject) throws Exception
                    {
                        // rec.state chooses the success or failure branch, and rec.message becomes
                        // the ExpiredUserException text on failure.
                        BaseMessageReciver rec = new BaseMessageReciver();
                        rec.readFromJson(jsonObject);
                        // data is read from the argument itself, while userResponseTransform reads
                        // it from rec.orginData.
                        JSONObject data = jsonObject.optJSONObject("data");

                        // One localized message is loaded before branching and used both when data
                        // is missing and when meta is missing.
                        String errorMsg = AppfacUserSDK.application.getResources().getString(R.string.login_faield);
                        if (rec.state)
                        {
                            if (data == null)
                            {
                                throw new Exception(errorMsg);
                            }
                            else
                            {
                                JSONObject meta = data.optJSONObject("meta");
                                // Unlike userResponseTransform, no platform is added here.
                                if (meta != null)
                                {
                                    // These helpers run only with a non-null meta in this
                                    // transformer.
                                    UserInfo.putRongYunToken(data,meta);
                                    UserInfo.putYouZanToken(data,meta);
                                    UserInfo.putSpider_Auth(data,meta);
                                }
                                else
                                {
                                    throw new Exception(errorMsg);
                                }

                                // meta + "" serialises the org.json object to text so fastjson can
                                // bind it to UserInfo; the same text, taken after the put helpers
                                // ran, is stored as origin data.
                                UserInfo userInfo = com.alibaba.fastjson.JSONObject.parseObject(meta + "", UserInfo.class);
                                userInfo.setOriginData(meta + "");
                                return userInfo;
                            }
                        }
                        else
                        {
                            if (jsonObject != null)
                            {
                                JSONObject error =  jsonObject.optJSONObject("error");
                                if (error != null)
                                {
                                    String hd_code =  error.optString("hd_code");
                                    if (!TextUtils.isEmpty(hd_code))
                                    {
                                        // Only hd_code "0011" gets special handling. The
                                        // NewDeviceException carries the full response text, a
                                        // NewDeviceHintInfo parsed from the top-level meta when
                                        // present, and the description, or a fixed default message
                                        // when the description is empty. Any other code falls
                                        // through to ExpiredUserException.
                                        if (hd_code.equals("0011"))
                                        {
                                            // This meta comes from the response root, not from
                                            // data as on the success path.
                                            JSONObject meta = jsonObject.optJSONObject("meta");
                                            String error_msg = error.optString("description");
                                            if (TextUtils.isEmpty(error_msg))
                                            {
                                                error_msg = "非常用设备登录";
                                            }
                                            if (meta != null)
                                                throw new NewDeviceException(jsonObject.toString(), com.alibaba.fastjson.JSONObject.parseObject(meta.toString(),NewDeviceHintInfo.class), error_msg);
                                            else
                                                throw new NewDeviceException(jsonObject.toString(), null, error_msg);

                                        }
                                    }
                                }
                            }

                            // Reached for every other failure: no error object, an empty hd_code,
                            // or a code other than "0011".
                            throw new ExpiredUserException(rec.message);
                        }
                    }
                });
            }
        };
    }

    /**
     * Same flow as userResponseTransform's refresh counterpart, except the caller's platform
     * string is written into meta before parsing, so both the UserInfo and its origin data carry
     * it.
     */
    public static ObservableTransformer<JSONObject, UserInfo> userResponseTransform(final String platform)
    {
        return new ObservableTransformer<JSONObject, UserInfo>()
        {
            @Override
            public ObservableSource<UserInfo> apply(Observable<JSONObject> upstream)
            {
                return upstream.map(new Function<JSONObject, UserInfo>()
                {
                    @Override
                    public UserInfo apply(JSONObject jsonObject) throws Exception
                    {
                        BaseMessageReciver rec = new BaseMessageReciver();
                        rec.readFromJson(jsonObject);
                        // data is read through rec.orginData rather than the argument.
                        JSONObject data = rec.orginData.optJSONObject("data");

                        String errorMsg = AppfacUserSDK.application.getResources().getString(R.string.login_faield);
                        if (rec.state)
                        {
                            if (data == null)
                            {
                                throw new Exception(errorMsg);
                            }
                            else
                            {
                                JSONObject meta = data.optJSONObject("meta");
                                // The helpers run before the null check below, so they can receive
                                // a null meta when data has none.
                                UserInfo.putRongYunToken(data,meta);
                                UserInfo.putYouZanToken(data,meta);
                                UserInfo.putSpider_Auth(data,meta);
                                if (meta == null)
                                {
                                    throw new Exception(errorMsg);
                                }
                                // put replaces any platform the server already sent in meta.
                                meta.put("platform", platform);
                                UserInfo userInfo = com.alibaba.fastjson.JSONObject.parseObject(meta + "", UserInfo.class);
                                userInfo.setOriginData(meta + "");
                                return userInfo;
                            }
                        }
                        else
                        {
                            if (jsonObject != null)
                            {
                                JSONObject error =  jsonObject.optJSONObject("error");
                                if (error != null)
                                {
                                    String hd_code =  error.optString("hd_code");
                                    if (!TextUtils.isEmpty(hd_code))
                                    {
                                        if (hd_code.equals("0011"))
                                        {
                                            JSONObject meta = jsonObject.optJSONObject("meta");
                                            String error_msg = error.optString("description");
                                            if (TextUtils.isEmpty(error_msg))
                                            {
                                                error_msg = "非常用设备登录";
                                            }
                                            if (meta != null)
                                                throw new NewDeviceException(jsonObject.toString(), com.alibaba.fastjson.JSONObject.parseObject(meta.toString(),NewDeviceHintInfo.class), error_msg);
                                            else
                                                throw new NewDeviceException(jsonObject.toString(), null, error_msg);

                                        }
                                    }
                                }
                            }

                            // Same fallback as in userRefreshTransform: anything but an "0011"
                            // failure ends the stream with ExpiredUserException.
                            throw new ExpiredUserException(rec.message);
                        }
                    }
                });
            }
        };
    }

    /**
     * Enriches each UserInfo with an access token; concatMap handles one token request at a time
     * and keeps the upstream order.
     */
    public static ObservableTransformer<UserInfo, UserInfo> spiderTransform()
    {
        return new ObservableTransformer<UserInfo,  UserInfo>()
        {
            @Override
            public ObservableSource<UserInfo> apply(Observable<UserInfo> upstream) {

                return upstream.concatMap(new Function<UserInfo, ObservableSource<UserInfo>>() {
                    @Override
                    public ObservableSource<UserInfo> apply(UserInfo userInfo) throws Exception {

                        try
                        {
                            // Requests a token with the user's token and id and reads it from
                            // data.meta.access_token. onErrorReturnItem turns a failed request
                            // into the unchanged userInfo, so this step never fails the login
                            // chain.
                            return AppfacUserSDK.getSpiderApi().getSpiderToken(userInfo.getToken(), userInfo.getUserid()).map(new Function<SpiderResult, UserInfo>()
                            {
                                @Override
                                public UserInfo apply(SpiderResult spiderResult) throws Exception
                                {
                                    // A missing level in the result throws inside this try and is
                                    // only logged; userInfo is still returned without an access
                                    // token.
                                    try
                                    {
                                        userInfo.setAccess_token(spiderResult.getData().getMeta().getAccess_token());
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                    return userInfo;
                                }
                            }).onErrorReturnItem(userInfo);
                        }
                        catch (Exception e)
                        {
                            // Reached only if building the request itself throws, for example if
                            // getSpiderApi fails; execution then falls through to emit userInfo
                            // unchanged.
                            e.printStackTrace();
                        }


                        // Emits the same UserInfo once and completes, so downstream still gets
                        // exactly one item for this input.
                        return Observable.create(new ObservableOnSubscribe<UserInfo>() {

                            @Override
                            public void subscribe(ObservableEmitter<UserInfo> emitter) throws Exception
                            {
                                emitter.onNext(userInfo);
                                emitter.onComplete();
                            }
                        });
                    }
                });
            }
        };
    }

//    回调时转Gson对象
    public static <T> ObservableTransformer<JSONObject, T> gsonTransform(final Class<T> classType)
    {
        // Logs the raw response, then binds the whole response object, not only data, to classType
        // with the shared Gson. A Gson parse exception thrown here reaches the subscriber as
        // onError.
        return new ObservableTransformer<JSONObject, T>()
        {
            @Override
            public ObservableSource<T> apply(Observable<JSONObject> upstream)
            {
                return upstream.map(new Function<JSONObject, T>()
                {
                    @Override
                    public T apply(JSONObject jsonObject) throws Exception
                    {
                        LogUtil.logw("HqyUserSDK", jsonObject + "");
                        return AppfacUserSDK.gson.fromJson(jsonObject + "", classType);
                    }
                });
            }
        };
    }

    //    转UserInfo
    public static ObservableTransformer<? super JSONObject, UserInfo> signUpTransform()
    {
        // Handles a registration response. On success the platform is set to
        // AppfacUserSDK.DefaultPlatform, which init loaded from resources, and failures use the
        // localized sign-up failure text instead of the login one.
        return new ObservableTransformer<JSONObject, UserInfo>()
        {
            @Override
            public ObservableSource<UserInfo> apply(Observable<JSONObject> upstream)
            {
                return upstream.map(new Function<JSONObject, UserInfo>()
                {
                    @Override
                    public UserInfo apply(JSONObject jsonObject) throws Exception
                    {
                        BaseMessageReciver rec = new BaseMessageReciver();
                        rec.readFromJson(jsonObject);
                        // Filled only on the failure path, from the error object below.
                        String errorMsg = null;

                        if (rec.state)
                        {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null)
                            {
                                JSONObject meta = data.optJSONObject("meta");
                                UserInfo.putRongYunToken(data,meta);
                                UserInfo.putYouZanToken(data,meta);
                                UserInfo.putSpider_Auth(data,meta);
                                if (meta != null)
                                {
                                    meta.put("platform", AppfacUserSDK.DefaultPlatform);
                                }
                                else
                                {
                                    // The failure path uses the sign-up string, while the login
                                    // transformers use the login failure string.
                                    throw new Exception(AppfacUserSDK.application.getString(R.string.regist_faield));
                                }

                                UserInfo userInfo = com.alibaba.fastjson.JSONObject.parseObject(meta + "", UserInfo.class);
                                userInfo.setOriginData(meta + "");
                                return userInfo;
                            }
                            else
                            {
                                return null;
                            }
                        }
                        else
                        {
                            if (jsonObject != null)
                            {
                                JSONObject error =  jsonObject.optJSONObject("error");
                                if (error != null)
                                {
                                    String hd_code =  error.optString("hd_code");
                                    if (!TextUtils.isEmpty(hd_code))
                                    {
                                        if (hd_code.equals("0011"))
                                        {
                                            // As in the login transformers, the hint is read from
                                            // the response root's meta and the description falls
                                            // back to a fixed default message.
                                            JSONObject meta = jsonObject.optJSONObject("meta");
                                            String error_msg = error.optString("description");
                                            if (TextUtils.isEmpty(error_msg))
                                            {
                                                error_msg = "非常用设备登录";
                                            }
                                            if (meta != null)
                                                throw new NewDeviceException(jsonObject.toString(), com.alibaba.fastjson.JSONObject.parseObject(meta.toString(),NewDeviceHintInfo.class), error_msg);
                                            else
                                                throw new NewDeviceException(jsonObject.toString(), null, error_msg);

                                        }
                                    }

                                    // For an error object whose code is not "0011", optString
                                    // returns the description, or the localized sign-up failure
                                    // text when the key is absent.
                                    String defaultMsg = AppfacUserSDK.application.getString(R.string.regist_faield);
                                    errorMsg = error != null ? error.optString("description", defaultMsg) : defaultMsg;
                                }
                            }


                            throw new Exception(errorMsg);
                        }
                    }
                });
            }
        };
    }
}
