/*
 * Holds the process-wide settings for the user network layer and builds two Retrofit clients from
 * them. init copies the API host, signing key, interface version, tenant id, language, platform
 * and device info into static fields. Most of these come from the Application's string resources.
 * It then installs a global RxJava error handler that writes errors to a crash file and builds
 * both clients. getUserApi and getSpiderApi each lazily create and cache one service proxy. Both
 * clients share ServerURL, the proxy setting and the timeouts, but the user client converts bodies
 * with JSONObjectConvertFactory and the spider client uses Gson. init must run before either
 * getter, because the builders dereference application.
 */
package com.fenralia.app.user.net;

import android.app.Application;
import android.util.Log;

import com.alveto.appfactnet.interceptor.SignInterceptor;
import com.google.gson.Gson;
import com.fenralia.app.user.R;
import com.fenralia.app.user.utils.DeviceInfo;
import com.fenralia.app.user.utils.ExceptionHandler;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.net.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppfacUserSDK
{
	/**
	 * Values for the type parameter of the captcha request; the numbering jumps from 3 to 6.
	 */
	public static final String MobileCaptchaType_Regist = "1";
	public static final String MobileCaptchaType_ForgetPsw = "2";
	public static final String MobileCaptchaType_ModifyPhoneNo = "3";
	public static final String MobileCaptchaType_ModifyPhoneBind = "6";

	public static final String ClientFlag = "android";
	public static final String ADAPI = "http://afpapi.alimama.com/api";
	public static final String CLIENT = "client";
	public static final String APP_VERSION = "app_version";
	public static final String TENANTID = "tenantid";
	public static final String SIGN = "sign";
	public static final String LANGUAGE = "language";
	public static final String API_VERSION = "api_version";

	/**
	 * Shared Gson instance used by RxUtils.gsonTransform to bind whole responses.
	 */
	public static final Gson gson = new Gson();

	/**
	 * Timeouts in seconds, read only when an OkHttpClient is built, so changing them after init
	 * has no effect on clients that already exist.
	 */
	public static int ReadTimeOut = 5;
	public static int ConnectTimeOut = 5;

	/**
	 * Defaults that init replaces from string resources; until init runs, ServerURL is empty and
	 * no client is built.
	 */
	public static String ServerURL = "";
	public static String Sign = "test1";
	public static String HTTPInterfaceVersion = "";
	public static String TenantId;
	public static String API_LANGUAGE;
	public static String DefaultPlatform = "appfactory_mobile";
	public static boolean IsBirdLanguage = false;
	public static String APP_VERSION_CODE;
	public static DeviceInfo deviceInfo;
	public static Application application;

	/**
	 * Restricts annotated values to the listed SocialPlatform constants through ObjectDef, kept at
	 * runtime so it can be read by reflection.
	 */
	@ObjectDef({SocialPlatform.QQ, SocialPlatform.WEIXIN, SocialPlatform.SINA, SocialPlatform.DefaultPlatform})
	@Retention(RetentionPolicy.RUNTIME)
	public @interface UserPlatform {
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.ANNOTATION_TYPE)
	@interface ObjectDef {
		SocialPlatform[] value() default {};
	}

	public enum SocialPlatform {
		QQ("QQ"),
		WEIXIN("WEIXIN"),
		/**
		 * The value is copied from the static DefaultPlatform field when this enum class is first
		 * initialised, so it keeps whatever the field held then, even though init later overwrites
		 * the field.
		 */
		DefaultPlatform(AppfacUserSDK.DefaultPlatform),
		SINA("SINA");

		String value;

		SocialPlatform(String value) {
			this.value = value;
		}

		/**
		 * Returns the wire value rather than the constant name, so DefaultPlatform prints the
		 * platform string instead of "DefaultPlatform".
		 */
		@Override
		public String toString() {
			return value;
		}
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.PARAMETER)
	public @interface MobileCaptchaType {
	}

	/**
	 * LinkedHashMap keeps extra signing arguments in the order they were inserted.
	 */
	public static final Map<String, String> OtherMfsignArgs = new LinkedHashMap<>();

	static String PackageName;

	/**
	 * Same as init(context, false).
	 */
	public static void init(Application context) {
		init(context, false);
	}

	// 是否使用https
	static boolean useHttps = false;

	public static void init(Application context, boolean useHttps) {

		// With a null Application only a warning is logged; every static field keeps its default
		// and neither Retrofit client is built.
		if (context == null) {
			Log.w("FUCK", "hqy user sdk init  null application");
			return;
		}

		AppfacUserSDK.useHttps = useHttps;
		application = context;

		ServerURL = context.getResources().getString(R.string.apihost);
		Sign = context.getResources().getString(R.string.httprequest_encrypt_key);
		HTTPInterfaceVersion = context.getResources().getString(R.string.http_api_version);
		TenantId = context.getResources().getString(R.string.tenantid);
		API_LANGUAGE = context.getResources().getString(R.string.api_language);

		PackageName = context.getPackageName();
		deviceInfo = DeviceInfo.getDeviceInfo(context);
		// Only the exact resource text "1" turns the flag on; any other value leaves it false.
		IsBirdLanguage = "1".equals(context.getResources().getString(R.string.is_bird_language));
		// Taken from deviceInfo, so it must follow the DeviceInfo lookup on the line above.
		APP_VERSION_CODE = deviceInfo.getAppVersionName();
		DefaultPlatform = context.getResources().getString(R.string.platform_appfactory);
		// Receives errors RxJava cannot deliver to a subscriber and stores them through
		// ExceptionHandler instead of letting them crash the process.
		RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				ExceptionHandler.getInstance().saveCrashInfo2File(throwable);
			}
		});

		// Both clients are built eagerly here, so the getters' null checks normally find them
		// ready.
		initUserRetrofit();
		initSpiderRetrofit();
	}

	// 创建retrofit
	static void initUserRetrofit()
	{
		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		//代理
		String disallowed_proxy =  application.getResources().getString(R.string.disallowed_proxy);
		// A resource value of "1" forces a direct connection that ignores any system proxy; any
		// other value keeps OkHttp's default proxy selection.
		if ("1".equals(disallowed_proxy))
		{
			Proxy proxy = Proxy.NO_PROXY;
			builder.proxy(proxy);
		}

		builder.addInterceptor(new SignInterceptor());


		// The user client turns off OkHttp's automatic retry on connection failure; the spider
		// client below leaves the default in place.
		builder.retryOnConnectionFailure(false);
		builder.readTimeout(ReadTimeOut, TimeUnit.SECONDS);
		builder.connectTimeout(ConnectTimeOut, TimeUnit.SECONDS);
		OkHttpClient client = builder.build();
		// JSONObjectConvertFactory lets UserApi methods declare Observable<JSONObject> and receive
		// the raw response object.
		userRetrofit = new Retrofit.Builder().baseUrl(ServerURL).
				addConverterFactory(new JSONObjectConvertFactory())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.client(client).build();
	}


	static void initSpiderRetrofit() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		//代理
		String disallowed_proxy =  application.getResources().getString(R.string.disallowed_proxy);
		if ("1".equals(disallowed_proxy))
		{
			Proxy proxy = Proxy.NO_PROXY;
			builder.proxy(proxy);
		}

		builder.addInterceptor(new SignInterceptor());

		builder.readTimeout(ReadTimeOut, TimeUnit.SECONDS);
		builder.connectTimeout(ConnectTimeOut, TimeUnit.SECONDS);
		OkHttpClient client = builder.build();
		// Gson converts bodies into typed results such as SpiderResult.
		spiderRetrofit = new Retrofit.Builder()
				.baseUrl(ServerURL)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.client(client).build();
	}

	private static Retrofit spiderRetrofit;
	private static Retrofit userRetrofit;

	private static SpiderApi spiderApi = null;

	final static Object spiderObj = new Object();

	/**
	 * Rebuilds the Retrofit instance if it is missing, then creates the proxy once and caches it.
	 * Calling init again rebuilds spiderRetrofit but leaves this cached proxy bound to the first
	 * instance.
	 */
	public static synchronized SpiderApi getSpiderApi() {
		synchronized (spiderObj) {
			if (spiderRetrofit == null) {
				initSpiderRetrofit();
			}

			if (spiderApi == null) {
				spiderApi = spiderRetrofit.create(SpiderApi.class);
			}

			return spiderApi;
		}
	}


	private static UserApi userApi = null;

	final static Object userObj = new Object();

	/**
	 * Same lazy pattern as getSpiderApi, guarded by userObj; the cached UserApi is never reset by
	 * a later init.
	 */
	public static synchronized UserApi getUserApi() {
		synchronized (userObj) {
			if (userRetrofit == null) {
				initUserRetrofit();
			}

			if (userApi == null) {
				userApi = userRetrofit.create(UserApi.class);
			}

			return userApi;
		}

	}

}
