// Stand-in for the XPopup library (com.lxj.xpopup.core): the options a Builder gives a popup.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public View atView;
    /** null: the popup kind's default */
    public Boolean hasShadowBg;
    public Boolean dismissOnTouchOutside = true;
    public Boolean dismissOnBackPressed = true;
    public boolean isViewMode;
    /** a tap outside the popup also reaches the views under it */
    public boolean isClickThrough;
    public boolean isCenterHorizontal;
    public int popupWidth;
    public PopupPosition popupPosition;
    public XPopupCallback xPopupCallback;
}
