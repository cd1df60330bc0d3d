package com.utils;

/**
 * The same toasts under the com.utils name: every member is that of
 * com.fenralia.app.newsmodule.utils.ToastUtil.
 */
public class ToastUtil extends com.fenralia.app.newsmodule.utils.ToastUtil {
}
