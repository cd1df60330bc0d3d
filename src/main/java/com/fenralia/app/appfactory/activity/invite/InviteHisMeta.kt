/*
 * One invite-history entry, nickname and date text, filled by Gson from each meta element.
 */
package com.fenralia.app.appfactory.activity.invite

class InviteHisMeta   {
    var nickname: String? = null
    var dateTime: String? =null
    constructor(nickname: String?, dateTime: String?) {
        this.nickname = nickname
        this.dateTime = dateTime
    }
}
