/*
 * A no-op callback passed as a floating window's dismiss handler.
 */
package com.gardavia

internal object FloatDismissAction : Function0<Unit> {
    override fun invoke() {}
}
