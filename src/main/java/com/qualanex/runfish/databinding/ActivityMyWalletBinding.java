/*
 * Holds final typed references to a wallet screen's container and its balance, income and withdraw
 * text views. A subclass constructor assigns them once, so callers can update them directly.
 */
package com.qualanex.runfish.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityMyWalletBinding extends ViewDataBinding {
  public final LinearLayout rootLayout;

  public final TextView balanceText;

  public final TextView incomeText;

  public final TextView withdrawText;

  protected ActivityMyWalletBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, TextView balanceText, TextView incomeText, TextView withdrawText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.balanceText = balanceText;
    this.incomeText = incomeText;
    this.withdrawText = withdrawText;
  }
}
