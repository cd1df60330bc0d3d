/*
 * Gives a plain ViewGroup radio-group behaviour by acting as its hierarchy listener: each
 * ICustomRadioButton added directly to the group gets an id if needed and this object as its
 * checked-change listener, and is detached again on removal. When a child reports becoming
 * checked, the previously remembered child is told the group and the new checked id, and the new
 * child is then remembered. An optional outer hierarchy listener receives every add and remove
 * event afterwards, including those for other parents or non-button children.
 */
package com.fenralia.app.appfactory.view;

import android.view.View;
import android.view.ViewGroup;

public class CustomRadioGroupUtils implements ViewGroup.OnHierarchyChangeListener, ICustomRadioButton.OnCheckedChangeListener{
    private ViewGroup mViewParent;
    /**
     * Last child that reported being checked; null until the first check event.
     */
    private ICustomRadioButton mCheckedChild;
    private ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener;

    public CustomRadioGroupUtils(ViewGroup viewGroup){
        mViewParent = viewGroup;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // Only direct children of the owning group are wired; events for other parents pass
        // straight to the outer listener.
        if (parent == mViewParent && mViewParent != null) {
            if (child instanceof ICustomRadioButton) {
                int id = child.getId();
                // generates an id if it's missing
                if (id == View.NO_ID) {
                    // A real id is needed because the checked child is announced by id in
                    // onCheckedChanged.
                    id = View.generateViewId();
                    child.setId(id);
                }
                ((ICustomRadioButton) child)
                        .setOnCheckedChangeWidgetListener(this);
            }
        }
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (parent == mViewParent && mViewParent != null) {
            if (child instanceof ICustomRadioButton) {
                ((ICustomRadioButton) child).setOnCheckedChangeWidgetListener(null);
            }
        }

        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(parent, child);
        }
    }

    @Override
    public void onCheckedChanged(ICustomRadioButton buttonView, boolean isChecked) {
        // Uncheck events are ignored, so mCheckedChild is only replaced when another child becomes
        // checked.
        if (isChecked) {
            if (null != mCheckedChild) {
                // Nothing here unchecks the old child directly; it only receives the group and the
                // newly checked id.
                mCheckedChild.onCheckedChanged(mViewParent, buttonView.getId());
            }
            mCheckedChild = buttonView;
        }
    }

    @Override
    public void onDoubleClick() {

    }

    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        onHierarchyChangeListener = listener;
    }
}
