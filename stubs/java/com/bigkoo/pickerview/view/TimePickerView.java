// Stand-in for the Android-PickerView library (com.bigkoo.pickerview.view): a dialog with a date picker; confirm hands the date (at midnight) to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        // A platform DatePicker in an AlertDialog replaces the library's wheels, so hours and
        // minutes are never picked.
        DatePicker picker = new DatePicker(context);
        new AlertDialog.Builder(context)
                .setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    Calendar date = Calendar.getInstance();
                    date.clear();
                    date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    listener.onTimeSelect(date.getTime(), picker);
                })
                .show();
    }
}
