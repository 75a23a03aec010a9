// Stand-in for the code-input view library (com.al.open): what the code box reports.
package com.al.open;

public interface OnInputListener {
    /** All boxes are filled. */
    void onInputFinished(String content);

    void onInputChanged(String text);
}
