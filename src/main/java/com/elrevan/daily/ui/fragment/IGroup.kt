/*
 * Declares a contract for any object that carries a mutable integer groupIndex.
 */
package com.elrevan.daily.ui.fragment

interface IGroup {
    var groupIndex: Int
}
