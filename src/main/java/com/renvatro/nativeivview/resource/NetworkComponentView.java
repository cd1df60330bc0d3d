package com.renvatro.nativeivview.resource;

import android.content.Context;

import com.renvatro.nativeivview.cache.CacheInitializer;
import com.renvatro.nativeivview.utils.IvUtils;

import java.io.File;

/**
 * Files of a project downloaded by MediaDownloadController: each lies in the ivsdk folder under
 * IvUtils.folderName, an archive is unpacked beside it ("_unzip"), and its MIME type is the one
 * the server sent.
 */
public class NetworkComponentView extends ComponentHolder2 {

    public NetworkComponentView(Context context) {
        super(context);
    }

    @Override
    public File getLocalProjectFile(String url, String objId) {
        return new File(IvUtils.getIvsdkDir(context), IvUtils.folderName(url, objId));
    }

    @Override
    public File getUnzipFile(String url, String objId) {
        return new File(getLocalProjectFile(url, objId).getAbsolutePath() + "_unzip");
    }

    @Override
    public String getLocalMediaName(File file) {
        String type = CacheInitializer.getFileType(context, file.getName());
        return type == null ? super.getLocalMediaName(file) : type;
    }
}
