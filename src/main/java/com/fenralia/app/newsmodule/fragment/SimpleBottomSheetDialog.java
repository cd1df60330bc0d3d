/*
 * Builds a fresh bottom sheet on each show call: one centred text row per item plus a final cancel
 * row, and a tap on any row dismisses the sheet. Only item rows call the listener, passing the row
 * index and the tag data set beforehand.
 */
package com.fenralia.app.newsmodule.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 底部弹出的操作列表：每项一行，最后是“取消”。点中第 i 项时把 i 和 setTagData 给的数据交给监听器并关闭。
 */
public class SimpleBottomSheetDialog {

    public interface ItemClickListener {
        void itemClicked(int wichItem, Object tag);
    }

    private final Context context;
    private final ItemClickListener listener;
    private Object tagData;

    public SimpleBottomSheetDialog(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setTagData(Object tagData) {
        this.tagData = tagData;
    }

    /**
     * A single item becomes a one-element array, which gives two rows: the item and cancel.
     */
    public void show(String item) {
        show(new String[]{item});
    }

    public void show(String[] items) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // The loop runs items.length + 1 times; for three items, indexes 0 to 2 are the items and
        // index 3 is cancel.
        for (int i = 0; i <= items.length; i++) {
            final int index = i;
            TextView row = new TextView(context);
            row.setText(i < items.length ? items[i] : "取消");
            row.setTextColor(i < items.length ? Color.parseColor("#222222") : Color.parseColor("#888888"));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(v -> {
                dialog.dismiss();
                // tagData is read at click time, so a setTagData call made after show but before
                // the tap changes what the listener gets; with a null listener the tap only
                // dismisses.
                if (index < items.length && listener != null) {
                    listener.itemClicked(index, tagData);
                }
            });
            list.addView(row);
        }
        dialog.setContentView(list);
        dialog.show();
    }
}
