package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alveto.appfactnet.basic.OkHttpFactory;
import com.ruijie.wmc.open.Algorithm;
import com.ruijie.wmc.open.JsonUtil;
import com.utils.DeviceUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 处理 wifi 认证登录的方法，主要是对url 中的链接截取，然后发送网络请求验证
 */
public class ZhsdWifiUtil {
    final static String WIFI = "zhsd_wifi://";
    final static String VerificationCode = "auth/wifidogAuth/login";



    /**
     * Result of parse: baseUrl is the part before the first ?, and params stays null when there is
     * no query.
     */
    public static class UrlEntity{
        public String baseUrl;
        public Map<String,String> params;

    }

    public static UrlEntity parse(String targetUrl) {
        UrlEntity urlEntity = new UrlEntity();

        if(   targetUrl == null) {
            return urlEntity;
        }

        targetUrl = targetUrl.trim();

        if( targetUrl.equals("")) {
            return urlEntity;
        }

        String[] strs = targetUrl.split("\\?");

        urlEntity.baseUrl    = strs[0];

        if( strs.length == 1) {
            return urlEntity;
        }

        String[] strings = strs[1].split("&");
        urlEntity.params = new HashMap<String, String>();
        for (String string : strings) {
            String[] keyValue = string.split("=", 2);
            urlEntity.params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");

        }
        return urlEntity;
    }


    /**
     * Only a non-empty URL that starts exactly with the scheme counts as a Wi-Fi login link.
     */
    public static  boolean isWifiItem( String url){
        return !TextUtils.isEmpty(url) && url.startsWith(WIFI);
    }

    public static  void wifiSomething( Context context,  String url){
        // replace removes every occurrence of the scheme string, not only the leading one.
        url = url.replace(WIFI,"");
        visitTargetWebsite( context , url );
    }


    /**
     * 访问目标网址，从返回的脚本中截取跳转链接后发送认证请求
     */
    static void visitTargetWebsite(Context context, String url){

        RequestParams requestParams = new RequestParams(url);
        x.http().request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess( String result) {
                try{
                    // The page must contain a script setting location.href='...'; without that
                    // marker, index 1 throws and the callback returns without sending anything
                    // further.
                    result = result.replace("<script>","")
                            .replace("</script>","")
                            .split("location.href='")[1].trim();
                }catch( Exception e){
                    return;
                }
                if(  result.endsWith("'") ) {
                    result = result.split("'")[0];
                }

                sendGetRequest(   context,  buildingContentMap(result));
            }
            @Override
            public void onError( Throwable ex, boolean isOnCallback) {
            }
            @Override
            public void onCancelled( CancelledException cex) {
            }

            @Override
            public void onFinished() {}
        });
    }

    static HashMap<String, String> buildingContentMap(String redirectUrl){
        UrlEntity entity = parse(redirectUrl);
        HashMap<String, String> content = new HashMap<>();

        // A redirect without a query yields an empty map that is still sent; keys missing from the
        // query are stored with null values.
        if(entity.params != null && entity.params.size() > 0 ) {

            content.put("deviceNo",  entity.params.get("gw_sn") );
            content.put("ip",        entity.params.get("ip") );
            // The method name is a constant, not taken from the redirect.
            content.put("method",  "wifiDogAuth.userOnlineDirect" );
            content.put("gwPort",  entity.params.get("gw_port") );
            content.put("mac",       entity.params.get("mac") );
            content.put("gwAddress", entity.params.get("gw_address") );
        }

        return content;
    }

    /**
     * 发送网络请求
     */
    public static void sendGetRequest(  final Context context,Map<String, String> param) {

        // content and sign come from one serialization: the JSON is encrypted for content, and the
        // same JSON plus & and a fixed suffix is hashed with MD5 for sign.
        String json = JsonUtil.toJsonString( param);
        String content = Algorithm.TrippleEncrypt(json, "YOUR_ENCRYPT_KEY");
        String sign = Algorithm.md5Encrypt(json+ "&"+ "YOUR_SIGN_SECRET");

        // The service URL comes from a string resource; version and appId are constant parameters.
        RequestParams requestParams = new RequestParams( context.getString(com.fenralia.app.newsmodule.R.string.zhsd_wifi_service) );
        requestParams.addParameter( "version","1.04");
        requestParams.addParameter( "appId"  ,"YOUR_APP_ID");
        requestParams.addParameter( "content",content);
        requestParams.addParameter( "sign"   ,sign);

        x.http().request(HttpMethod.GET, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("content")) {
                        JSONObject content = jsonObject.optJSONObject("content");
                        int code = content.optInt("code");
                        // Code 100 moves on to the redirect step, any other code shows the reply's
                        // desc, and a reply without content does nothing.
                        if (code == 100) {
                            sendGetRedirectUrl(context,content.optString("redirectUrl"));
                        }else{
                            com.utils.ToastUtil.showToastCenter(context,content.optString("desc"), Toast.LENGTH_LONG);
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {}

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {}
        });
    }


    public static void sendGetRedirectUrl(  final Context context, String redirectUrl) {

        // Drops the &url= parameter and everything after it before requesting the redirect.
        redirectUrl = redirectUrl.split("&url=")[0];

        Request request = new Request.Builder().url( redirectUrl ).get().build();
        // Sent through OkHttp with a client obtained for the device UUID; failures are ignored.
        OkHttpFactory.getClientNoSign(DeviceUtils.getUuid(context,false) ).newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) { }

            @Override
            public void onResponse(Call call, Response response ) throws IOException {
                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.has("content")) {
                            JSONObject content = jsonObject.optJSONObject("content");
                            int code = content.optInt("code");
                            // Success shows a fixed toast text, and other codes show the reply's
                            // desc.
                            if (code == 100) {
                                com.utils.ToastUtil.showToastCenter(context,"认证成功", Toast.LENGTH_LONG);
                            }else{
                                com.utils.ToastUtil.showToastCenter(context,content.optString("desc"), Toast.LENGTH_LONG);
                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        });
    }
}
