package com.fenralia.app.assembly.views;

import android.content.Context;
import android.util.AttributeSet;

import com.fenralia.app.assembly.widget.EmbedGridView;

/**
 * Grid of the channels not chosen, laid out at its full height inside the editor's scroll view.
 */
public class OtherGridView extends EmbedGridView {
    public OtherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
