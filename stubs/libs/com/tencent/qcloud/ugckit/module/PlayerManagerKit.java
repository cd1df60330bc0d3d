// Stand-in for UGCKit's preview player control: pauses the editor's preview.
package com.tencent.qcloud.ugckit.module;

import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK;
import com.tencent.ugc.TXVideoEditer;

public class PlayerManagerKit {
    private static final PlayerManagerKit INSTANCE = new PlayerManagerKit();

    public static PlayerManagerKit getInstance() { return INSTANCE; }

    public void pausePlay() {
        TXVideoEditer e = VideoEditerSDK.getInstance().getEditer();
        if (e != null) e.pausePlay();
    }
}
