/*
 * Maps one layout of this module to its binding class. getDataBinder checks the root view's tag
 * and builds the binding for the layout id. getLayoutId goes the other way, from that tag to the
 * layout id.
 */
package com.fenralia.app.reslib;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenralia.app.reslib.databinding.LibRequestLoadingLayoutBindingImpl;

/**
 * The reslib module's data-binding mapper (as the Android build generates it): lib_request_loading_layout,
 * whose root view carries the tag "layout/lib_request_loading_layout_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final String TAG_LIB_REQUEST_LOADING_LAYOUT = "layout/lib_request_loading_layout_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.lib_request_loading_layout) {
            Object tag = view.getTag();
            // Data binding puts this tag on the layout's root. A root with any other tag, or none,
            // was not inflated from this binding layout, so the mapper throws rather than bind the
            // wrong views.
            if (TAG_LIB_REQUEST_LOADING_LAYOUT.equals(tag)) {
                return new LibRequestLoadingLayoutBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for lib_request_loading_layout is invalid. Received: " + tag);
        }
        // A null return means this mapper has no binding for that layout id.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout here binds from several root views, so this form always returns null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // An unknown tag yields 0, which is never a valid resource id.
        return TAG_LIB_REQUEST_LOADING_LAYOUT.equals(tag) ? R.layout.lib_request_loading_layout : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only BR id 0 is known, the _all id that stands for every binding variable; any other id
        // gives null.
        return id == 0 ? "_all" : null;
    }
}
