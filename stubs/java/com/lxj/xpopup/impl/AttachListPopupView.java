// Stand-in for the XPopup library (com.lxj.xpopup.impl): a list of texts shown under (or over) its anchor.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends BasePopupView {

    private final String[] data;
    private final int[] iconIds;
    private OnSelectListener selectListener;

    public AttachListPopupView(@NonNull Context context, String[] data, int[] iconIds) {
        super(context);
        this.data = data;
        this.iconIds = iconIds;
    }

    public AttachListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    protected boolean defaultShadowBg() {
        return false;
    }

    @Override
    protected View createPopupContent() {
        // XPopup lists the items in a RecyclerView; this stub builds one plain TextView per item
        // instead.
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int padH = dp(16), padV = dp(10);
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(data[i]);
            item.setTextColor(0xFF333333);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padH, padV, padH, padV);
            if (iconIds != null && i < iconIds.length) {
                item.setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
                item.setCompoundDrawablePadding(dp(8));
            }
            item.setOnClickListener(v -> {
                if (selectListener != null) selectListener.onSelect(position, data[position]);
                dismiss();
            });
            list.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        list.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return list;
    }

    @Override
    protected void layoutPopup(Rect anchor, FrameLayout.LayoutParams overlay,
                               FrameLayout.LayoutParams content) {
        if (popupInfo.popupWidth > 0) content.width = popupInfo.popupWidth;
        if (anchor == null) {
            content.gravity = Gravity.CENTER;
            return;
        }
        if (popupInfo.isCenterHorizontal) {
            content.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            content.leftMargin = anchor.centerX() - getRootWidth() / 2;
        } else {
            content.gravity = Gravity.TOP | Gravity.START;
            content.leftMargin = anchor.left;
        }
        // When no position is given, XPopup decides from the anchor's place in the window whether
        // to open above it; this stub opens above only for PopupPosition.Top.
        if (popupInfo.popupPosition == PopupPosition.Top) {
            content.gravity = (content.gravity & ~Gravity.TOP) | Gravity.BOTTOM;
            content.bottomMargin = getRootHeight() - anchor.top;
        } else {
            content.topMargin = anchor.bottom;
        }
    }

    private int getRootWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    private int getRootHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
