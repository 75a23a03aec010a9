/*
 * Exposes two buttons and three texts of a result screen for direct use; it has no bindable
 * variables, and a subclass supplies the views from its bindings array.
 */
package com.qualanex.runfish.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

public abstract class VerifyResultActivityBinding extends ViewDataBinding {

    public final AppCompatButton btnConfirm;
    public final TextView tvTitle;
    public final TextView tvMessage;
    public final TextView tvDetail;
    public final AppCompatButton btnCancel;

    /**
     * Assigns the given views, and the field count goes on to ViewDataBinding.
     */
    protected VerifyResultActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatButton btnConfirm, TextView tvTitle, TextView tvMessage, TextView tvDetail, AppCompatButton btnCancel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnConfirm = btnConfirm;
        this.tvTitle = tvTitle;
        this.tvMessage = tvMessage;
        this.tvDetail = tvDetail;
        this.btnCancel = btnCancel;
    }
}
