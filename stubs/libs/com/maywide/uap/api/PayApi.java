// Stand-in for the Maywide (UAP) payment SDK: payment is not rebuilt. openUrl hands the pay URL
// to the stand-in pay page, which answers unpaid.
package com.maywide.uap.api;

import android.content.Context;
import android.content.Intent;
import com.maywide.uap.MwPayActivity;

public class PayApi {
    /** The SDK's own X5 web engine is not used by the stand-in. */
    public static void initX5Environment(Context context) { }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, MwPayActivity.class).putExtra("url", url);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
