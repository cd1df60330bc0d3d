/*
 * Single shared instance whose one method logs an error and writes its stack trace to a new file
 * under the app's private files folder.
 */
package com.fenralia.app.user.utils;

import android.content.Context;
import android.util.Log;

import com.fenralia.app.user.net.AppfacUserSDK;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未能交给订阅者的异常写入崩溃文件：应用私有目录 crash/crash-时间.log。
 */
public class ExceptionHandler {
    private static final ExceptionHandler INSTANCE = new ExceptionHandler();

    public static ExceptionHandler getInstance() {
        return INSTANCE;
    }

    /**
     * @return 写入的文件，没有上下文或写入失败时为 null
     */
    public File saveCrashInfo2File(Throwable throwable) {
        // Logs first, so the error shows in logcat even when no file can be written.
        Log.e("ExceptionHandler", "undeliverable error", throwable);
        Context context = AppfacUserSDK.application;
        // Needs the application to be set in AppfacUserSDK. Before that, nothing is written.
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Locale.US keeps the digits ASCII. Names are precise only to the second, so a second
        // error in the same second overwrites the earlier file.
        File file = new File(dir, "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".log");
        // try-with-resources closes the writer even if printing fails.
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            throwable.printStackTrace(writer);
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
