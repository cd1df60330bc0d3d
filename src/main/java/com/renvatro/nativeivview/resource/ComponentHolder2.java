package com.renvatro.nativeivview.resource;

import android.content.Context;

import com.renvatro.nativeivview.utils.IvUtils;

import java.io.File;

/**
 * Where the files named by the protocol lie on this device, and what they are. One subclass for a
 * project played from a local folder, one for a project whose files are downloaded.
 */
public abstract class ComponentHolder2 {

    protected Context context;

    public ComponentHolder2(Context context) {
        this.context = context;
    }

    /**
     * The local file of a protocol URL (objId names a downloaded file).
     */
    public abstract File getLocalProjectFile(String url, String objId);

    /**
     * The folder an archive of the protocol was unpacked into.
     */
    public abstract File getUnzipFile(String url, String objId);

    /**
     * The MIME type of a local file ("image/gif", "application/zip"...), "" when unknown.
     */
    public String getLocalMediaName(File file) {
        return IvUtils.getMimeType(file.getName());
    }
}
