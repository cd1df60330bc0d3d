// Stand-in for androidx.core.view.MenuProvider (androidx.core 1.7+, which aapt 1 cannot link: see BUILD.md);
// appcompat 1.4.2's Toolbar implements MenuHost with it.
package androidx.core.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public interface MenuProvider {
    void onCreateMenu(Menu menu, MenuInflater menuInflater);

    boolean onMenuItemSelected(MenuItem menuItem);
}
