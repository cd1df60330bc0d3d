package com.renvatro.nativeivview.loader;

import android.content.Context;
import android.net.Uri;

import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads from the app's assets. The URI path is made relative by dropping the leading slash,
 * because asset names have no root.
 */
public class AssetLoader extends ArchiveLoader {
    @Override
    public void load(Context context, String str, final ResultCallback resultCallback) {
        String strSubstring;
        String assetsFile;
        String path = Uri.parse(str).getPath();
        LogUtils.d(this.tag, "filePath=" + path);
        if (path == null) {
            resultCallback.onError("The video file does not exist");
            LogUtils.d(this.tag, "视频文件不存在");
            return;
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.endsWith("zip")) {
            try {
                // Example: "videos/demo.zip" gives "demo", which names the local extraction
                // directory.
                strSubstring = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".zip"));
                assetsFile = IvUtils.getLocalProjectFile(context, strSubstring);
                LogUtils.d(this.tag, "saveFileName=" + assetsFile);
                File file = new File(assetsFile);
                // An existing directory is returned without checking its contents, because failed
                // extractions are deleted rather than left behind.
                if (file.exists()) {
                    LogUtils.d(this.tag, "文件已解压，无需重新解压");
                    resultCallback.onSuccess(assetsFile);
                    return;
                }
                InputStream inputStreamOpen = context.getAssets().open(path);
                unzipStream(inputStreamOpen, assetsFile, new ExtractCallback() {
                    @Override
                    public void onStart(String path) {
                    }

                    @Override
                    public void onSuccess(String tempDir) {
                        resultCallback.onSuccess(tempDir);
                    }

                    @Override
                    public void onError(String message) {
                        resultCallback.onError(message);
                    }
                });
                return;
            } catch (IOException e) {
                String message = e.getMessage();
                LogUtils.d(this.tag, "message=" + message);
                e.printStackTrace();
                resultCallback.onError(message);
                LogUtils.d(this.tag, "视频文件不存在");
                return;
            }
        }
        String strSubstring2 = path.substring(path.lastIndexOf("/") + 1);
        // A non-zip name must contain no dot and is copied as an asset folder. For example,
        // "intro" is accepted and "intro.mp4" is rejected.
        if (strSubstring2.split("\\.").length > 1) {
            resultCallback.onError("The video file format is not supported.path=" + str);
            LogUtils.d(this.tag, "视频文件格式不支持");
            return;
        }
        assetsFile = IvUtils.getLocalProjectFile(context, strSubstring2);
        LogUtils.d(this.tag, "saveFileName=" + assetsFile);
        File file2 = new File(assetsFile);
        if (file2.exists()) {
            LogUtils.d(this.tag, "文件已解压，无需重新解压");
            resultCallback.onSuccess(assetsFile);
            return;
        }
        try {
            // Tracked so that cancel can delete a partial copy. On cancel no callback fires.
            this.pendingPaths.add(file2.getAbsolutePath());
            copyAssets(context, path, file2.getAbsolutePath());
            if (!this.cancelled) {
                resultCallback.onSuccess(file2.getAbsolutePath());
                this.pendingPaths.remove(file2.getAbsolutePath());
            }
        } catch (Exception e2) {
            this.pendingPaths.remove(file2.getAbsolutePath());
            e2.printStackTrace();
            resultCallback.onError("The video file does not exist.path=" + path);
            LogUtils.d(this.tag, "视频文件不存在");
        }
    }

    /**
     * Copies recursively. A non-empty list marks a folder, which is mirrored with mkdirs. Anything
     * else is opened and streamed as a single file.
     */
    private void copyAssets(Context context, String str, String str2) throws IOException {
        String[] strArrList = context.getAssets().list(str);
        if (strArrList.length > 0) {
            new File(str2).mkdirs();
            for (String str3 : strArrList) {
                if (!this.cancelled) {
                    copyAssets(context, str + "/" + str3, str2 + "/" + str3);
                }
            }
            return;
        }
        try (InputStream inputStreamOpen = context.getAssets().open(str);
             FileOutputStream fileOutputStream = new FileOutputStream(new File(str2))) {
            byte[] bArr = new byte[1024];
            while (true) {
                // Checking before each read means cancel can leave a truncated file, which cancel's
                // pendingPaths cleanup then removes.
                if (this.cancelled) {
                    break;
                }
                int i = inputStreamOpen.read(bArr);
                if (i == -1) {
                    break;
                } else {
                    fileOutputStream.write(bArr, 0, i);
                }
            }
            fileOutputStream.flush();
        }
    }
}
