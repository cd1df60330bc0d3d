package com.talberio.assistantwrite.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/** Opens cls with the bundle as its extras, for a result under requestCode. */
fun openActivityForResult(activity: Activity, cls: Class<*>, bundle: Bundle, requestCode: Int) {
    activity.startActivityForResult(Intent(activity, cls).putExtras(bundle), requestCode)
}
