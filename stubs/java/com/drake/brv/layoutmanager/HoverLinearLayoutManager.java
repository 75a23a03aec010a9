// Stand-in for the BRV library (com.drake.brv.layoutmanager): a LinearLayoutManager whose scrolling can be switched off.
package com.drake.brv.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * BRV's class also pins hovering headers while scrolling; this stub only switches scrolling.
 */
public class HoverLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public HoverLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
