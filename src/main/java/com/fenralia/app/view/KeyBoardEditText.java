/*
 * Binds an edit field to a KeyboardView with two Keyboard pages loaded from XML, and edits the
 * field's text itself from each key code the view reports. setKeyboardType has to run before any
 * key arrives, because onKey reads letters and keyboardView directly. onFinishClick hides both
 * views and tells mListener. Shift state lives on the letters page and only affects characters
 * typed while that page is showing.
 */
package com.fenralia.app.view;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;

import com.fenralia.app.reslib.R;

/**
 * Password field typed on the app's own keyboard (MyKeyboardView) instead of the system one:
 * letters with shift, a digits page (key 201 opens it, 202 goes back), delete, and the go key
 * that hands over to mListener.login().
 */
public class KeyBoardEditText extends AppCompatEditText implements KeyboardView.OnKeyboardActionListener {
    /**
     * Page-switch codes matched in onKey; any code that is neither one of these nor a handled
     * Keyboard constant is typed as a character.
     */
    public static final int KEYCODE_NUMBERS = 201;
    public static final int KEYCODE_LETTERS = 202;

    /**
     * Public and may stay null; each call on it here is guarded.
     */
    public OnKeyboardStateChangeListener mListener;
    private ViewGroup keyboardLayout;
    private MyKeyboardView keyboardView;
    private Keyboard letters;
    private Keyboard numbers;

    public KeyBoardEditText(Context context) {
        super(context);
    }

    public KeyBoardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Binds the keyboard shown in keyboardLayout; isNumber starts it on the digits page. */
    public void setKeyboardType(ViewGroup keyboardLayout, MyKeyboardView keyboardView, boolean isNumber) {
        this.keyboardLayout = keyboardLayout;
        this.keyboardView = keyboardView;
        // Both pages are built anew on each call, so a shift state left from an earlier binding is
        // dropped.
        letters = new Keyboard(getContext(), R.xml.keyboard_letters);
        numbers = new Keyboard(getContext(), R.xml.keyboard_numbers);
        keyboardView.setKeyboard(isNumber ? numbers : letters);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
    }

    /**
     * With false, focusing the field does not raise the system keyboard, leaving the bound
     * keyboard view as the input.
     */
    public void setShowSoftInput(boolean show) {
        setShowSoftInputOnFocus(show);
    }

    /** Input is over: the keyboard goes away and the listener hears hide(). */
    public void onFinishClick() {
        if (keyboardLayout != null) keyboardLayout.setVisibility(View.GONE);
        if (keyboardView != null) keyboardView.setVisibility(View.GONE);
        if (mListener != null) mListener.hide();
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable text = getText();
        if (text == null) return;
        // With no cursor, getSelectionStart gives -1; clamping to 0 makes edits land at the start
        // of the text.
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                // A selection may run backwards (start > end), so the bounds are ordered first;
                // with a bare cursor at 3, the character at index 2 goes, and at 0 nothing is
                // deleted.
                if (start != end) text.delete(Math.min(start, end), Math.max(start, end));
                else if (start > 0) text.delete(start - 1, start);
                break;
            case Keyboard.KEYCODE_DONE:
                if (mListener != null) mListener.login();
                break;
            case Keyboard.KEYCODE_SHIFT:
                // Shift toggles and stays on until pressed again, not just for one letter; the
                // keys are redrawn so their labels show the new case.
                letters.setShifted(!letters.isShifted());
                keyboardView.invalidateAllKeys();
                break;
            case KEYCODE_NUMBERS:
                keyboardView.setKeyboard(numbers);
                break;
            case KEYCODE_LETTERS:
                keyboardView.setKeyboard(letters);
                break;
            default:
                // The key code is taken as the character itself, e.g. 97 becomes 'a', or 'A' when
                // the letters page is showing shifted. It replaces the selection, or is inserted
                // at the cursor when start equals end.
                char c = (char) primaryCode;
                if (keyboardView.getKeyboard() == letters && letters.isShifted()) c = Character.toUpperCase(c);
                text.replace(Math.min(start, end), Math.max(start, end), String.valueOf(c));
        }
    }

    /**
     * The remaining listener callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    /** show/hide follow the keyboard; login is the go key. */
    public interface OnKeyboardStateChangeListener {
        void show();

        void hide();

        void login();
    }
}
