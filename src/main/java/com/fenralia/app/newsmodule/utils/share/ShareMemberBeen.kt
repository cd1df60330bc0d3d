package com.fenralia.app.newsmodule.utils.share

/**
 * A self-media author as his share poster shows him: name, avatar (logo), introduction (summary),
 * home page url (the QR code) and id.
 */
class ShareMemberBeen {
    var name: String? = null
    var url: String? = null
    var logo: String? = null
    var summary: String? = null
    var authorId: String? = null
}
