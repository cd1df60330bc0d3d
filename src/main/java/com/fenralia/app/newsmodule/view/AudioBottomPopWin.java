package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenralia.app.newsmodule.R;

/**
 * Full-width popup at the bottom of an audio page with a title and one list (stream lines,
 * speeds, sleep timer). Picking a row closes it and then tells the item click listener.
 */
public class AudioBottomPopWin<T> extends PopupWindow {
    public ListView audio_bottom_list;
    private final TextView titleView;
    private AdapterView.OnItemClickListener listener;

    public AudioBottomPopWin(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.vod_audio_bottom_popwin, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        titleView = content.findViewById(R.id.pop_title);
        audio_bottom_list = content.findViewById(R.id.audio_bottom_list);
        audio_bottom_list.setDivider(null);
        audio_bottom_list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) listener.onItemClick(parent, view, position, id);
        });
        content.findViewById(R.id.pop_close).setOnClickListener(v -> dismiss());
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setListAdaptor(ListAdapter adaptor) {
        audio_bottom_list.setAdapter(adaptor);
    }

    public void setPopTitle(String title) {
        titleView.setText(title);
    }

    /** Shows the popup at the bottom of the window that parent belongs to. */
    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
