package com.torvarex.answer.widget

import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX

/** The answers module's list adapter is the app's: rows over a list, inflate, tapped rows reported. */
typealias BaseRecyclerAdapter<T> = BaseRecyclerAdapterX<T>
