/*
 * Data-binding holder for the media loading layout, exposing its loading icon, root RelativeLayout
 * and progress spinner as final fields. The inflate overloads build the view tree from
 * R.layout.media_loading_layout through ViewDataBinding.inflateInternal, and bind wraps a view
 * that is already inflated. Each overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to its counterpart that takes one. Concrete instances come
 * from the subclass that maps the layout's views into these fields.
 */
package com.fenralia.app.newsmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenralia.app.newsmodule.R;

public abstract class MediaLoadingLayoutBinding extends ViewDataBinding {

    public final AppCompatImageView imageLoading;//加载icon
    public final RelativeLayout loadingLayout;//加载页面
    public final ProgressBar progressBar;//加载转圈

    /**
     * Stores the three views already found by the subclass; _localFieldCount tells ViewDataBinding
     * how many observable fields this binding tracks.
     */
    protected MediaLoadingLayoutBinding(Object _bindingComponent, View _root,
            int _localFieldCount, AppCompatImageView imageLoading, RelativeLayout loadingLayout,
            ProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageLoading = imageLoading;
        this.loadingLayout = loadingLayout;
        this.progressBar = progressBar;
    }
    public static MediaLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MediaLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<MediaLoadingLayoutBinding>inflateInternal(inflater, R.layout.media_loading_layout, root, attachToRoot, component);
    }

    
    public static MediaLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static MediaLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent with attachToRoot false leaves the inflated layout detached, so the caller
        // must add getRoot() to a parent itself.
        return ViewDataBinding.<MediaLoadingLayoutBinding>inflateInternal(inflater, R.layout.media_loading_layout, null, false, component);
    }

    public static MediaLoadingLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MediaLoadingLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells data binding which binding class to build for the view, so the cast
        // holds only for a view inflated from media_loading_layout.
        return (MediaLoadingLayoutBinding)bind(component, view, R.layout.media_loading_layout);
    }

}
