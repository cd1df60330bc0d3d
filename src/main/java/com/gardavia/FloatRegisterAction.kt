/*
 * Configures floating-window callbacks by registering only the no-op FloatDismissAction for
 * dismiss events.
 */
package com.gardavia

import com.lzf.easyfloat.interfaces.FloatCallbacks

internal object FloatRegisterAction : Function1<FloatCallbacks.Builder, Unit> {
    override fun invoke(builder: FloatCallbacks.Builder) {
        builder.dismiss(FloatDismissAction)
    }
}
