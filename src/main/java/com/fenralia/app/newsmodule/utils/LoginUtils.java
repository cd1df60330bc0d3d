/*
 * Opens the login screen by the class name held in ModuleReferenceConfig.LoginActivity, or the
 * account profile screen when the user is already logged in. The overloads differ in whether they
 * use startActivityForResult and when. The static request_source field records why login was
 * requested, and only the five-argument overload sets it.
 */
package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenralia.app.reslib.util.ModuleReferenceConfig;
import com.fenralia.app.user.model.UserInfo;

public class LoginUtils {
	/**
	 * Overwritten on each call of the five-argument invokeLogin; it is set to null when
	 * invokeLogin(Context, int) gets a modelType outside 1 to 4.
	 */
	public static String request_source;
	public final static String source_like = "内容点赞";
	public final static String source_comment = "发表评论";
	public final static String source_follow = "关注";
	public final static String source_collect = "收藏";

	public static final int INVOKE_LOGIN = 119;

	public static void invokeLogin(Context context) {
		Intent it = new Intent();
		it.setClassName(context, ModuleReferenceConfig.LoginActivity);
		context.startActivity(it);
	}


	/**
	 * Any exception while starting the activity is swallowed. A result is requested only when the
	 * context is an Activity, and other contexts get FLAG_ACTIVITY_NEW_TASK, which Android
	 * requires to start an activity from outside an Activity.
	 */
	public static void invokeLogin(Context context, String source, Intent intent, boolean isForResult, int requestCode) {

		try {
			if (intent == null) {
				intent = new Intent();
			}
			intent.setClassName(context, ModuleReferenceConfig.LoginActivity);
			request_source = source;

			if (isForResult && context instanceof Activity) {
				((Activity) context).startActivityForResult(intent, requestCode);
			} else {
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * modelType 需要登录请求的模块来源
	 */
	public static void invokeLogin(Context context, int modelType) {
		String source = null;
		// For example, modelType 2 becomes source_comment. Any value other than 1 to 4 leaves
		// source null and still opens login.
		if (modelType == 1) {
			source = source_like;
		} else if (modelType == 2) {
			source = source_comment;
		} else if (modelType == 3) {
			source = source_follow;
		} else if (modelType == 4) {
			source = source_collect;
		}
		invokeLogin(context, source, null, false, 0);
	}

	/**
	 * Requests a result whenever the context is an Activity. Other contexts start login without
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void invokeLoginV2(Context context,int requestCode) {
		Intent intent = new Intent();
		intent.setClassName(context,ModuleReferenceConfig.LoginActivity);
		if (context instanceof Activity) {//跳登录页后 回调
			((Activity)context).startActivityForResult(intent, requestCode);
		}else {
			context.startActivity(intent);
		}
	}

	public static void invokeLogin(Activity context, Intent it, int requestCode) {


		it.setClassName(context, ModuleReferenceConfig.LoginActivity);

		// A requestCode of 0 or less starts login without expecting a result.
		if (requestCode > 0) {
			context.startActivityForResult(it, requestCode);
		} else {
			context.startActivity(it);
		}

	}

	/**
	 * When requestCode is above 0, context must be an Activity because it is cast to one.
	 */
	public static void invokeLogin(Context context, Intent it, int requestCode) {

		it.setClassName(context, ModuleReferenceConfig.LoginActivity);

		if (requestCode > 0) {

			((Activity) context).startActivityForResult(it, requestCode);

		} else {

			context.startActivity(it);
		}

	}



	public static void intoProfile(Activity context,int requestCode) {
		// Logged-in users go straight to the profile screen, and everyone else is sent to login
		// with the given request code.
		if (UserInfo.isLogin(context)) {
			intoAppProfile(context);
		} else {
			Intent intent = new Intent();
			invokeLogin(context, intent, requestCode);
		}
	}

	public static void intoAppProfile(Context context) {
		Intent intent = new Intent();
		// The account's profile screen is UserProfileNewActivity (the settings' account entry opens it too).
		intent.setClassName(context, "com.fenralia.app.appfactory.activity.sign.UserProfileNewActivity");
		context.startActivity(intent);
	}

}
