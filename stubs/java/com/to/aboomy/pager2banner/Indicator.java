// Stand-in for the pager2banner library (com.to.aboomy.pager2banner): what a Banner asks of its indicator.
package com.to.aboomy.pager2banner;

import android.view.View;
import android.widget.RelativeLayout;

public interface Indicator {
    View getView();

    /** Where the indicator sits in the banner. */
    RelativeLayout.LayoutParams getParams();

    void initIndicatorCount(int pagerCount);

    void onPageSelected(int position);
}
