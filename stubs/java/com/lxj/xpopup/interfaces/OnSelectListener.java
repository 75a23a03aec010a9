// Stand-in for the XPopup library (com.lxj.xpopup.interfaces): a list popup's pick.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
