/*
 * Gathers unrelated static helpers: view lookup and drawable tinting, toasts, unit and screen
 * sizes, input format checks, reflection by name, media store and settings intents, network and
 * GPS state, alert dialogs, colour math and a delayed main-thread runner. Two pieces of state are
 * shared. One is a main-looper handler used by awaitUpdateUi. The other is a list of weak
 * references to the dialogs that showMessage opens, which dismissAllDialog empties. Many of the
 * reflection, lookup and parse helpers return null, 0, false or a default instead of throwing.
 */
package com.fenralia.app.assembly.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Shared static helpers for views, screens, toasts, dialogs, reflection and input checks.
 */
public class Utility {
    /**
     * Bound to the main looper, so code posted from any thread runs on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Weak references let dialogs be collected once nothing else holds them; entries stay in the
     * list until dismissAllDialog clears it.
     */
    private static final List<WeakReference<Dialog>> DIALOGS = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View root, int id) {
        // A null root gives null instead of throwing; the cast to T is unchecked, so a wrong type
        // fails at the caller.
        return root == null ? null : (T) root.findViewById(id);
    }

    /** The same lookup in a window's views, e.g. a dialog's. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(android.view.Window window, int id) {
        return window == null ? null : (T) window.findViewById(id);
    }

    /** A mutated copy of the drawable tinted with the colour, so shared drawables keep theirs. */
    public static Drawable tintDrawable(int color, Drawable drawable) {
        if (drawable == null) return null;
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /** The same with a colour per state: the drawable's state picks it. */
    public static Drawable tintDrawable(android.content.res.ColorStateList colors, Drawable drawable) {
        if (drawable == null) return null;
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }

    public static void showToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) return;
        // The application context is used so the toast holds no activity; a null context or empty
        // text shows nothing.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        if (context == null) return;
        // getString throws Resources.NotFoundException for an unknown resource id.
        showToast(context, context.getString(resId));
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest value for positive input: 10.3 dp at
        // density 2 is 20.6, plus 0.5 is 21.1, giving 21.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int px2DP(Context context, float px) {
        // The same rounding in the other direction: 45 px at density 2 is 22.5, plus 0.5 is 23.0,
        // giving 23.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context)[0];
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context)[1];
    }

    /** {width, height} of the display in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static boolean isMobileNO(String mobile) {
        // Eleven digits after trimming, starting with 1 and then 3 to 9: 13812345678 passes,
        // 12812345678 does not.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile.trim());
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email.trim());
    }

    /** 18-digit (last may be X) or old 15-digit resident identity number, checksum included. */
    public static boolean isIDNumber(String id) {
        if (id == null) return false;
        id = id.trim();
        // Fifteen-digit numbers pass on length alone, since no check character is verified for
        // them.
        if (Pattern.matches("^\\d{15}$", id)) return true;
        if (!Pattern.matches("^\\d{17}[\\dXx]$", id)) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String check = "10X98765432";
        int sum = 0;
        // Each of the first 17 digits is multiplied by its weight and the products are summed; the
        // sum mod 11 indexes the check string, so a remainder of 2 requires X (or x) as the last
        // character.
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return Character.toUpperCase(id.charAt(17)) == check.charAt(sum % 11);
    }

    public static boolean isPersonID(String id) {
        return isIDNumber(id);
    }

    /** Value of a field, declared in the object's class or a superclass; null when absent. */
    public static Object invokeFiled(Object obj, String fieldName) {
        // obj must not be null. A missing field moves the search to the superclass, while any
        // other failure is printed and ends the search with null, so null cannot tell an absent
        // field from a null value.
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f.get(obj);
            } catch (NoSuchFieldException ignored) {
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static Object invokeMethod(Object obj, String name, Object[] args, Class<?>[] types) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // types must name the declared parameter types exactly; a null result means void,
                // not found or failed alike.
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m.invoke(obj, args);
            } catch (NoSuchMethodException ignored) {
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static Object invokeStaticMethod(Class<?> cls, String name, Object[] args, Class<?>[] types) {
        try {
            // Only methods declared by cls itself are found, not inherited ones; the invoke target
            // is null because the method is static.
            Method m = cls.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(null, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Makes a saved image or video visible in the gallery. */
    public static void insertIntoMediaStore(Context context, boolean isVideo, File file, long createTime) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // createTime is in milliseconds and the date columns take seconds, hence the division by
        // 1000.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, createTime / 1000);
        values.put(MediaStore.MediaColumns.DATE_ADDED, createTime / 1000);
        values.put(MediaStore.MediaColumns.MIME_TYPE, isVideo ? "video/mp4" : "image/jpeg");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // The DATA path column is written only before Android 10 (Q); from Q onward the file goes
        // to the media scanner instead of a row being inserted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        Uri table = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) context.getContentResolver().insert(table, values);
            else MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The scan broadcast is sent on every version after the insert or scan, even when that
        // step threw.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /** Trims the url and gives a scheme-relative one ("//host/...") the https scheme. */
    public static String replaceUrl(String url) {
        if (url == null) return "";
        url = url.trim();
        return url.startsWith("//") ? "https:" + url : url;
    }

    /** Ad machines (large-screen players) are marked by the is_ad_machine string "1". */
    public static boolean isAdMachine(Context context) {
        return context != null && "1".equals(stringRes(context, "is_ad_machine"));
    }

    /** Apps configured for a right-to-left ("bird") language have is_bird_language "1". */
    public static boolean isBirdLanguageConfig(Context context) {
        return context != null && "1".equals(stringRes(context, "is_bird_language"));
    }

    public static boolean checkLanguageCodeEquals(String language, Context context) {
        // context must not be null; the comparison ignores case, so "EN" matches a locale language
        // of "en".
        return language != null && language.equalsIgnoreCase(context.getResources().getConfiguration().locale.getLanguage());
    }

    private static String stringRes(Context context, String name) {
        // Looked up by name in the app's own package; id 0 means no such string, and the callers
        // then read the flag as false.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getResources().getString(id);
    }

    public static int getResId(Context context, String name, String type) {
        // An empty or null name gives 0, the same value getIdentifier returns when nothing
        // matches.
        if (TextUtils.isEmpty(name)) return 0;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getFileNameNoSuffix(String path) {
        if (path == null) return "";
        // Cuts after the last slash and before the last dot: /a/b/photo.jpg gives photo, while
        // .nomedia keeps its whole name because its only dot is at index 0.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static void jumpNotificationSetting(Context context) {
        Intent intent = new Intent();
        // From Android 8 (O) the app's notification settings page opens directly; older versions
        // fall back to the app's details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens this app's page in the system settings (where permissions are granted). */
    public static void getAppDetailSettingIntent(Context context) {
        if (context == null) return;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A random IPv4 address string, used where the real client address is unknown. */
    public static String getRandomIp() {
        Random r = new Random();
        // First octet 1 to 223, last octet 1 to 254, the middle two 0 to 255; for example,
        // nextInt(223) returning 0 gives a first octet of 1.
        return (r.nextInt(223) + 1) + "." + r.nextInt(256) + "." + r.nextInt(256) + "." + (r.nextInt(254) + 1);
    }

    public static boolean netstatusOk(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both read as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean gpsIsOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, not network-based location.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void setViewBackGroundColor(int color, View... views) {
        for (View v : views) if (v != null) v.setBackgroundColor(color);
    }

    public static void showMessage(Context context, String msg, String ok, String cancel, DialogInterface.OnClickListener okListener, boolean cancelable) {
        Dialog dialog = new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(ok, okListener)
                .setNegativeButton(cancel, null).setCancelable(cancelable).show();
        // Each shown dialog is recorded so that dismissAllDialog can close it later.
        DIALOGS.add(new WeakReference<>(dialog));
    }

    public static void showMessage(Context context, String title, String msg, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, cancelListener).show();
        DIALOGS.add(new WeakReference<>(dialog));
    }

    public static void showMessage(Context context, String title, String msg, DialogInterface.OnClickListener okListener, boolean cancelable) {
        Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, null)
                .setCancelable(cancelable).show();
        DIALOGS.add(new WeakReference<>(dialog));
    }

    /** Dismisses every dialog opened by showMessage that is still showing. */
    public static void dismissAllDialog() {
        // Dialogs already collected or already closed are skipped, and the list is emptied
        // afterwards whatever was found.
        for (WeakReference<Dialog> ref : DIALOGS) {
            Dialog d = ref.get();
            if (d != null && d.isShowing()) d.dismiss();
        }
        DIALOGS.clear();
    }

    /** Opacity given in percent ("0".."100") as an alpha value 0..255; unreadable means opaque. */
    public static int getTransParent(String percent) {
        try {
            // The percent is truncated and then clamped: "50" gives 127.5, which rounds to 128;
            // "150" clamps to 100 and gives 255; null or "abc" throws and falls back to 255.
            int p = Math.max(0, Math.min(100, (int) Float.parseFloat(percent)));
            return Math.round(p * 255 / 100f);
        } catch (Exception e) {
            return 255;
        }
    }

    public static int mergeColor(int color, int alpha) {
        // Keeps the RGB of color and replaces its alpha: alpha 0x80 on 0xFF112233 gives
        // 0x80112233.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static void copyText(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is null; nothing is copied when the clipboard service is unavailable.
        if (cm != null) cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** True on HarmonyOS, whose BuildEx reports the OS brand "harmony". */
    public static boolean isHarmonyOs() {
        try {
            Class<?> c = Class.forName("com.huawei.system.BuildEx");
            // The brand getter is static, so the class passed to invoke serves only as an ignored
            // target; any failure, including a missing class, means false.
            return "harmony".equals(c.getMethod("getOsBrand").invoke(c));
        } catch (Throwable e) {
            return false;
        }
    }

    /** The file path of the picture a picker handed back in data (its data uri). */
    public static String getRealPathFromURI(Context context, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) return null;
        // A file uri already holds the path; other uris are queried for the DATA column, and the
        // uri's own path is the fallback when the query yields nothing or fails.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String[] proj = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri.getPath();
    }

    /** Where Glide's default disk cache would keep the file of this url (SHA-256 key, entry 0). */
    public static String getGlideCacheFilePath(Context context, String url) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, 64 characters for SHA-256; a null
            // url or any other failure gives null.
            for (byte b : digest) sb.append(String.format(Locale.US, "%02x", b));
            return new File(new File(context.getCacheDir(), "image_manager_disk_cache"), sb + ".0").getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean queryIntentActivities(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which are
        // the ones startActivity would resolve.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && !list.isEmpty();
    }

    public static GradientDrawable generateRoundShapeDrawable(Context context, float radius, int color) {
        GradientDrawable d = new GradientDrawable();
        // radius is in pixels.
        d.setCornerRadius(radius);
        d.setColor(color);
        return d;
    }

    /** Runs the snippet on the main thread after the delay, e.g. once an animation has ended. */
    public static void awaitUpdateUi(long delayMillis, final CodeSnippet snippet) {
        // The snippet is called with null as its argument.
        MAIN.postDelayed(() -> snippet.code(null), delayMillis);
    }
}
