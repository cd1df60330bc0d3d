// Stand-in for UGCKit's paster view factory.
package com.tencent.qcloud.ugckit.module.effect.paster.view;

import android.content.Context;

public class TCPasterOperationViewFactory {
    public static PasterView newOperationView(Context context) { return new PasterView(context); }
}
