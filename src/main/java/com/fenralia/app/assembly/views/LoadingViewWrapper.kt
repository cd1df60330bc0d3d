/*
 * A RelativeLayout that applies each visibility change and then logs the new value at warning
 * level under the APPTAG tag.
 */
package com.fenralia.app.assembly.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.RelativeLayout

class LoadingViewWrapper @JvmOverloads constructor(context: Context,attrs: AttributeSet?=null,defStyleAttr:Int=0) : RelativeLayout(context, attrs, defStyleAttr) {


    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        Log.w("APPTAG", "visible:$visibility")
    }
}
