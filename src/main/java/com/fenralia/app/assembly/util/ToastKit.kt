package com.fenralia.app.assembly.util

import android.content.Context

/** The short toast of Context.toast, for callers that hand the context over. */
fun toast(context: Context, text: CharSequence) = context.toast(text)
