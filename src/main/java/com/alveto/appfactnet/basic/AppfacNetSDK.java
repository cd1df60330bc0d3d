/*
 * Holds process-wide network settings in static fields, plus the request parameter names other
 * code can use as keys. The values are read from the host app's string resources and package info
 * when init(Application) runs. Until a successful init, fields keep their declared defaults, and
 * those without one stay null.
 */
package com.alveto.appfactnet.basic;

import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ralrevo.appfactnet.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppfacNetSDK {
public static int ConnectTimeOut = 5;
    public static int ReadTimeOut = 5;
    static String PackageName;
	public static String APP_VERSION_CODE;
    public static String Sign = "test1";
    public static String HTTPInterfaceVersion = "";

    /**
     * These constants are parameter names, not values; the matching values live in the mutable
     * fields further down.
     */
    public static final String APP_ID = "app_id";
    public static final String APP_VERSION = "app_version";
    public static final String LANGUAGE = "language";

    public static final String CLIENT = "client";
    public static final String SIGN = "sign";
	public static final String CMS_APP_ID = "cms_app_id";
	public static final String API_VERSION = "api_version";
	public static final String TENANTID = "tenantid";
	public static final String TENANTID2 = "tenantId";
	public static final String ClientFlag = "android";
	public static final String T = "t";
	public static final String VERSION_ID = "version_id";
	public static final String NO_CACHE="no_cache";
	public static final String MCLOUD_APPFACAPI_RANDOM = "mcloud_appfacapi_random";

    public static String Cms_App_Id;
	public static String APP_ID_VALUE;
	public static String API_LANGUAGE;
	public static String TenantId;
	public static  boolean IsBirdLanguage;
	public static String DefaultPlatform = "appfactory_mobile";
    private static final String TAG = "AppfacNetSDK";

    public static String ServerURL = "";
	public final static String ADAPI="http://afpapi.alimama.com/api";
    public static Application application;

    /**
     * Insertion order is kept, so iterating it yields entries in the order they were put. Only the
     * reference is final; the shared map itself stays mutable.
     */
    public static final Map<String, String> OtherMfsignArgs = new LinkedHashMap<>();
    /**
     * Passes false, so useHttps ends up false.
     */
    public static void init(Application ctx) {
        init(ctx, false);
    }

    static boolean useHttps = false;
    public static void init(Application ctx, boolean useHttp){
        // A null application only logs a warning and returns, leaving every field unchanged.
        if (ctx == null){
            Log.w(TAG, "hqy user sdk init  null application");
			return;
		}
        useHttps = useHttp;
		application = ctx;
        // Each getString call throws Resources.NotFoundException if the host app does not define
        // that string resource.
        ServerURL = ctx.getResources().getString(R.string.apihost);
        Cms_App_Id = ctx.getResources().getString(R.string.cms_app_id);
        Sign = ctx.getResources().getString(R.string.httprequest_encrypt_key);
        HTTPInterfaceVersion = ctx.getResources().getString(R.string.http_api_version);
		TenantId = ctx.getResources().getString(R.string.tenantid);
		API_LANGUAGE = ctx.getResources().getString(R.string.api_language);
		PackageName = ctx.getPackageName();
		// Only the exact string "1" sets the flag. "true" or " 1" both give false.
		IsBirdLanguage = "1".equals(ctx.getResources().getString(R.string.is_bird_language));
		APP_ID_VALUE = ctx.getResources().getString(R.string.app_id);
		try {
			// The field receives the package's versionName string, not its numeric version code.
			// It may be null if the manifest declares no versionName.
			APP_VERSION_CODE = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			APP_VERSION_CODE = "1.0.0";
		}
		DefaultPlatform = ctx.getResources().getString(R.string.platform_appfactory);
	}

}
