// Stand-in for UGCKit's floating-layer container: holds operation (paster) views over the
// preview; the last added or last touched one is selected.
package com.tencent.qcloud.ugckit.component.floatlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FloatLayerViewGroup extends FrameLayout {
    private View selected;
    private boolean childSingleClick = true, childDoubleClick = true;

    public FloatLayerViewGroup(Context context) { super(context); }

    public FloatLayerViewGroup(Context context, AttributeSet attrs) { super(context, attrs); }

    public void enableChildSingleClick(boolean enable) { childSingleClick = enable; }

    public void enableDoubleChildClick(boolean enable) { childDoubleClick = enable; }

    public void addOperationView(View v) {
        addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        selected = v;
    }

    public void removeOperationView(View v) {
        removeView(v);
        if (selected == v) selected = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /** A child touched last marks itself through this view's tag. */
    private View current() {
        Object t = getTag();
        if (t instanceof View && indexOfChild((View) t) >= 0) selected = (View) t;
        return selected != null && indexOfChild(selected) >= 0 ? selected : null;
    }

    public int getSelectedViewIndex() { View v = current(); return v == null ? -1 : indexOfChild(v); }

    public View getSelectedLayerOperationView() { return current(); }
}
