package com.fenralia.app.newsmodule.fragment.ugc.publish

import com.fenralia.app.newsmodule.fragment.ugc.mod.CmsCatalog

/** A topic was picked from the publish page's topic list. */
interface ICatalogListener {
    fun onCatalog(position: Int, catalog: CmsCatalog)
}
