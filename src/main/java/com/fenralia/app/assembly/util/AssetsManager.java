/*
 * Two stream helpers built on one shared copy loop: one reads a whole asset into memory and
 * decodes it, the other streams a raw resource into a file at a given path.
 */
package com.fenralia.app.assembly.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 读取 assets 里的文本、把 raw 资源复制成文件。
 */
public class AssetsManager {

    /** assets 下 fileName 的全部文本（UTF-8）；读不到时为空串 */
    public static String getTextFromAssetsFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // Decoding only after the whole asset is buffered keeps multi-byte characters from
            // being split between reads.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /** 把 raw 资源 rawId 写到 path（目录不存在时建好）；成功返回 true */
    public static boolean copyRawFile2SDCard(Context context, int rawId, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        // If creating the folder fails, the FileOutputStream below throws and the method returns
        // false.
        if (dir != null && !dir.exists()) dir.mkdirs();
        try (InputStream in = context.getResources().openRawResource(rawId);
             OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Moves bytes in 8 KB chunks until read gives -1; it closes neither stream, since the callers'
     * try blocks do that.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
    }
}
