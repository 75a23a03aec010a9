// Stand-in for the NumberPickerView library (cn.carbswang): a wheel of texts; dragging picks one, and the listener hears the change.
package cn.carbswang.android.numberpickerview.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.qualanex.runfish.R;

public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] displayedValues = new String[0];
    private int maxValue = -1;
    private int value;
    private int showCount = 3;
    private int textColorNormal = 0xFF999999;
    private int textColorSelected = 0xFF333333;
    private float textSizeNormal;
    private float textSizeSelected;
    /** drag distance in pixels while a finger is down */
    private float dragOffset;
    private float downY;
    private OnValueChangeListener listener;

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSizeNormal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        textSizeSelected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerView);
        showCount = a.getInt(R.styleable.NumberPickerView_npv_ShowCount, showCount);
        textColorNormal = a.getColor(R.styleable.NumberPickerView_npv_TextColorNormal, textColorNormal);
        textColorSelected = a.getColor(R.styleable.NumberPickerView_npv_TextColorSelected, textColorSelected);
        textSizeNormal = a.getDimension(R.styleable.NumberPickerView_npv_TextSizeNormal, textSizeNormal);
        textSizeSelected = a.getDimension(R.styleable.NumberPickerView_npv_TextSizeSelected, textSizeSelected);
        CharSequence[] texts = a.getTextArray(R.styleable.NumberPickerView_npv_TextArray);
        a.recycle();
        if (texts != null) {
            String[] values = new String[texts.length];
            for (int i = 0; i < texts.length; i++) values[i] = texts[i].toString();
            refreshByNewDisplayedValues(values);
        }
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /** Shows new texts, from the first one. */
    public void refreshByNewDisplayedValues(String[] newDisplayedValues) {
        displayedValues = newDisplayedValues;
        maxValue = newDisplayedValues.length - 1;
        value = 0;
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (value > maxValue) value = Math.max(0, maxValue);
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setValue(int value) {
        this.value = Math.max(0, Math.min(maxValue, value));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    private float itemHeight() {
        return getHeight() > 0 ? (float) getHeight() / showCount : textSizeSelected * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (textSizeSelected * 2 * showCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f + dragOffset;
        for (int i = 0; i <= maxValue && i < displayedValues.length; i++) {
            float y = centerY + (i - value) * itemHeight;
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            boolean selected = i == value && dragOffset == 0;
            paint.setColor(selected ? textColorSelected : textColorNormal);
            paint.setTextSize(selected ? textSizeSelected : textSizeNormal);
            canvas.drawText(displayedValues[i], getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float moved = event.getY() - downY;
                int steps = Math.round(-moved / itemHeight());
                if (steps == 0 && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // a tap above or below the middle row moves one row that way
                    steps = (int) Math.floor(event.getY() / itemHeight()) - showCount / 2;
                }
                dragOffset = 0;
                // A release jumps straight to the new row and tells the listener at once; the
                // library instead scrolls the wheel with an animation and reports the change once
                // it settles.
                select(value + steps);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(int newValue) {
        int oldValue = value;
        setValue(newValue);
        if (value != oldValue && listener != null) {
            listener.onValueChange(this, oldValue, value);
        }
    }
}
