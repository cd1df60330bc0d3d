/*
 * Holds typed references to the five views of the lib_request_loading_layout resource and offers
 * static factories that either inflate that layout or wrap a view already inflated from it. The
 * overloads without a component argument pass DataBindingUtil.getDefaultComponent() to their
 * deprecated counterparts, so every path ends in ViewDataBinding resolving the binding for
 * R.layout.lib_request_loading_layout. LibRequestLoadingLayoutBindingImpl extends this class and
 * fills the final view fields through the protected constructor.
 */
package com.fenralia.app.reslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenralia.app.reslib.R;

public abstract class LibRequestLoadingLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView emptyText;

    @NonNull
    public final AppCompatImageView imageLoading;

    @NonNull
    public final RelativeLayout loadingLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView retryTips;

    /**
     * Each view argument is stored once in a final field, so the references stay fixed for the
     * life of the binding. _localFieldCount goes to ViewDataBinding, and the subclass passes 0
     * because this layout observes no fields.
     */
    protected LibRequestLoadingLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView emptyText, AppCompatImageView imageLoading, RelativeLayout loadingLayout,
            ProgressBar progressBar, TextView retryTips) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyText = emptyText;
        this.imageLoading = imageLoading;
        this.loadingLayout = loadingLayout;
        this.progressBar = progressBar;
        this.retryTips = retryTips;
    }

    @NonNull
    public static LibRequestLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LibRequestLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout under root, attaching it only when attachToRoot is
        // true, and returns the binding object for that layout.
        return ViewDataBinding.<LibRequestLoadingLayoutBinding>inflateInternal(inflater, R.layout.lib_request_loading_layout, root, attachToRoot, component);
    }

    @NonNull
    public static LibRequestLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LibRequestLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null root with attachToRoot false yields a detached view tree, so the caller must add
        // getRoot() to a parent itself.
        return ViewDataBinding.<LibRequestLoadingLayoutBinding>inflateInternal(inflater, R.layout.lib_request_loading_layout, null, false, component);
    }

    public static LibRequestLoadingLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LibRequestLoadingLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Maps an existing view through the static ViewDataBinding.bind with the layout id. The
        // cast assumes the view was inflated from lib_request_loading_layout.
        return (LibRequestLoadingLayoutBinding)bind(component, view, R.layout.lib_request_loading_layout);
    }
}
