package com.talberio.user

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.talberio.repository.model.Error

/** Shows the server's error description (or its code when it sends none) as a toast. */
fun showError(fragment: Fragment, error: Error) {
    val context = fragment.context ?: return
    val text = if (error.description.isNullOrEmpty()) error.code else error.description
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

@JvmName("showFragmentError")
fun Fragment.showError(error: Error) = showError(this, error)
