/*
 * Stores barrage display settings (text color, text size, position slot) and two alarm strings in
 * one private SharedPreferences file, whose handle is cached in a static field on first use. Each
 * setter writes a single key and commits it, and each getter falls back to a fixed default when
 * the key is absent. The position is also mirrored in the static DEFALT_LOC. setBarLocConfig
 * updates both the key and DEFALT_LOC, and setLOC reloads DEFALT_LOC from storage. getLOC only
 * reads DEFALT_LOC, so it returns 0 until one of those two has run.
 */
package com.fenralia.app.barrage.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class Setting {
	private static String NAME_COLOR = "info_color";
	private static String NAME_SIZE = "info_size";
	private static String NAME_LOC = "info_loc";
	private static String SETTINGPRE = "info";
	/**
	 * Alpha mask for an opaque color; DEFAULT_COLOR has no alpha bits, and OR-ing it with this
	 * mask gives 0xFFFFFFFF, opaque white.
	 */
	public static final int FF_0x=0xFF000000;//透明度最大，完全不透明的值
	
	//定义默认的位置
	public static int DEFALT_LOC=0;
	
	// 初始化默认字体大小
	public static final int DEFAULT_SIZE = 16;
	// 初始化默认字体颜色
	public static final int DEFAULT_COLOR = 0xFFFFFF;
	// 小弹幕
	public static final int DANMU_SIZE_S = 1;
	// 中弹幕
	public static final int DANMU_SIZE_M = 2;
	// 大弹幕
	public static final int DANMU_SIZE_L = 3;
	public static final String NAME_ALARM = "info_alarm";
	public static final String NAME_ALARM_NAME = "info_alarm_name";

	private static SharedPreferences sharedPre;

	public static SharedPreferences getSharedPre(Context context) {
		// The first caller's context opens the file, and every later call reuses that handle
		// whatever context it passes.
		if (sharedPre == null) {
			sharedPre = context.getSharedPreferences(SETTINGPRE,
					Context.MODE_PRIVATE);
		}
		return sharedPre;
	}

	public static void setLOC(Context context) {
		DEFALT_LOC = getBarLocConfig(context);

	}

	public static int getLOC() {

		return DEFALT_LOC;
	}

	/**
	 * 设置字体颜色
	 * 
	 * @param context
	 */
	public static void settingColor(Context context, int color) {
		SharedPreferences.Editor editor = getSharedPre(context).edit();
		editor.putInt(NAME_COLOR, color);
		// commit writes to storage synchronously before returning.
		editor.commit();
	}

	public static int getColor(Context context) {
		SharedPreferences pre = getSharedPre(context);
		return pre.getInt(NAME_COLOR, DEFAULT_COLOR);
	}

	/**
	 * 设置字体大小
	 * 
	 * @param context
	 */
	public static void settingSize(Context context, int size) {
		SharedPreferences.Editor editor = getSharedPre(context).edit();
		editor.putInt(NAME_SIZE, size);
		editor.commit();
	}

	public static int getSize(Context context) {
		SharedPreferences pre = getSharedPre(context);
		return pre.getInt(NAME_SIZE, DEFAULT_SIZE);
	}

	public static void setAlarmTime(Context context, String alarmTime) {
		SharedPreferences.Editor editor = getSharedPre(context).edit();
		editor.putString(NAME_ALARM, alarmTime);
		editor.commit();
	}

	public static String getAlarmTime(Context context) {
		SharedPreferences pre = getSharedPre(context);
		// Returns null when no alarm time was ever saved, whereas getAlarmName falls back to an
		// empty string.
		return pre.getString(NAME_ALARM, null);
	}

	public static void setAlarmName(Context context, String alarmName) {
		SharedPreferences.Editor editor = getSharedPre(context).edit();
		editor.putString(NAME_ALARM_NAME, alarmName);
		editor.commit();
	}

	public static String getAlarmName(Context context) {
		SharedPreferences pre = getSharedPre(context);
		return pre.getString(NAME_ALARM_NAME, "");
	}

	public static int getBarLocConfig(Context context) {
		SharedPreferences preferences = getSharedPre(context);
		// With no stored position, a fresh random slot is drawn on every call: mod is 4,
		// nextDouble is in [0,1), so for example 0.73 * 4 = 2.92 truncates to 2, giving a value
		// from 0 to 3.
		int mod=40/10;
		double rand = new SecureRandom().nextDouble();
		int  random = (int) (rand*mod);
		return preferences.getInt(NAME_LOC,random);
	}

	/**
	 * 
	 * @Description:设置弹幕位置的存储
	 */
	public static void setBarLocConfig(Context context, int loc) {
		SharedPreferences.Editor editor = getSharedPre(context).edit();
		// Values 0 to 3 are stored unchanged, and anything else, such as 7 or -1, is stored as 0,
		// so the key only ever holds 0 to 3.
		switch (loc) {
		case 0:
			editor.putInt(NAME_LOC, 0);
			DEFALT_LOC = 0;
			break;
		case 1:
			editor.putInt(NAME_LOC, 1);
			DEFALT_LOC = 1;
			break;
		case 2:
			editor.putInt(NAME_LOC, 2);
			DEFALT_LOC = 2;
			break;
		case 3:
			editor.putInt(NAME_LOC, 3);
			DEFALT_LOC = 3;
			break;

		default:
			editor.putInt(NAME_LOC, 0);
			DEFALT_LOC= 0;
			break;
		}
		editor.commit();
	}
}
