/*
 * Once the base onCreate has run, attaches a SwipeBackLayout to the activity, configured from the
 * supportSwipe and transparentBackground fields, and disposes it in onDestroy. The touch mode is
 * chosen by a language check in Utility. Both permission lists are empty and both permission
 * callbacks do nothing.
 */
package com.fenralia.app.model.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.view.SwipeBackLayout;

public abstract class SwipeBackFragmentActivity extends AbstractPermissionActivity {
    protected SwipeBackLayout swipeBackLayout;
    /**
     * Read only once, in onCreate, so changes made after that do not reach the layout.
     */
    protected boolean supportSwipe = true;
    protected boolean transparentBackground = true;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this, null);
        swipeBackLayout.setSupportSwipe(supportSwipe);
        swipeBackLayout.setIsTransparentBackground(transparentBackground);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        swipeBackLayout.setLayoutParams(layoutParams);
        // TouchOutMode becomes 2 under the bird-language config and 1 otherwise.
        swipeBackLayout.attachToActivity(this);
        //鸟语言配置下使用另一种触摸模式
        swipeBackLayout.TouchOutMode = (Utility.isBirdLanguageConfig(this) ? 2 : 1);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // swipeBackLayout is created in onCreate, so this assumes onCreate ran.
        swipeBackLayout.dispose();
    }

    /**
     * Has an effect only if called before onCreate, because the value is copied into the layout
     * there.
     */
    public void setSupportSwipe(boolean supportSwipe) {
        this.supportSwipe = supportSwipe;
    }

    @Override
    public String[] getMustPermissons() {
        return new String[0];
    }

    @Override
    public String[] getNormalPermissons() {
        return new String[0];
    }

    @Override
    public void allPermissionAllowed() {
    }

    @Override
    public void someOnePermissionDenied() {

    }
}
