// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the state and spinner controls a layout gives its header and footer.
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshKernel {
    @NonNull
    RefreshKernel setState(@NonNull RefreshState state);

    RefreshKernel moveSpinner(int spinner, boolean isDragging);

    RefreshKernel startTwoLevel(boolean open);
}
