// Stand-in for SplitEditTextView (com.al.open): input callbacks of a split code field.
package com.al.open;

public interface OnInputListener {
    /** All boxes are filled. */
    void onInputFinished(String content);

    void onInputChanged(String text);
}
