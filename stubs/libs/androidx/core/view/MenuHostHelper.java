// Stand-in for androidx.core.view.MenuHostHelper (androidx.core 1.7+, which aapt 1 cannot link: see BUILD.md);
// appcompat 1.4.2's Toolbar creates one: it keeps the MenuProviders, asks each to fill the menu and offers
// them a selected item; a provider tied to a lifecycle leaves on ON_DESTROY (or below its state).
package androidx.core.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MenuHostHelper {
    private final Runnable onInvalidateMenuCallback;
    private final CopyOnWriteArrayList<MenuProvider> providers = new CopyOnWriteArrayList<>();
    private final Map<MenuProvider, LifecycleEventObserver> observers = new HashMap<>();
    private final Map<MenuProvider, Lifecycle> lifecycles = new HashMap<>();

    public MenuHostHelper(Runnable onInvalidateMenuCallback) {
        this.onInvalidateMenuCallback = onInvalidateMenuCallback;
    }

    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        for (MenuProvider provider : providers) provider.onCreateMenu(menu, menuInflater);
    }

    public boolean onMenuItemSelected(MenuItem item) {
        for (MenuProvider provider : providers) {
            if (provider.onMenuItemSelected(item)) return true;
        }
        return false;
    }

    public void addMenuProvider(MenuProvider provider) {
        providers.add(provider);
        onInvalidateMenuCallback.run();
    }

    public void addMenuProvider(final MenuProvider provider, LifecycleOwner owner) {
        addMenuProvider(provider);
        observe(provider, owner.getLifecycle(), (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) removeMenuProvider(provider);
        });
    }

    public void addMenuProvider(final MenuProvider provider, LifecycleOwner owner, final Lifecycle.State state) {
        observe(provider, owner.getLifecycle(), (source, event) -> {
            if (event == Lifecycle.Event.upTo(state)) {
                if (!providers.contains(provider)) addMenuProvider(provider);
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                removeMenuProvider(provider);
            } else if (event == Lifecycle.Event.downFrom(state)) {
                providers.remove(provider);
                onInvalidateMenuCallback.run();
            }
        });
    }

    public void removeMenuProvider(MenuProvider provider) {
        providers.remove(provider);
        LifecycleEventObserver observer = observers.remove(provider);
        Lifecycle lifecycle = lifecycles.remove(provider);
        if (observer != null && lifecycle != null) lifecycle.removeObserver(observer);
        onInvalidateMenuCallback.run();
    }

    private void observe(MenuProvider provider, Lifecycle lifecycle, LifecycleEventObserver observer) {
        LifecycleEventObserver old = observers.remove(provider);
        Lifecycle oldLifecycle = lifecycles.remove(provider);
        if (old != null && oldLifecycle != null) oldLifecycle.removeObserver(old);
        observers.put(provider, observer);
        lifecycles.put(provider, lifecycle);
        lifecycle.addObserver(observer);
    }
}
