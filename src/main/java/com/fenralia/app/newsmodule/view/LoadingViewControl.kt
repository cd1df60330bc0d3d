/*
 * Extension functions that switch a request-loading layout between hidden, spinner, empty and
 * network-error states by setting visibility on its root, progress bar and image. The empty and
 * error states pass a server-configured image value, together with a local drawable, to load.
 */
package com.fenralia.app.newsmodule.view

import android.view.View
import androidx.core.content.ContextCompat
import com.fenralia.app.assembly.util.load
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.databinding.LibRequestLoadingLayoutBinding
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

fun LibRequestLoadingLayoutBinding.closeLoading() {
    root.visibility = View.GONE
    progressBar.visibility = View.GONE
    imageLoading.visibility = View.GONE
}

/**
 * The listener is set on the whole root, so any tap on the loading overlay invokes call.
 */
fun LibRequestLoadingLayoutBinding.addClickListener(call:()->Unit) {
    root.setOnClickListener {
        call()
    }
}

fun LibRequestLoadingLayoutBinding.showLoading() {
    root.visibility = View.VISIBLE
    progressBar.visibility = View.VISIBLE
    imageLoading.visibility = View.GONE
}

fun LibRequestLoadingLayoutBinding.showNoContent() {
    root.visibility = View.VISIBLE
    progressBar.visibility = View.GONE
    imageLoading.visibility = View.VISIBLE
    // If the local drawable cannot be resolved, load is skipped and the image keeps whatever it
    // showed before.
    ContextCompat.getDrawable(root.context,R.drawable.no_content)?.run {
        imageLoading.load(AppFactoryGlobalConfig.getAppServerConfigInfo(root.context).noContent, this)
    }
}

fun LibRequestLoadingLayoutBinding.showNetError() {
    root.visibility = View.VISIBLE
    progressBar.visibility = View.GONE
    imageLoading.visibility = View.VISIBLE
    ContextCompat.getDrawable(root.context,R.drawable.net_not_give_force)?.run {
        imageLoading.load(AppFactoryGlobalConfig.getAppServerConfigInfo(root.context).network, this)
    }
}
