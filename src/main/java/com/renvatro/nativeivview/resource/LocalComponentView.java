package com.renvatro.nativeivview.resource;

import android.content.Context;

import com.renvatro.nativeivview.utils.IvUtils;

import java.io.File;

/**
 * Files of a project played from a local folder: paths of the protocol are relative to it, and
 * archives are unpacked under IvUtils.getUnzipDir.
 */
public class LocalComponentView extends ComponentHolder2 {

    private final String localDir;

    public LocalComponentView(Context context, String localDir) {
        super(context);
        this.localDir = localDir;
    }

    @Override
    public File getLocalProjectFile(String url, String objId) {
        return new File(localDir, url);
    }

    @Override
    public File getUnzipFile(String url, String objId) {
        return new File(IvUtils.getUnzipDir(context), IvUtils.unzipFolderNameOrDefault(url, objId));
    }
}
