// Stand-in for the XPopup library (com.lxj.xpopup.core): a popup along the bottom of the window.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class BottomPopupView extends BasePopupView {

    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void layoutPopup(Rect anchor, FrameLayout.LayoutParams overlay,
                               FrameLayout.LayoutParams content) {
        content.width = ViewGroup.LayoutParams.MATCH_PARENT;
        content.gravity = Gravity.BOTTOM;
    }
}
