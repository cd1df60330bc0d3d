/*
 * Wraps one shared AsyncHttpClient with static GET, POST, PUT and DELETE helpers. Each helper
 * passes the URL through Utility.replaceUrl and returns without calling the handler if the result
 * is not an http or https URL. When params implement HTTPSignInterface, the map from
 * addSign4ContainUnStringParams becomes headers. GET and POST build a header array that also holds
 * the caller's map, while PUT and DELETE set the signing headers on the shared client itself.
 * mContext goes with the GET and POST calls that take headers and is null until something assigns
 * it.
 */
package com.fenralia.app.assembly.httpc;

import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenralia.app.assembly.interfaces.HTTPSignInterface;
import com.fenralia.app.assembly.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.message.BasicHeader;

/**
 * HTTP连接客户端
 */
public class HttpClientUtils extends AsyncHttpResponseHandler{

	public static AsyncHttpClient mHttpClient=null;
	/**
	 * Sixty seconds in milliseconds, applied to the shared client's timeouts.
	 */
	public static final int TIME_OUT=1000*60;
	public static Context mContext=null;

	static{
		// One static client serves every request, so its timeout and SSL factory are shared by all
		// callers; headers are passed with each request instead.
		mHttpClient=new AsyncHttpClient();
		//设置https 访问客服端
		mHttpClient.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        mHttpClient.setTimeout(TIME_OUT);
	}

	/**
	 * get请求
	 */
	public static void get(String url, BaseHttpClients responseHandler) {
		// An empty or rewritten non-network URL ends the call here, so responseHandler never hears
		// of it.
		url = Utility.replaceUrl(url);
		if(!URLUtil.isNetworkUrl(url))
			return;
		mHttpClient.get(url, responseHandler);
	}


	/**
	 * get请求
	 */
	public static void get(String url, RequestParams params, BaseHttpClients responseHandler, Map<String,String> headerMap) {

		//增加头
		List<Header> requestHeaders = new ArrayList<Header>();
		// A null map only skips the caller's headers; signing headers may still be added below.
		if (headerMap!=null){
			// Headers are sent with this request only and are not kept on the shared client.
			Set<String> keys = headerMap.keySet();
			for (String key : keys) {
				String value = headerMap.get(key);
				requestHeaders.add(new BasicHeader(key,value));
			}
		}
		// Signing headers are appended after the caller's headers in the same list.
		if (params instanceof HTTPSignInterface) {
			Map<String,String> header=((HTTPSignInterface) params).addSign4ContainUnStringParams();
			Set<String> keys = header.keySet();
			for (String key : keys) {
				String value = header.get(key);
				requestHeaders.add(new BasicHeader(key,value));
			}
			Log.i("HttpClientUtils","url:"+url+" param:"+params+" header: "+header);
		}

		url = Utility.replaceUrl(url);
		if(!URLUtil.isNetworkUrl(url))
			return;

		// The array is sized from the list, so an empty list sends no extra headers.
		mHttpClient.get(mContext, url, requestHeaders.toArray(new Header[requestHeaders.size()]), params, responseHandler);
	}

	/**
	 * post请求
	 */
	public static void post(String url, RequestParams params, BaseHttpClients responseHandler,Map<String,String> headerMap) {
		//增加头
		List<Header> requestHeaders = new ArrayList<Header>();
		if (headerMap!=null){
			Set<String> keys = headerMap.keySet();
			for (String key : keys) {
				String value = headerMap.get(key);
				requestHeaders.add(new BasicHeader(key,value));
			}
		}
		if (params instanceof HTTPSignInterface) {
			Map<String,String> header=((HTTPSignInterface) params).addSign4ContainUnStringParams();
			Set<String> keys = header.keySet();
			for (String key : keys) {
				String value = header.get(key);
				requestHeaders.add(new BasicHeader(key,value));
			}
		}
		url = Utility.replaceUrl(url);
		if(!URLUtil.isNetworkUrl(url))
			return;
		// The null is the content-type argument, so none is forced by this call.
		mHttpClient.post(mContext, url, requestHeaders.toArray(new Header[requestHeaders.size()]), params, null, responseHandler);
	}


	/**
	 * put请求
	 */
	public static void put(String url, BaseHttpClients responseHandler) {
		url = Utility.replaceUrl(url);
		if(!URLUtil.isNetworkUrl(url))
			return;

		mHttpClient.put(url, responseHandler);
	}
	public static void put(String url, RequestParams params, BaseHttpClients responseHandler) {
		url = Utility.replaceUrl(url);
		if (params instanceof HTTPSignInterface) {
			Map<String,String> header=((HTTPSignInterface) params).addSign4ContainUnStringParams();
			Set<String> keys = header.keySet();
			for (String key : keys) {
				String value = header.get(key);
				// addHeader stores the header on the shared client, so it also goes with later
				// requests made through mHttpClient, whatever their method.
				mHttpClient.addHeader(key,value);
			}
		}
		if(!URLUtil.isNetworkUrl(url))
			return;

		mHttpClient.put(url, params, responseHandler);
	}

	/**
	 * delete请求
	 */
	public static void delete(String url, BaseHttpClients responseHandler) {
		url = Utility.replaceUrl(url);
		if(!URLUtil.isNetworkUrl(url))
			return;
		mHttpClient.delete(url, responseHandler);
	}
	public static void delete(String url, RequestParams params, BaseHttpClients responseHandler) {
		url = Utility.replaceUrl(url);
		if (params instanceof HTTPSignInterface) {
			Map<String,String> header=((HTTPSignInterface) params).addSign4ContainUnStringParams();
			Set<String> keys = header.keySet();
			for (String key : keys) {
				String value = header.get(key);
				// As in put, this header stays on the shared client after the call.
				mHttpClient.addHeader(key,value);
			}
		}
		if(!URLUtil.isNetworkUrl(url))
			return;

		mHttpClient.delete(url, params, responseHandler);
	}

	/**
	 * Both callbacks do nothing; the helpers above hand responses to the BaseHttpClients handler
	 * they are given.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						  Throwable error) {

	}

}
