/*
 * Component holder whose setData ignores its input, leaving its view as inflated.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import com.fenralia.app.model.component.ComponentItem

class BlankViewHolder(v: View) : ComponentHolder(v) {
    override fun setData(cd: ComponentItem?) {

    }
}
