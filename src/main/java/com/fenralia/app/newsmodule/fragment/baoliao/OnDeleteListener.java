/*
 * Callback interface with two methods: one receives a LocalMediaWithState item to delete, the
 * other an int position to preview images from.
 */
package com.fenralia.app.newsmodule.fragment.baoliao;

import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState;

public interface OnDeleteListener {
    void onDelete(LocalMediaWithState path);
    void onPreImages(int position);

}
