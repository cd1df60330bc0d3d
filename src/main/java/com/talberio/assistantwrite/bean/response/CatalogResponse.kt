package com.talberio.assistantwrite.bean.response

import com.google.gson.annotations.SerializedName
import com.talberio.repository.model.meta.CatalogMeta

/** The server's answer with the columns the user may publish in. */
class CatalogResponse(
    @SerializedName("state") val isState: Boolean,
    val data: Data?
) {
    class Data(var meta: MutableList<CatalogMeta>?)
}
