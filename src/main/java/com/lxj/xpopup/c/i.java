/*
 * Gives a do-nothing implementation of every j callback: each void method has an empty body and f
 * always returns false. A subclass can override just the callbacks it needs instead of
 * implementing the whole interface.
 */
package com.lxj.xpopup.c;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Description: 回调接口的空实现
 */
public class i implements j {
    @Override
    public void a(BasePopupView popupView) {

    }

    @Override
    public void a(BasePopupView popupView, int pos) {

    }

    @Override
    public void a(BasePopupView popupView, int position, float positionOffset, boolean scrolling) {

    }

    @Override
    public void b(BasePopupView popupView) {

    }

    @Override
    public void c(BasePopupView popupView) {

    }

    @Override
    public void d(BasePopupView popupView) {

    }

    @Override
    public void e(BasePopupView popupView) {

    }

    @Override
    public boolean f(BasePopupView popupView) {
        return false;
    }
}
