/*
 * Read-only pair of a display name and an int id, both set once through the only constructor.
 */
package com.fenralia.app.appfactory.model

class UserCenterTopData {
    val nameToDrawableId: Int
    val name: String

    constructor(name: String, nameToDrawableId: Int) {
        this.name = name
        this.nameToDrawableId = nameToDrawableId
    }
}
