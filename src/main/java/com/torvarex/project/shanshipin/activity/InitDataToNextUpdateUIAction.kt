/*
 * Singleton callable that takes no arguments; invoking it has no effect.
 */
package com.torvarex.project.shanshipin.activity

object InitDataToNextUpdateUIAction: () -> Unit {
    override fun invoke() {

    }
}
