/*
 * Resolves a URL whose path is a numeric raw resource id. The raw resource is extracted as a zip
 * into a directory named after the resource's entry name, or that directory is reused if it
 * already exists.
 */
package com.renvatro.nativeivview.loader;

import android.content.Context;
import android.net.Uri;

import com.renvatro.nativeivview.utils.IvUtils;
import com.renvatro.nativeivview.utils.LogUtils;

import java.io.File;
import java.io.InputStream;

public class ResourceLoader extends ArchiveLoader {
    @Override
    public void load(Context context, String url, final ResultCallback resultCallback) {
        String resIdText;
        String path = Uri.parse(url).getPath();
        LogUtils.d(this.tag, "filePath=" + path);
        if (path != null) {
            // A leading slash is removed first, e.g. "/12345" becomes "12345".
            resIdText = path.startsWith("/") ? path.substring(1) : path;
            // A non-numeric path throws NumberFormatException, and an unknown id makes
            // getResourceEntryName throw. Neither is caught here, so both go to the caller.
            int resId = Integer.parseInt(resIdText);
            String resourceEntryName = context.getResources().getResourceEntryName(resId);
            LogUtils.d(this.tag, "resName=" + resourceEntryName);
            // The local directory is named after the resource's entry name, not its numeric id.
            String path2 = IvUtils.getLocalProjectFile(context, resourceEntryName);
            LogUtils.d(this.tag, "saveFileName=" + path2);
            File file = new File(path2);
            if (file.exists()) {
                LogUtils.d(this.tag, "文件已解压，无需重新解压");
                resultCallback.onSuccess(path2);
            } else {
                InputStream inputStreamOpenRawResource = context.getResources().openRawResource(resId);
                unzipStream(inputStreamOpenRawResource, path2, new ExtractCallback() {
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
            }
        } else {
            // Only a missing path is reported this way; other failures are thrown as exceptions.
            resultCallback.onError("path:null");
            LogUtils.d(this.tag, "路径为null ");
        }
    }
}
