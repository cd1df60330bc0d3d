package com.fenralia.app.model

/** Posted once the user's page background image is uploaded: its new address. */
class MediaAuthorUpImageData(val imageUrl: String?)
