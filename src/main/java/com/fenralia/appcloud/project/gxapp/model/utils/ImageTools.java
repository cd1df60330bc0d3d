package com.fenralia.appcloud.project.gxapp.model.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

/** Image files before an upload: their size, and a JPEG copy at a lower quality. */
public class ImageTools {

    /** Bytes of the file, 0 when there is none. */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) return 0;
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /**
     * Writes the image again as JPEG at the given quality (0-100) into the app's temporary folder
     * and returns that path; "" when the image can't be read or written.
     */
    public static String compressImage(String path, int quality) {
        if (TextUtils.isEmpty(path)) return "";
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return "";
        File out = new File(System.getProperty("java.io.tmpdir"), "c_" + System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return "";
        } finally {
            bitmap.recycle();
        }
    }
}
