package com.solrebex.toolslibrary.library.flowlayout;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame a TagFlowLayout puts around each tag view the adapter makes.
 */
public class TagView extends FrameLayout {

    public TagView(Context context) {
        super(context);
    }
}
