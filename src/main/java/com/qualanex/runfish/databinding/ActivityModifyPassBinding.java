/*
 * Exposes final typed references to the views of a password-change form, all handed in by a
 * subclass's constructor. These are a title, old and new password fields, a confirm field, a phone
 * field, the form container and several text views.
 */
package com.qualanex.runfish.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.qualanex.runfish.base.common.ui.ClearEditText;

public abstract class ActivityModifyPassBinding extends ViewDataBinding {
  public final TextView titleText;

  public final AppCompatEditText oldPassInput;

  public final AppCompatEditText newPassInput;

  /**
   * This ClearEditText comes from the app's own ui package, not the toolslibrary widget of the
   * same simple name used by the name-editing binding.
   */
  public final ClearEditText confirmPassInput;

  public final AppCompatEditText phoneInput;

  public final LinearLayoutCompat formLayout;

  public final TextView submitLabel;

  public final AppCompatTextView helpText;

  public final TextView hintLabel;

  /**
   * Several parameters share a type, such as the three AppCompatEditText fields and the three
   * TextViews, so passing them in the wrong order still compiles.
   */
  protected ActivityModifyPassBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, AppCompatEditText oldPassInput, AppCompatEditText newPassInput,
      ClearEditText confirmPassInput, AppCompatEditText phoneInput,
      LinearLayoutCompat formLayout, TextView submitLabel, AppCompatTextView helpText,
      TextView hintLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.oldPassInput = oldPassInput;
    this.newPassInput = newPassInput;
    this.confirmPassInput = confirmPassInput;
    this.phoneInput = phoneInput;
    this.formLayout = formLayout;
    this.submitLabel = submitLabel;
    this.helpText = helpText;
    this.hintLabel = hintLabel;
  }
}
