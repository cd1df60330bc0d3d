/*
 * Holds string key constants, grouped under a nested COMPONENT object.
 */
package com.data

object mPassConfig {

    object COMPONENT {
        const val OPENSUGGESTION : String = "openSuggestion"
        const val OPENLOGINOUT : String = "isOpenSettingLoginout"
    }

}
