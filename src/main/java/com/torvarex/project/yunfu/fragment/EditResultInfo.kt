package com.torvarex.project.yunfu.fragment

import java.io.Serializable

/** The organisation whose name was just changed, handed back to the organisation page. */
data class EditResultInfo(val orgId: String?, val orgName: String?) : Serializable
