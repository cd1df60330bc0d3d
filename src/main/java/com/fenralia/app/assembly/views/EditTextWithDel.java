package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * An input field with a clear button at its end, shown (after setShowDelete(true), e.g. while the
 * field has focus) when it has text; tapping the button empties the field.
 */
public class EditTextWithDel extends AppCompatEditText {
    private Drawable delDrawable;
    private boolean showDelete;

    /** Whether the clear button may show (it shows only while there is text). */
    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        updateDelDrawable();
    }

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        delDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        if (delDrawable != null) {
            int size = (int) (getTextSize() * 1.2f);
            delDrawable.setBounds(0, 0, size, size);
        }
        updateDelDrawable();
    }

    private void updateDelDrawable() {
        if (delDrawable == null) return;
        boolean show = showDelete && getText() != null && getText().length() > 0;
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(d[0], d[1], show ? delDrawable : null, d[3]);
    }

    /** The field's text as the EditText gives it (callers read it as never null). */
    @Override
    @androidx.annotation.NonNull
    public android.text.Editable getText() {
        return super.getText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateDelDrawable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null) {
            int start = getWidth() - getPaddingEnd() - delDrawable.getBounds().width();
            if (event.getX() >= start) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
