/*
 * Holds one suggestion upload image: an optional background resource, local file path, MIME type
 * and LocalMedia.
 */
package com.fenralia.app.appfactory.activity.setting

import com.luck.picture.lib.entity.LocalMedia

data class SuggestionUploadImageBean(
        var imgBackgroundRes: Int? = null,
        var localFilePath: String? = "",
        var localMimeType: String? = "",
        var localMedia: LocalMedia? = null
)
