package com.fenralia.app.reslib.util.infalte;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's mark ("provided by" label) placed in layouts; the activity shows or hides all of its
 * marks when an AppByMarkViewUpdate for it is posted.
 */
public class AppByMarkView extends AppCompatTextView {

    public AppByMarkView(Context context) {
        super(context);
    }

    public AppByMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Event: show (enable) or hide the marks of the activity that context belongs to. */
    public static class AppByMarkViewUpdate {
        public final Context context;
        public final boolean enable;

        public AppByMarkViewUpdate(Context context, boolean enable) {
            this.context = context;
            this.enable = enable;
        }
    }
}
