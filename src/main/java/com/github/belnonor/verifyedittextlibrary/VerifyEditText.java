package com.github.belnonor.verifyedittextlibrary;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A code field of a fixed length (6 by default): every change is reported to the listener, and
 * once the last character is in, the whole code is.
 */
public class VerifyEditText extends AppCompatEditText {
    private int length = 6;
    private OnPutListener listener;

    public VerifyEditText(Context context) {
        this(context, null);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        setLetterSpacing(0.5f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) return;
                listener.onInputChanged(s.toString());
                if (s.length() == length) listener.onInputFinished(s.toString());
            }
        });
    }

    public void setOnInputListener(OnPutListener listener) {
        this.listener = listener;
    }

    /** The code typed so far. */
    public String getContent() {
        return getText() == null ? "" : getText().toString();
    }
}
