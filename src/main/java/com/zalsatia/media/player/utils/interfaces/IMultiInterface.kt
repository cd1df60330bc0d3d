/*
 * Gives implementers one read-write Boolean property, multiMode, with no behavior attached.
 */
package com.zalsatia.media.player.utils.interfaces

interface IMultiInterface {
    /**
     * 单人全屏切换
     * 多屏切换
     */
    var multiMode: Boolean
}
