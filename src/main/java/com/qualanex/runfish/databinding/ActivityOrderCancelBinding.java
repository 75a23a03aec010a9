/*
 * Gives callers final references to two action text views and a RecyclerView list, which a
 * subclass passes in once through the constructor.
 */
package com.qualanex.runfish.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityOrderCancelBinding extends ViewDataBinding {
  public final TextView cancelText;

  public final TextView confirmText;

  /**
   * Nothing in this class sets the list's adapter or layout manager, so the caller has to attach
   * them.
   */
  public final RecyclerView reasonList;

  protected ActivityOrderCancelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cancelText, TextView confirmText, RecyclerView reasonList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelText = cancelText;
    this.confirmText = confirmText;
    this.reasonList = reasonList;
  }
}
