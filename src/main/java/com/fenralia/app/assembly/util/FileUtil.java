package com.fenralia.app.assembly.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's working folders (CACHE, TEMP, BUFFER, each ending in "/"), set by initPackage,
 * and file helpers for saving text, bytes and pictures.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    private static final ExecutorService DAEMON = Executors.newSingleThreadExecutor();
    private static String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/appfactory/";
    public static String CACHE = root + "cache/";
    public static String TEMP = root + "temp/";
    public static String BUFFER = root + "buffer/";

    /** Places the working folders under the app's own external (else internal) files folder and creates them. */
    public static void initPackage(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        root = base.getAbsolutePath() + "/";
        CACHE = root + "cache/";
        TEMP = root + "temp/";
        BUFFER = root + "buffer/";
        createDirectory(CACHE);
        createDirectory(TEMP);
        createDirectory(BUFFER);
    }

    /** The folder saved pictures go to. */
    public static String getPhotoApp() {
        String dir = root + "photo";
        createDirectory(dir);
        return dir;
    }

    /**
     * Creates the directory (and its parents) when missing and returns it.
     */
    public static File createDirectory(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File createFile(String path) {
        File file = new File(path);
        try {
            if (file.getParentFile() != null) createDirectory(file.getParent());
            if (!file.exists()) file.createNewFile();
        } catch (Exception e) {
            Log.w(TAG, "createFile " + path, e);
        }
        return file;
    }

    public static boolean isFileEnable(String path) {
        if (path == null) return false;
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    public static boolean delFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Deletes the folder's content and the folder. */
    public static void delDirectory(String path) {
        deleteTree(new File(path));
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }

    public static String getFileNameNoSuffix(String path) {
        return Utility.getFileNameNoSuffix(path);
    }

    /** Copies oldPath's bytes into newPath (created or overwritten). */
    public static boolean copyFile(String newPath, String oldPath) {
        try (InputStream in = new FileInputStream(oldPath); OutputStream out = new FileOutputStream(createFile(newPath))) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "copyFile " + oldPath + " -> " + newPath, e);
            return false;
        }
    }

    /** Writes the text to dir/fileName, replacing what was there. */
    public static File saveData(String content, String dir, String fileName) {
        return write(dir, fileName, String.valueOf(content).getBytes(), false);
    }

    /** Writes the bytes to a file of that name in BUFFER. */
    public static File saveData(byte[] bytes, String fileName) {
        return write(BUFFER, fileName, bytes, false);
    }

    /** Appends the text to dir/fileName on a background thread. */
    public static void appendSaveDataDaemon(final String content, final String dir, final String fileName) {
        DAEMON.execute(() -> write(dir, fileName, String.valueOf(content).getBytes(), true));
    }

    /** Appends the throwable's stack trace to crash.txt in CACHE on a background thread. */
    public static void saveCrashInfo2FileDaemon(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        appendSaveDataDaemon(System.currentTimeMillis() + "\n" + sw + "\n", CACHE, "crash.txt");
    }

    private static File write(String dir, String fileName, byte[] bytes, boolean append) {
        createDirectory(dir);
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(bytes);
        } catch (Exception e) {
            Log.w(TAG, "write " + file, e);
        }
        return file;
    }

    public static boolean saveBitmap(String path, Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(createFile(path))) {
            return bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            Log.w(TAG, "saveBitmap " + path, e);
            return false;
        }
    }

    /** Saves the picture to be shared in TEMP and gives its path. */
    public static String saveShareBitmap(Bitmap bitmap) {
        String path = TEMP + "share_" + System.currentTimeMillis() + ".jpg";
        saveBitmap(path, bitmap);
        return path;
    }
}
