/*
 * Single-method callback that reports one integer y scroll value.
 */
package com.fenralia.app.assembly.banner;

public interface BannerScrolledCallback {
    void onScrolled(int y);
}
