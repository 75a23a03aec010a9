// Stand-in for the Android-PickerView library (com.bigkoo.pickerview.builder): builds a date picker.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * No type, range or start date can be set, unlike the library.
     */
    public TimePickerView build() {
        return new TimePickerView(context, listener);
    }
}
