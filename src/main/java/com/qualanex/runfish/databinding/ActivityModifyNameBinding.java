/*
 * Gives callers typed, final references to a title text view and a name input field; a concrete
 * subclass supplies both views once through the constructor, so neither can be swapped later.
 */
package com.qualanex.runfish.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.solrebex.toolslibrary.widget.ClearEditText;

public abstract class ActivityModifyNameBinding extends ViewDataBinding {
  public final TextView titleText;

  public final ClearEditText nameInput;

  protected ActivityModifyNameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, ClearEditText nameInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.nameInput = nameInput;
  }
}
