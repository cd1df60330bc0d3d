/*
 * Adds an advDes view to the default binding; its label is set on every bind, even when a null ad
 * has hidden the row, and skipped only if the layout lacks advDes.
 */
package com.fenralia.app.newsmodule.adaptor.adv;

import android.view.View;
import android.widget.TextView;

import com.fenralia.app.admode.IAdResultItem;
import com.fenralia.app.newsmodule.R;

/**
 * 广告行的小图带描述样式（类型 10000）：小图、标题，描述处标明“广告”。
 */
public class AdvSmallImgWithDesHolder extends AdvDefaultStyleHolder {
    private final TextView des;

    public AdvSmallImgWithDesHolder(View view) {
        super(view);
        des = view.findViewById(R.id.advDes);
    }

    @Override
    public void setItemAdvData(IAdResultItem item) {
        super.setItemAdvData(item);
        if (des != null) des.setText("广告");
    }
}
