/*
 * Enumerates the kinds of popup, such as centered, bottom-anchored or attached to a view.
 */
package com.lxj.xpopup.b;

/**
 * Description: 弹窗的类型
 */
public enum e {
    Center, Bottom, AttachView,ImageViewer,Position
}
