/*
 * Holds a typed, final reference to each view of the order evaluation layout, so a screen reaches
 * them without looking them up. A concrete subclass finds the views and then calls the
 * constructor. The constructor hands the binding component, the root view and the local field
 * count to ViewDataBinding, then stores each view in its field. The fields are written once,
 * there, and the class declares no bindable variables of its own.
 */
package com.qualanex.runfish.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base of activity_order_evaluate_new.xml: the views its ids name, in the subclass's argument order.
 */
public abstract class ActivityOrderEvaluateNewBinding extends ViewDataBinding {
    public final androidx.appcompat.widget.AppCompatEditText etContent;
    public final androidx.appcompat.widget.AppCompatEditText etContentShop;
    public final android.widget.ImageView ivPhoto;
    public final android.widget.ImageView ivUpload;
    public final android.widget.TextView orderDoneTimeTv;
    public final android.widget.RadioButton rbFormalNo;
    public final android.widget.RadioButton rbFormalYes;
    public final android.widget.RadioGroup rgFormal;
    public final com.willy.ratingbar.ScaleRatingBar srbScore;
    public final com.willy.ratingbar.ScaleRatingBar srbScoreShop;
    public final com.solrebex.toolslibrary.library.flowlayout.TagFlowLayout tlfTag;
    public final android.widget.TextView tvRiderName;
    public final android.widget.TextView tvShopName;
    public final android.widget.TextView tvSubmit;

    /**
     * The views are matched by position, and several parameters share a type: two
     * AppCompatEditText, two ImageView, two RadioButton, two ScaleRatingBar and four TextView. A
     * caller that swaps two parameters of the same type still compiles but binds the wrong view to
     * each field.
     */
    protected ActivityOrderEvaluateNewBinding(Object _bindingComponent, View _root, int _localFieldCount
            , androidx.appcompat.widget.AppCompatEditText etContent
            , androidx.appcompat.widget.AppCompatEditText etContentShop
            , android.widget.ImageView ivPhoto
            , android.widget.ImageView ivUpload
            , android.widget.TextView orderDoneTimeTv
            , android.widget.RadioButton rbFormalNo
            , android.widget.RadioButton rbFormalYes
            , android.widget.RadioGroup rgFormal
            , com.willy.ratingbar.ScaleRatingBar srbScore
            , com.willy.ratingbar.ScaleRatingBar srbScoreShop
            , com.solrebex.toolslibrary.library.flowlayout.TagFlowLayout tlfTag
            , android.widget.TextView tvRiderName
            , android.widget.TextView tvShopName
            , android.widget.TextView tvSubmit
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etContent = etContent;
        this.etContentShop = etContentShop;
        this.ivPhoto = ivPhoto;
        this.ivUpload = ivUpload;
        this.orderDoneTimeTv = orderDoneTimeTv;
        this.rbFormalNo = rbFormalNo;
        this.rbFormalYes = rbFormalYes;
        this.rgFormal = rgFormal;
        this.srbScore = srbScore;
        this.srbScoreShop = srbScoreShop;
        this.tlfTag = tlfTag;
        this.tvRiderName = tvRiderName;
        this.tvShopName = tvShopName;
        this.tvSubmit = tvSubmit;
    }
}
