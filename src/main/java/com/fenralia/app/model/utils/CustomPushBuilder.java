/*
 * Turns incoming push payloads into Android notifications: handle passes each message to build,
 * which delegates to build2. build2 logs the raw JSON payload to a cache file and drops retraction
 * messages. Unless filtering is requested, it also drops duplicates whose unique_key was already
 * recorded through read and write in a private file. It then fills an Intent whose target activity
 * depends on category and type. createNativeNote wraps that Intent's extras in a broadcast
 * PendingIntent and posts the notification, numbering it from the shared atomicInteger counter; a
 * failure during routing falls back to an Intent that opens the launcher entry or carries the
 * package name as action.
 */
package com.fenralia.app.model.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;

import com.torvarex.jgpush.IUmPushHandler;
import com.fenralia.app.assembly.util.DateParse;
import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.reslib.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.HomePageEntrance;
import com.fenralia.app.share.SocialShareControl;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class CustomPushBuilder implements IUmPushHandler {

	/**
	 * Name of the cache file that receives the raw payload log; the static block creates it when
	 * the class loads.
	 */
	public final static String PushlogFileName = "pushdata.txt";
	/**
	 * Shared counter: its current value becomes the PendingIntent request code, and after each
	 * post it is incremented and, when no notification id is given, used as that id.
	 */
	static AtomicInteger atomicInteger = new AtomicInteger(0);
	static {
		// 在这里创建推送日志缓存文件
		FileUtil.createFile(FileUtil.CACHE + File.separator + PushlogFileName);
	}

	@Override
	public void init(Context context) {
	}

	/**
	 * Scans up to 30 running tasks and returns true as soon as one has a base activity whose class
	 * name is in HomePageEntrance.HomeActivityClasses. Being static synchronized, it shares the
	 * class lock with build and build2.
	 */
	public static synchronized boolean isRunFrontApp(Context context) {
		/** 判断App是否运行在前台 **/
		boolean bactive = false;

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(30);
		for (ActivityManager.RunningTaskInfo info : list) {
			String className = info.baseActivity.getClassName();
			if (HomePageEntrance.HomeActivityClasses.contains(className)) {
				bactive = true;
				break;
			}
		}
		return bactive;
	}

	/**
	 * 创建推送通讯样式
	 * 
	 * @param property  推送的通知数据
	 * @param context   应用程序全局Context对象用于创建Notify
	 * 
	 */
	public synchronized static Intent build(String title, final String content, final String property, int notify, final Context context,
											boolean isFilterForIds) {
		// Always asks build2 for a native notification; isFilterForIds can still suppress it.
		return build2(title,content,property, notify, context, isFilterForIds,true);
	}
	/**
	 * 创建推送通讯样式
	 *
	 * @param property  推送的通知数据
	 * @param context   应用程序全局Context对象用于创建Notify
	 *
	 */
	public synchronized static Intent build2(String title,final String content, final String property, int notify, final Context context,
											boolean isFilterForIds,boolean createNative) {
		// isCreateNote decides the return value and turns true only once routing reaches the type
		// switch or finishes. An exception raised earlier makes the method return null even if the
		// fallback notification was posted; for example, a null property becomes the text null and
		// fails to parse.
		boolean isCreateNote = false;
		Intent intent = new Intent();
		String unique_key = "";
		boolean varibate = false;
		long varibateTime = 1000;
		String sound = null;
		// Set before parsing so the routed Intent keeps the raw payload and texts whichever branch
		// is taken.
		intent.putExtra("CUSTOM_CONTENT", property);
		intent.putExtra("CONTENT", content);
		intent.putExtra("TITLE", title);
		try {
			// 判断是否Home程序处于运行状态
			if (!isRunFrontApp(context)) {
				// 创建主程序目录,并创建该目录下的子目录,作为程序文件的存放
				FileUtil.initPackage(context);
				SocialShareControl.initAppKey(context);// 初始化分享
				AppFactoryGlobalConfig.initilizeAppGlobalConfig4Local(context);
				OtherConfigUtil.readBuffer(context);
			}
			// 创建推送归档数据
			FileUtil.appendSaveDataDaemon("\n" + DateParse.formatDate(System.currentTimeMillis(), null) + property + ",", FileUtil.CACHE + "/", PushlogFileName);
			JSONObject jsonObj = new JSONObject("" + property);
			unique_key = jsonObj.optString("unique_key");
			intent.putExtra("unique_key", unique_key);
			boolean isdelete = jsonObj.optBoolean("isdelete", false);
			// A payload with isdelete true is a retraction: its jpush_msg_id goes to cancelNotify,
			// and nothing is recorded, routed or shown.
			if (isdelete) {// 是撤回消息
				String jpush_msg_id = jsonObj.optString("jpush_msg_id");
				cancelNotify(jpush_msg_id ,context);
				return null;
			}
			varibate = jsonObj.optBoolean("varibate", false);
			varibateTime = jsonObj.optLong("varibateTime", 1000);
			sound = jsonObj.optString("sound", "");
			String navigate_id = jsonObj.optString("navigate_id");
			int type = jsonObj.optInt("type");
			String url = jsonObj.optString("url");
			String article_id = jsonObj.optString("article_id");
			String ReferSourceID = jsonObj.optString("ReferSourceID");
			String ReferTarget = jsonObj.optString("ReferTarget");
			String Summary = jsonObj.optString("summary", title);
			boolean isHas = false;
			// read yields the dot-separated list of recorded keys, such as a.b.c, or null when the
			// file can't be opened. The loop stops at the first match or when the index reaches
			// the array length.
			String ids = read(context);
			if (!TextUtils.isEmpty(ids)) {
				String[] uniqueKeys = ids.split("\\.");
				for (int i = 0; uniqueKeys != null; i++) {
					if (i < uniqueKeys.length) {
						if (unique_key.equals(uniqueKeys[i])) {
							isHas = true;
							break;
						}
					} else {
						break;
					}
				}
			}

			// A seen key is dropped only when isFilterForIds is false. With it true, the key is
			// routed again, but the native notification is skipped below and the Intent is only
			// returned.
			if (isHas && !isFilterForIds) {// 是否需要除重
				return null;
			} else {
				String isComment = jsonObj.optString("isComment", "0");
				int isAdvertisement = jsonObj.optInt("isAdvertisement", 0);
				int isBarrage = jsonObj.optInt("isBarrage", 0);
				// The key is appended with a trailing dot before routing, so it counts as seen
				// even if routing later fails.
				write(unique_key + ".", context);
				String category = jsonObj.optString("category");
				CatalogItem catalog = new CatalogItem();
				catalog.setCatid(navigate_id);
				catalog.setCatalog_type(category);// 设置默认

				intent.putExtra("category", category);
				intent.putExtra("navigate_id", navigate_id);

				ArticleItem articleItem = new ArticleItem();
				// A missing or non-numeric article_id leaves the item's id unchanged; the
				// exception is ignored.
				try {
					articleItem.setId(Long.valueOf(article_id));
				} catch (Exception e2) {
				}
				// ReferTarget is read as a number, falling back to the article id; only the type
				// 20 route uses it.
				long id = jsonObj.optLong("ReferTarget", articleItem.getId());
				articleItem.setSummary(Summary);
				articleItem.setTitle(title);
				articleItem.setUrl(url);
				articleItem.setIsAdvertisement(isAdvertisement);
				articleItem.setIsBarrage(isBarrage);
				articleItem.setReferSourceID(ReferSourceID);
				articleItem.setIsComment(isComment);

				intent.putExtra("article_id", article_id);
				intent.putExtra("summary", Summary);
				intent.putExtra("title", title);
				intent.putExtra("url", url);
				intent.putExtra("isAdvertisement", isAdvertisement);
				intent.putExtra("isBarrage", isBarrage);
				intent.putExtra("ReferSourceID", ReferSourceID);
				intent.putExtra("isComment", isComment);
				intent.putExtra("title", title);
				intent.putExtra("content", content);
				intent.putExtra("type", type);
				// Marks the Intent as coming from a push and adds FLAG_ACTIVITY_NEW_TASK when a
				// home task is found.
				setIntentFlag(context,intent);

				// Routing order: categories 7 and 16 take precedence over type, then type 8 is
				// checked, and every other payload goes through the type switch.
				if ("7".equals(category)) {
					intent.putExtra("url", url);
					intent.putExtra("share", true);
					intent.putExtra("tag", jsonObj.optInt("tag", 1));

					articleItem.setType(100862);
					articleItem.setLinkNews(false);
					intent.setClassName(context, "com.fenralia.app.newsmodule.activity.ActivityDetailPage");
				} else if ("16".equals(category)) {// 专辑类型的数据需要单独处理
					String catname = jsonObj.optString("catname", "");
					String catid = jsonObj.optString("catid", "");

					catalog.setCatname(catname);
					CatalogItem subCatalog = new CatalogItem();
					subCatalog.setCatname(title);
					subCatalog.setCatid(catid);
					// Album payloads of type 11 get catalog style 100002; any other type gets
					// 100001.
					if (type == 11) {
						subCatalog.setCatalogStyle(100002);
					} else {
						subCatalog.setCatalogStyle(100001);
					}
					intent.putExtra("data", subCatalog);
					intent.putExtra("catalog", catalog);
					intent.setClassName(context, "com.fenralia.app.newsmodule.activity.AlbumItemDetailFragmentActivity");
				} else if (type == 8) {
					articleItem.setType(8);
					intent.putExtra("url", url);
					intent.putExtra("collection", true);
					intent.putExtra("share", true);
					intent.setClassName(context, "com.fenralia.app.newsmodule.activity.WebViewPageActivity");
				} else {
					// Set before the switch so that an unknown type, which throws into the catch
					// block, still returns an Intent.
					isCreateNote = true;
					context.getResources().getString(R.string.tenantid);
					articleItem.setType(type);

					switch (type) {
						case 10:// 音视频直播
							// An MMKV AUDIO_STYLE value of 1 selects the half-screen variant of
							// the audio activity.
							if (MMKV.defaultMMKV().getInt("AUDIO_STYLE", 0) == 1) {
								intent.setClassName(context, "com.fenralia.app.newsmodule.activity.AudioLiveDetailActivityHalf");
							} else {
								intent.setClassName(context, "com.fenralia.app.newsmodule.activity.AudioLiveDetailActivity");
							}
							break;
						case 11:// 音频点播
							if (MMKV.defaultMMKV().getInt("AUDIO_STYLE", 0) == 1) {
								intent.setClassName(context, "com.fenralia.app.newsmodule.activity.AudioVodDetailActivityHalf");
							} else {
								intent.setClassName(context, "com.fenralia.app.newsmodule.activity.AudioVodDetailActivity");
							}
							break;
						case 5:
							if (MMKV.defaultMMKV().getInt("CONTENT_LIST_MICRO_LIVE", 1) == 4) {
								intent.setClassName(context, "com.fenralia.app.newsmodule.activity.VideoVodDetailActivity");
							} else {
								intent.setClassName(context, "com.fenralia.app.newsmodule.activity.VideoVodDetailActivity");
							}
							break;
						case 3:// 微直播
							intent.setClassName(context, "com.fenralia.app.newsmodule.activity.VideoLiveDetailActivity");
							break;
						case 15:
							if (MMKV.defaultMMKV().getInt("CONTENT_LIST_MICRO_LIVE", 1) == 4) {
								intent.setClassName(context, "com.gardavia.HeBeiXMLDetailActivity");
							} else {
								intent.setClassName(context, "com.gardavia.HeBeiXMLDetailActivity");
							}
							break;
						case 1:// 图文析
							intent.setClassName(context, "com.fenralia.app.newsmodule.activity.ImageTextDetailActivity2");
							break;
						case 2:// 组图
							intent.setClassName(context, "com.fenralia.app.newsmodule.activity.GroupPhotoNewsDetailActivity");
							break;
						// Links and static pages open the web view with sharing and collection
						// enabled; static pages (16) also pass tag 2.
						case 4:// 链接
						case 16:// 静态页
							intent.putExtra("url", url);
							intent.putExtra("share", true);
							if (type != 15)
								intent.putExtra("collection", true);
							if (type == 16 || type == 15) {
								intent.putExtra("tag", 2);
							}
							intent.setClassName(context, "com.fenralia.app.newsmodule.activity.WebViewPageActivity");
							break;
						case 21:
							intent.putExtra("cdata", catalog);
							intent.setClassName(context, "com.fenralia.app.newsmodule.drama.DramaDetailActivity");
							break;
						case 17:
							intent.setClassName(context, "com.fenralia.app.newsmodule.adaptor.movie.MovieVodDetailActivity");

							break;
						case 13:
							intent.setClassName(context,"com.fenralia.app.newsmodule.activity.VideoVodVRDetailActivity");
							break;
						case 28:
							intent.setClassName(context,"com.fenralia.app.newsmodule.fragment.ugc.detail.LiteAvDetailActivity");
							break;
						case 35:
							intent.setClassName(context,"com.fenralia.app.newsmodule.activity.audio.AudioAlbumDetailActivity");
							break;
						case 20:// 时政模型
							// Passes the numeric ReferTarget as id and the url as share_url.
							intent.setClassName(context, "com.dralania.activity.PoliticsItemDetailActivity");
							intent.putExtra("id", id);
							intent.putExtra("share_url", url);
							break;
						case 18://小程序，SDK
							// An sdkInfo.sdkFlag of morefun_sdk leaves the Intent without a target
							// class. Any other type-18 payload falls through to the type-19
							// handling.
							JSONObject sdkInfo18=jsonObj.optJSONObject("sdkInfo");
							String sdkFlag18=null;
							if(sdkInfo18!=null) sdkFlag18=sdkInfo18.optString("sdkFlag");
							if("morefun_sdk".equals(sdkFlag18)) {
								break;
							}
							// 其余按报料处理
						case 19:// 报料
							intent.setClassName(context,"com.fenralia.app.newsmodule.fragment.baoliao.activity.BaoLiaoDetailActivity");
							long uid=0;
							// A non-numeric ReferTarget is logged, and id 0 is sent instead.
							try {
								uid = Long.parseLong(ReferTarget);
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("CustomPushBuilder","build  type is bao liao but referTarget deal error");
							}
							intent.putExtra("id", uid);
							intent.putExtra("url", url);
							break;
						default:
							// Unlisted types throw, so the catch block builds the fallback
							// notification.
							throw new Exception("abc");
					}
				}

				// Reached by every routed branch, including categories 7 and 16 and type 8, so
				// each returns its Intent.
				isCreateNote = true;
				// Posts only in native mode without id filtering, passing the caller's notify id,
				// or -1 for an auto-numbered one.
				if (createNative && !isFilterForIds) {// 根据是否启用Native的Notify
					// 创建手机本地的Notify
					createNativeNote(context, title, content, intent, sound, varibate, varibateTime, notify);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// Fallback: with no home task, the package's launcher Intent is used so a tap
				// starts the app from its entry. Otherwise, a bare Intent whose action is the
				// package name carries the raw payload.
				if (createNative && !isFilterForIds) {// 根据是否启用Native的Notify
					// 跳转到主程序的入口Intent
					if (!isRunFrontApp(context)) {
						intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
						intent.putExtra("unique_key", unique_key);
						intent.putExtra("CUSTOM_CONTENT", property);
						intent.putExtra("CONTENT", content);
						intent.putExtra("TITLE", title);
						intent.setAction("android.intent.action.MAIN");
						intent.addCategory("android.intent.category.LAUNCHER");
						// 创建手机本地的Notify
						createNativeNote(context, title, content, intent, sound, varibate, varibateTime, notify);
					} else {
						intent = new Intent();
						intent.putExtra("unique_key", unique_key);
						intent.putExtra("CUSTOM_CONTENT", property);
						intent.putExtra("CONTENT", content);
						intent.putExtra("TITLE", title);
						intent.setAction(context.getPackageName());
						// 创建手机本地的Notify
						createNativeNote(context, title, content, intent, sound, varibate, varibateTime, notify);
					}
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}
		if (isCreateNote) return intent;
		else return null;
	}

	protected static void setIntentFlag(Context context, Intent intent) {
		// ISPUSH_TAG travels with the other extras into the click broadcast that createNativeNote
		// builds.
		intent.putExtra("ISPUSH_TAG", true);
		if (isRunFrontApp(context)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
	}

	final static String IS_BROADCAST = "isBroadcast";

	/**
	 * Posts one notification whose tap sends a broadcast to the class named
	 * com.utils.PushClickReceiver with a copy of the Intent's extras, so the notification itself
	 * never starts an activity. Returns true whenever no exception escapes.
	 */
	public static boolean createNativeNote(final Context context, String title, String content, Intent intent, String sound, boolean varibate, long varibateTime, int notifyId) {
		Log.i("createNativeNote","createNativeNote");
		PendingIntent contentIntent = null;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (intent != null) {
			Intent clickIntent = new Intent();
			clickIntent.setClassName(context,"com.utils.PushClickReceiver");
			clickIntent.putExtras(intent.getExtras());
			// The request code is the counter before its increment, and FLAG_CANCEL_CURRENT
			// replaces any pending intent with that code. For example, counter 4 gives request
			// code 4, then notification id 5 when notifyId is -1.
			contentIntent = PendingIntent.getBroadcast(context.getApplicationContext(), atomicInteger.get(), clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		} else {
			intent = new Intent();
			contentIntent = PendingIntent.getBroadcast(context.getApplicationContext(), atomicInteger.get(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
		}

		Uri uri = null;
		try {
			// A network URL is used as the sound as is. Any other name is looked up as a raw
			// resource and used only if its id is positive; otherwise uri stays null.
			if (!TextUtils.isEmpty(sound)) {
				if (URLUtil.isNetworkUrl(sound)) {
					uri = Uri.parse(sound);
				}else{
					int ringId = Utility.getResId(context, sound, "raw");
					if(ringId>0)
						uri =  Uri.parse("android.resource://" + context.getPackageName() +"/raw/"+ sound);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		NotificationCompat.Builder notification = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// On Android 8 and later, one channel with id aaaa is created at high importance with
			// a fixed vibration pattern. It is named after the title of the first notification
			// that needed it, and later calls reuse it unchanged.
			NotificationChannel channel = notificationManager.getNotificationChannel("aaaa");
			if (channel == null) {
				//渠道优先级
				int importance = NotificationManager.IMPORTANCE_HIGH;
				//创建渠道类
				NotificationChannel notificationChannel = new NotificationChannel("aaaa", title, importance);
				//允许震动
				notificationChannel.enableVibration(true);
				notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
				//创建渠道
				notificationManager.createNotificationChannel(notificationChannel);
			}
			notification = new NotificationCompat.Builder(context.getApplicationContext(),"aaaa")
					.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher).setContentIntent(contentIntent)
					.setContentTitle(title).setContentText(content).setWhen(System.currentTimeMillis());
		} else {
			notification = new NotificationCompat.Builder(context.getApplicationContext())
					.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher).setContentIntent(contentIntent)
					.setContentTitle(title).setContentText(content).setWhen(System.currentTimeMillis());
		}

		// Vibrates the device directly for varibateTime milliseconds, apart from the notification;
		// zero or negative values skip it.
		if (varibate && varibateTime > 0) {// 是否激活震动
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator.hasVibrator()) {
				vibrator.vibrate(varibateTime);
			}
		}

		if (uri != null) {
			notification.setSound(uri);
		} else {
			// Without a resolved sound, the platform defaults for sound, vibration and lights
			// apply.
			notification.setDefaults(Notification.DEFAULT_ALL);
		}

		Notification build = notification.build();
		atomicInteger.getAndAdd(1);
		if (notifyId == -1) {
			notificationManager.notify(atomicInteger.get(), build);
		} else {
			notificationManager.notify(notifyId, build);
		}

		return true;
	}

	/**
	 * Reads unique_key.txt from app-private storage in 1024-byte chunks and returns its text. A
	 * missing file or read error yields null, which build2 treats as no keys recorded.
	 */
	public static String read(Context context) {
		String filename = "unique_key.txt";
		try {
			FileInputStream in = context.openFileInput(filename);
			byte[] buffer = new byte[1024];
			StringBuilder sb = new StringBuilder();
			int byteCount = 0;
			while ((byteCount = in.read(buffer)) != -1) {
				String str = new String(buffer, 0, byteCount);
				sb.append(str);
			}
			in.close();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Appends to unique_key.txt, creating it if needed. This class only ever appends, so the file
	 * grows with every routed push.
	 */
	public static void write(String content, Context context) {
		if (content == null)
			return;
		String filename = "unique_key.txt";
		try {
			FileOutputStream out = context.openFileOutput(filename, Context.MODE_APPEND);
			out.write(content.getBytes());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handle(String title, final String content, final String customContent, int notifyId, final Context context, boolean isFromCustom) {
		// isFromCustom becomes isFilterForIds, so custom messages are routed and returned without
		// a native notification and without being dropped as duplicates.
		CustomPushBuilder.build(title,content,customContent, notifyId, context, isFromCustom);
	}

	private static void cancelNotify(String messageId,Context context) {
	}
}
