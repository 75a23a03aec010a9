/*
 * Holds typed references to the views of a rating and comment screen: a text input, two images, a
 * radio group with its two buttons, a list, a rating bar, a tag flow layout and two texts. It
 * declares no bindable variables, so it serves only for view lookup, and a subclass pulls the
 * views out of its bindings array and passes them in.
 */
package com.qualanex.runfish.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solrebex.toolslibrary.library.flowlayout.TagFlowLayout;
import com.willy.ratingbar.ScaleRatingBar;

public abstract class ShopOrderEvaActivityBinding extends ViewDataBinding {

    public final AppCompatEditText etContent;
    public final ImageView ivFirstStar;
    public final ImageView ivSecondStar;
    public final RadioButton rbFormalYes;
    public final RadioButton rbFormalNo;
    public final RecyclerView rvTags;
    public final RadioGroup rgFormal;
    public final ScaleRatingBar ratingBar;
    public final TagFlowLayout tagLayout;
    public final TextView tvHint;
    public final TextView tvCount;

    /**
     * Assigns the views as given; _localFieldCount goes on to ViewDataBinding, which sizes its
     * observable slots from it.
     */
    protected ShopOrderEvaActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatEditText etContent, ImageView ivFirstStar, ImageView ivSecondStar, RadioButton rbFormalYes, RadioButton rbFormalNo, RecyclerView rvTags, RadioGroup rgFormal, ScaleRatingBar ratingBar, TagFlowLayout tagLayout, TextView tvHint, TextView tvCount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etContent = etContent;
        this.ivFirstStar = ivFirstStar;
        this.ivSecondStar = ivSecondStar;
        this.rbFormalYes = rbFormalYes;
        this.rbFormalNo = rbFormalNo;
        this.rvTags = rvTags;
        this.rgFormal = rgFormal;
        this.ratingBar = ratingBar;
        this.tagLayout = tagLayout;
        this.tvHint = tvHint;
        this.tvCount = tvCount;
    }
}
