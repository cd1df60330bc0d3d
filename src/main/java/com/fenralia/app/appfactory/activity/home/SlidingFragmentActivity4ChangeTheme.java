/*
 * Abstract activity base on FragmentActivity4ChangeTheme; its onCreate and onKeyDown overrides
 * only delegate to the superclass and add no behaviour.
 */
package com.fenralia.app.appfactory.activity.home;

import android.os.Bundle;
import android.view.KeyEvent;

import com.fenralia.app.model.activity.FragmentActivity4ChangeTheme;

public abstract class SlidingFragmentActivity4ChangeTheme extends FragmentActivity4ChangeTheme {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
