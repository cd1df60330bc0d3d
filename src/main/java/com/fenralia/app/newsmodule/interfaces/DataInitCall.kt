package com.fenralia.app.newsmodule.interfaces

/** Told by a date list which day it selected first, once its data and the wanted day are set. */
interface DataInitCall {
    fun onInitSelect(position: Int)
}
