package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.util.AttributeSet;

import me.codeboy.android.aligntextview.CBAlignTextView;

/**
 * The news lists' title view: the aligned text view of align-text-view, which the list binder resets
 * and sets to convert punctuation before each title it shows.
 */
public class CBAlignTextViewV2 extends CBAlignTextView {

    public CBAlignTextViewV2(Context context) {
        super(context);
    }

    public CBAlignTextViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
