/*
 * Resolves a local file URL. A path not ending in "zip" must name an existing directory, which is
 * returned as is. A zip path is extracted by unzipStream into a directory named after the zip's
 * base name, or that directory is reused if it already exists.
 */
package com.renvatro.nativeivview.loader;

import android.content.Context;
import android.net.Uri;

import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class LocalFileLoader extends ArchiveLoader {
    @Override
    public void load(Context context, String url, final ResultCallback resultCallback) {
        String zipName;
        String fileName;
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        uri.getScheme();
        LogUtils.d(this.tag, "filePath=" + path);
        if (path == null) {
            resultCallback.onError("The file does not exist or is empty");
            return;
        }
        if (path == null || !path.endsWith("zip")) {
            LogUtils.d(this.tag, "播放已解压视频视频文件");
            File file = new File(path);
            // A directory passes this check only when File.length reports a positive size for it.
            if (!file.exists() || file.length() <= 0) {
                resultCallback.onError("The file does not exist or is empty");
                LogUtils.d(this.tag, "文件不存在或为空");
                return;
            } else if (file.isDirectory()) {
                resultCallback.onSuccess(path);
                return;
            } else {
                // An existing plain file that is not a zip is refused.
                resultCallback.onError("The video file format is not supported.path=" + url);
                LogUtils.d(this.tag, "视频文件格式不支持");
                return;
            }
        }
        try {
            // The leading slash is removed before both the name derivation and the FileInputStream
            // below use the path.
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            // The name is the text between the last slash and ".zip", e.g. "a/b/demo.zip" gives
            // "demo".
            zipName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".zip"));
            fileName = IvUtils.getLocalProjectFile(context, zipName);
            LogUtils.d(this.tag, "saveFileName=" + fileName);
            File extractedDir = new File(fileName);
            // Any existing directory with that name counts as done, and no extraction is
            // attempted.
            if (extractedDir.exists()) {
                LogUtils.d(this.tag, "文件已解压，无需重新解压");
                resultCallback.onSuccess(fileName);
                return;
            }
            // Failing to open the file throws FileNotFoundException, which the catch below reports
            // with its message.
            FileInputStream fileInputStream = new FileInputStream(path);
            unzipStream(fileInputStream, fileName, new ExtractCallback() {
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
        } catch (IOException e) {
            String message = e.getMessage();
            LogUtils.d(this.tag, "message=" + message);
            e.printStackTrace();
            resultCallback.onError(message);
            LogUtils.d(this.tag, "视频文件不存在");
        }
    }
}
