/*
 * Forwards a click to a static handler on Component76Holder, passing the holder, the item index,
 * five shared Ref boxes and the clicked view; because the boxes are mutable, the handler sees
 * their values at click time, not at construction time.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import kotlin.jvm.internal.Ref

class Component76HolderClickListener(
    val holder: Component76Holder,
    val index: Int,
    val floatRef1: Ref.FloatRef,
    val intRef1: Ref.IntRef,
    val intRef2: Ref.IntRef,
    val floatRef2: Ref.FloatRef,
    val intRef3: Ref.IntRef
) : View.OnClickListener {
    override fun onClick(view: View) {
        Component76Holder.`_lambda$fj2_rQG1XjpWAQfOAX7BLMEknbI`(
            holder,
            index,
            floatRef1,
            intRef1,
            intRef2,
            floatRef2,
            intRef3,
            view
        )
    }
}
