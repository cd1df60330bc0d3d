package com.fenralia.app.model.activity;

import android.content.res.Resources;

/**
 * Resources over the same assets and configuration as the ones it wraps; mResources keeps the
 * wrapped (unchanged) resources for lookups that must not see the wrapper's changes.
 */
public class ResourcesWrapper extends Resources {
    public Resources mResources;

    public ResourcesWrapper(Resources resources) {
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
        mResources = resources;
    }
}
