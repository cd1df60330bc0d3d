// Stand-in for UGCKit's holder of the LiteAV video editor (com.tencent.ugc, served): one
// TXVideoEditer per initSDK, with the info of the video set by setVideoPath.
package com.tencent.qcloud.ugckit.module.effect;

import android.content.Context;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

public class VideoEditerSDK {
    private static final VideoEditerSDK INSTANCE = new VideoEditerSDK();
    private Context context;
    private TXVideoEditer editer;
    private TXVideoEditConstants.TXVideoInfo txVideoInfo;

    public static VideoEditerSDK getInstance() { return INSTANCE; }

    public void initSDK(Context context) {
        this.context = context.getApplicationContext();
        editer = new TXVideoEditer(this.context);
    }

    public void setVideoPath(String path) {
        if (editer != null) editer.setVideoPath(path);
        txVideoInfo = TXVideoInfoReader.getInstance(context).getVideoFileInfo(path);
    }

    public TXVideoEditer getEditer() { return editer; }

    public TXVideoEditConstants.TXVideoInfo getTxVideoInfo() { return txVideoInfo; }
}
