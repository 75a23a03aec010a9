// Stand-in for the split code-entry widget: a plain EditText that reports each change and the filled code (length from android:maxLength, else 6).
package com.al.open;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class SplitEditTextView extends AppCompatEditText {
    private a_2 listener;

    public SplitEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
                String text = s.toString();
                listener.b(text);
                if (text.length() == contentNumber()) listener.a(text);
            }
        });
    }

    public void setOnInputListener(a_2 listener) {
        this.listener = listener;
    }

    private int contentNumber() {
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) return ((InputFilter.LengthFilter) filter).getMax();
        }
        return 6;
    }
}
