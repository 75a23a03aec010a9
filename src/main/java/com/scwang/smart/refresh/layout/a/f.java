/*
 * Declares an interface whose setters each return it, so calls chain, and which exposes its
 * ViewGroup.
 */
package com.scwang.smart.refresh.layout.a;

import android.view.ViewGroup;

public interface f {
    f b(int primaryColor);

    f b(int... primaryColors);

    f c(int accentColorId);

    f f(boolean enabled);

    ViewGroup getLayout();
}
