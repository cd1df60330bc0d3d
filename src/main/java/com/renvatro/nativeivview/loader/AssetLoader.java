/*
 * Resolves a URL that names a bundled asset into a local directory. A path ending in "zip" is
 * streamed from the assets through unzipStream into a directory named after the zip's base name. A
 * path whose last segment has no dot is treated as an asset folder and copied recursively by
 * copyAssets. In both cases an existing target directory is reused without copying, and the target
 * is listed in pendingPaths while it is written.
 */
package com.renvatro.nativeivview.loader;

import android.content.Context;
import android.net.Uri;

import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetLoader extends ArchiveLoader {
    @Override
    public void load(Context context, String url, final ResultCallback resultCallback) {
        String zipName;
        String assetsFile;
        // Only the URL's path is used. A null path is rejected at once.
        String path = Uri.parse(url).getPath();
        LogUtils.d(this.tag, "filePath=" + path);
        if (path == null) {
            resultCallback.onError("The video file does not exist");
            LogUtils.d(this.tag, "视频文件不存在");
            return;
        }
        // AssetManager paths are relative, so the leading slash from the URI path is removed, e.g.
        // "/videos/demo.zip" becomes "videos/demo.zip".
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.endsWith("zip")) {
            try {
                // The name is the text between the last slash and ".zip", e.g. "videos/demo.zip"
                // gives "demo".
                zipName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".zip"));
                assetsFile = IvUtils.getLocalProjectFile(context, zipName);
                LogUtils.d(this.tag, "saveFileName=" + assetsFile);
                File file = new File(assetsFile);
                // Only existence is checked, so any directory already at this path is treated as a
                // finished extraction.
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
                // Results of extraction arrive through the callback above, so nothing more is done
                // here.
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
        // The last segment is used as the folder name, e.g. "videos/demo" gives "demo".
        String folderName = path.substring(path.lastIndexOf("/") + 1);
        // A name containing a dot, such as "demo.mp4", splits into two parts and is rejected as an
        // unsupported file.
        if (folderName.split("\\.").length > 1) {
            resultCallback.onError("The video file format is not supported.path=" + url);
            LogUtils.d(this.tag, "视频文件格式不支持");
            return;
        }
        assetsFile = IvUtils.getLocalProjectFile(context, folderName);
        LogUtils.d(this.tag, "saveFileName=" + assetsFile);
        File targetDir = new File(assetsFile);
        if (targetDir.exists()) {
            LogUtils.d(this.tag, "文件已解压，无需重新解压");
            resultCallback.onSuccess(assetsFile);
            return;
        }
        try {
            // The directory is listed before copying so that cancel can delete a partial copy.
            this.pendingPaths.add(targetDir.getAbsolutePath());
            copyAssets(context, path, targetDir.getAbsolutePath());
            // On cancellation no callback fires and the path stays listed.
            if (!this.cancelled) {
                resultCallback.onSuccess(targetDir.getAbsolutePath());
                this.pendingPaths.remove(targetDir.getAbsolutePath());
            }
        } catch (Exception e) {
            this.pendingPaths.remove(targetDir.getAbsolutePath());
            e.printStackTrace();
            resultCallback.onError("The video file does not exist.path=" + path);
            LogUtils.d(this.tag, "视频文件不存在");
        }
    }

    /**
     * AssetManager.list returns the children of an asset folder. A non-empty result is treated as
     * a folder and mirrored with the same relative names. Otherwise the path is opened as a single
     * asset file and copied in 1 KiB chunks. The cancelled flag stops both the recursion and the
     * byte loop, and the streams are closed by try-with-resources.
     */
    private void copyAssets(Context context, String assetPath, String targetPath) throws IOException {
        String[] childNames = context.getAssets().list(assetPath);
        if (childNames.length > 0) {
            new File(targetPath).mkdirs();
            for (String childName : childNames) {
                if (!this.cancelled) {
                    copyAssets(context, assetPath + "/" + childName, targetPath + "/" + childName);
                }
            }
            return;
        }
        try (InputStream inputStreamOpen = context.getAssets().open(assetPath);
             FileOutputStream fileOutputStream = new FileOutputStream(new File(targetPath))) {
            byte[] buffer = new byte[1024];
            while (true) {
                if (this.cancelled) {
                    break;
                }
                int i = inputStreamOpen.read(buffer);
                if (i == -1) {
                    break;
                } else {
                    fileOutputStream.write(buffer, 0, i);
                }
            }
            // Unwritten bytes are flushed before the stream is closed on leaving the try block.
            fileOutputStream.flush();
        }
    }
}
