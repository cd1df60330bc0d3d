/*
 * Sets the title and puts a DeclareFragment into the container of the shared user-resources
 * layout. The fragment does all the loading and showing.
 */
package com.fenralia.app.appfactory.activity.setting;

import android.os.Bundle;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.fragment.setting.DeclareFragment;
import com.fenralia.app.model.activity.BaseBackActivity;

/**
 * The settings' declaration page: the server's declaration text, shown by DeclareFragment.
 */
public class DeclareActivity extends BaseBackActivity {

    @Override
    public int getLayoutResID() {
        return R.layout.activity_user_resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.disclaimer);
        // On recreation the fragment manager puts the earlier fragment back, so adding again would
        // stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new DeclareFragment()).commit();
        }
    }
}
