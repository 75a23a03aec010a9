// Stand-in for the XPopup library (com.lxj.xpopup.impl): a popup that drops from its anchor and dims only the part of the window beyond it.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;

public class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void layoutPopup(Rect anchor, FrameLayout.LayoutParams overlay,
                               FrameLayout.LayoutParams content) {
        content.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (anchor == null) {
            content.gravity = Gravity.TOP;
        } else if (popupInfo.popupPosition == PopupPosition.Top) {
            // the part above the anchor; the content sits against the anchor
            overlay.height = anchor.top;
            content.gravity = Gravity.BOTTOM;
        } else {
            overlay.topMargin = anchor.bottom;
            content.gravity = Gravity.TOP;
        }
    }
}
