/*
 * Android helpers for resource strings, dp/px conversion, package and Wi-Fi queries, date text,
 * channel mapping and compact "W" (ten-thousands) number formatting, plus a cached client id. Most
 * methods are stateless and take a Context for resources or system services. The only exception is
 * StringData, which writes its results into static fields shared by all callers before it builds
 * its text. getClient persists the id in the default MMKV store, so only the first call with an
 * empty stored value fetches it from Ty.getClientId.
 */
package com.fenralia.app.assembly.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.fenralia.app.reslib.R;
import com.tencent.mmkv.MMKV;
import com.ty.sdk.Ty;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * str工具类
 * 
 */
public class StringUtils {
	/**
	 * Selectors for the type argument of getAppInfo. Any other value falls back to the version
	 * name.
	 */
	public static final int GET_VERSION_CODE=2;
	public static final int GET_VERSION_NAME=1;
	public static final int GET_PACKAGE_NAME=3;
	//当月
	private static String mMonth;
	//日
	private static String mDay;
	//星期
	private static String mWay;
	//年
	private static String mYear;

	/**
	 * 加载资源文件string
	 */
	public static String loadResString(Context context,int resourceId){
		return context.getResources().getString(resourceId);
	}
	/**
	 * 判断str数据是否为空
	 */

	public static boolean isStringDataNull(String data){
		// The literal text "null" also counts as empty, so it is treated the same as null or "".
		if("".equals(data)||data==null||"null".equals(data)||data==null){
			return true;
		}
		return false;

	}
	/**
	 * 转换dip MPX
	 * 
	 */
	public   static   int  dip2px (Context context, float  dpValue) {
		final   float  scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive results to the nearest pixel. For example,
		// 10dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
		return  ( int ) (dpValue * scale + 0.5f);
	}
	/** 
	 * px转dp 
	 */
	public static int px2dip(Context context, float pxValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(pxValue/scale+0.5f);
	}


	public static String getAppInfo(Context ctx,int type) {

		try {
			String pkName = ctx.getPackageName();
			String versionName = ctx.getPackageManager().getPackageInfo(
					pkName, 0).versionName;
			int versionCode = ctx.getPackageManager()
					.getPackageInfo(pkName, 0).versionCode;
			switch (type){
				case GET_VERSION_CODE:
					return versionCode + "";
				case GET_PACKAGE_NAME:
					return pkName;
				case GET_VERSION_NAME:
					return  versionName;
				default:
					return versionName;
			}

		} catch (Exception e) {
		}
		// Reached when any exception occurs, for example when the package lookup fails, so callers
		// must handle null.
		return null;
	}
	public static String getMacAdress(Context context){
		WifiManager manager  = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = manager.getConnectionInfo();
		String macAddress = wifiInfo.getMacAddress();
		return  macAddress;
	}

	/**
	 * 检测该package名称所对应的应用是否安装
	 * @param context
	 * @param packageName
	 * @return  true安装  false未安装
	 */
	public static boolean isAvilible(Context context, String packageName){

		//获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		//获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		//逐一比较已安装程序的包名（忽略大小写）
		for(int i = 0; i < packageInfos.size(); i++){
			// The match ignores case and scans the whole installed-package list on each call.
			if (packageInfos.get(i).packageName.equalsIgnoreCase(packageName)) {
				return true;
			}
		}
		return false;
	}
	/**
	 *获取当前日期、实际日期、星期数
	 *@param context
	 * @return
	 */
	public static String  StringData(Context context){
		String data;
		Calendar cd = Calendar.getInstance();
		// Fixing the zone to GMT+8 makes the date independent of the device's time zone setting.
		cd.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

		mYear = String.valueOf(cd.get(Calendar.YEAR)); // 获取年
		mMonth = String.valueOf(cd.get(Calendar.MONTH) + 1); // 获取月份，0表示1月份
		mDay = String.valueOf(cd.get(Calendar.DAY_OF_MONTH)); // 获取当前天数
		// Calendar numbers DAY_OF_WEEK from 1 for Sunday to 7 for Saturday, and each number
		// selects its own resource string.
		mWay = String.valueOf(cd.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(mWay)) {
			mWay = context.getResources().getString(R.string.day);
		} else if ("2".equals(mWay)) {
			mWay = context.getResources().getString(R.string.big_write_one);
		} else if ("3".equals(mWay)) {
			mWay = context.getResources().getString(R.string.big_write_two);
		} else if ("4".equals(mWay)) {
			mWay = context.getResources().getString(R.string.big_write_three);
		} else if ("5".equals(mWay)) {
			mWay = context.getResources().getString(R.string.big_write_four);
		} else if ("6".equals(mWay)) {
			mWay = context.getResources().getString(R.string.big_write_five);
		} else if ("7".equals(mWay)) {
			mWay = context.getResources().getString(R.string.big_write_six);
		}
		// Month and day are not zero-padded, so month 3 stays "3". The static fields hold the
		// latest call's values for every caller.
		data = mYear + "-" + mMonth + "-" + mDay + context.getResources().getString(R.string.date) +
				context.getResources().getString(R.string.week) + mWay;
		return data;
	}
	

	
	/**
	 * 获取本机的mac地址
	 * @param context
	 * @return
     */
	public static String getLocalMacAddress(Context context) {
		WifiManager manager  = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = manager.getConnectionInfo();

		String macAddress = wifiInfo.getMacAddress();
		return  macAddress;
	}


	/**
	 * 获取注册渠道
	 * @param share_type
	 * @return
     */
	public static String getRegisterChannel(String share_type){
		String shareMovieType;
		// The checks run in order on a lowercased copy, so "Mobile_QQ" maps to "tel" because
		// "mobile" is tested first. share_type must be non-null.
		if(share_type.toLowerCase().contains("mobile")){
			shareMovieType = "tel";
		}else if(share_type.toLowerCase().contains("qq")){
			shareMovieType = "qq";
		}else if(share_type.toLowerCase().contains("wx")){
			shareMovieType = "wechat";
		}else if(share_type.toLowerCase().contains("weibo")){
			shareMovieType = "weibo";
		}else{
			shareMovieType = "other";

		}
		return shareMovieType;
	}


	/**
	 * 是否是字母加数字组成
	 * @param str
	 * @return
     */
	public static boolean isLetterDigit(String str) {

		boolean isDigit = false;
		boolean isLetter = false;
		//定义一个boolean值，用来表示是否包含字母
		for (int i = 0; i < str.length(); i++) {
			if (Character.isDigit(str.charAt(i))) { // 用char包装类中的判断数字的方法判断每一个字符
				isDigit = true;
			}
			if (Character.isLetter(str.charAt(i))) { // 用char包装类中的判断字母的方法判断每一个字符
				isLetter = true;
			}
		}
		// True only if the string has at least one digit and at least one letter. Other characters
		// are allowed, so "a1!" is true, while "" and "abc" are false.
		if (isDigit&&isLetter) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 超过10000时，转成1.x万
	 * @param playnum
	 * @return
     */
	public static String toTenThousand(String playnum) {
		try {
			if (TextUtils.isEmpty(playnum)) {
				return playnum;
			}
			DecimalFormat df= new DecimalFormat("#.0");
			df.setRoundingMode(RoundingMode.DOWN);

			// Non-numeric input throws here, and the catch returns the input unchanged. Values up
			// to 9999 also come back unchanged.
			int nNum = Integer.parseInt(playnum);
			if (nNum > 9999) {
				// This is integer division, so 10500 gives 1 and then 1.0 as a float.
				float nW = nNum / 10000;
				if (nNum % 10000 > 1000) {
					// valueOf(nNum, 4) moves the decimal point four places, and "#.0" with DOWN
					// keeps one decimal. For example, 12345 becomes 1.2345, giving "1.2W". A
					// remainder of exactly 1000, as in 11000, takes the else branch and gives
					// "1.0W".
					return df.format(BigDecimal.valueOf(nNum, 4)) + "W";
				} else {
					return df.format(nW) + "W";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playnum;
	}

	public static String toTenThousand(Long nNum) {
		DecimalFormat df= new DecimalFormat("#.0");
		df.setRoundingMode(RoundingMode.DOWN);
		// nNum is unboxed for this comparison, so it must not be null.
		if (nNum > 9999) {
			float nW = nNum / 10000;
			if (nNum % 10000 > 1000) {
				return df.format(BigDecimal.valueOf(nNum, 4)) + "W";
			} else {
				return df.format(nW) + "W";
			}
		} else {
			return nNum + "";
		}
	}

	/**
	 * 超过10000时，转成1.x万
	 * @param playnum
	 * @return
	 */
	public static String toTenThousand(String playnum,boolean toLower) {
		try {
			if (TextUtils.isEmpty(playnum)) {
				return playnum;
			}
			int nNum;
			if (playnum.contains(".")) {
				// Decimal input is truncated toward zero first, so "12345.9" is handled as 12345.
				nNum = (int)Float.parseFloat(playnum);
			} else {
				nNum = Integer.parseInt(playnum);
			}
			if (nNum > 9999) {
				DecimalFormat df= new DecimalFormat("#.0");
				df.setRoundingMode(RoundingMode.DOWN);
				float nW = nNum / 10000;
				if (nNum % 10000 > 1000) {//加上一位小数对应的数
					if(toLower){
						return df.format(BigDecimal.valueOf(nNum, 4)) + "w";

					}else{
						return df.format(BigDecimal.valueOf(nNum, 4)) + "W";
					}
				} else {
					if(toLower){
						// The lowercase form drops the decimal, so 10500 gives "1w" where the
						// uppercase form gives "1.0W".
						return (int)nW+ "w";
					}else {
						return df.format(nW) + "W";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return playnum;

	}

	public static String toCommentTenThousand(String number) {
		try {
			if (TextUtils.isEmpty(number)) {
				return number;
			}
			DecimalFormat df= new DecimalFormat("#.0");
			df.setRoundingMode(RoundingMode.DOWN);

			int nNum = Integer.parseInt(number);
			// Results are capped: above 999999 the fixed text "99W+" is returned.
			if (nNum > 999999) {
				return "99W+";
			} else if (nNum > 99999) {
				float nW = nNum / 10000;
				// This uses the float's own toString, so 150000 gives "15.0W+".
				return nW + "W+";
			} else if (nNum > 9999) {
				float nW = nNum / 10000;
				if (nNum % 10000 > 1000) {
					return df.format(BigDecimal.valueOf(nNum, 4)) + "W";
				} else {
					return df.format(nW) + "W";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return number;
	}

	public static String getClient() {
		MMKV mmkv = MMKV.defaultMMKV();
		String clientId = mmkv.getString("client_id", "");
		// An empty stored id triggers a fetch. Whatever comes back is stored, so if that is also
		// empty, the next call fetches again.
		if (TextUtils.isEmpty(clientId)) {
			clientId = Ty.getClientId();
			mmkv.putString("client_id", clientId);
		}
		return clientId;
	}

}
