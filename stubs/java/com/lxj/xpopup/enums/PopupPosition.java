// Stand-in for the XPopup library (com.lxj.xpopup.enums): where a popup goes relative to its anchor.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Left, Right, Top, Bottom
}
