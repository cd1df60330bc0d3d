// Stand-in for UGCKit's floating-layer types: the buttons of an operation view.
package com.tencent.qcloud.ugckit.module.effect;

public interface IFloatLayerView {
    interface IOperationViewClickListener {
        void onDeleteClick();
        void onEditClick();
        void onRotateClick();
    }
}
