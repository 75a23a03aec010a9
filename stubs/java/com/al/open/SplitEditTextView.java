// Stand-in for the code-input view library (com.al.open): an EditText drawn as one box a character; filling every box finishes the input.
package com.al.open;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.qualanex.runfish.R;

public class SplitEditTextView extends AppCompatEditText {

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int contentNumber;
    private OnInputListener inputListener;

    public SplitEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SplitEditTextView);
        contentNumber = a.getInt(R.styleable.SplitEditTextView_contentNumber, 6);
        a.recycle();
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(contentNumber)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        boxPaint.setColor(0xFFCCCCCC);
        textPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputListener == null) return;
                inputListener.onInputChanged(s.toString());
                if (s.length() == contentNumber) inputListener.onInputFinished(s.toString());
            }
        });
    }

    public void setOnInputListener(OnInputListener inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 8 * getResources().getDisplayMetrics().density;
        float box = Math.min(getHeight() - 2f, (getWidth() - gap * (contentNumber - 1)) / contentNumber);
        float top = (getHeight() - box) / 2;
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        CharSequence text = getText() == null ? "" : getText();
        for (int i = 0; i < contentNumber; i++) {
            float left = i * (box + gap);
            // The box for the next character gets a darker border; no cursor is drawn here, while
            // the library draws a blinking one.
            boxPaint.setColor(i == text.length() ? 0xFF666666 : 0xFFCCCCCC);
            canvas.drawRect(new RectF(left, top, left + box, top + box), boxPaint);
            if (i < text.length()) {
                canvas.drawText(String.valueOf(text.charAt(i)), left + box / 2,
                        top + box / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
        }
    }
}
