/*
 * Declares eight popup callbacks, each given the BasePopupView involved; two overloads of a add a
 * position and scroll state, and f returns a boolean.
 */
package com.lxj.xpopup.c;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Description: 弹窗的各种回调
 */
public interface j {
    void a(BasePopupView popupView);
    void a(BasePopupView popupView, int current);
    void a(BasePopupView popupView, int position, float positionOffset, boolean scrolling);
    void b(BasePopupView popupView);
    void c(BasePopupView popupView);
    void d(BasePopupView popupView);
    void e(BasePopupView popupView);
    boolean f(BasePopupView popupView);
}
