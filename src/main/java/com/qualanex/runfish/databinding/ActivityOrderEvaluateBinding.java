/*
 * Declares the typed view holder for the order evaluation layout. It is an abstract
 * ViewDataBinding whose constructor takes ten located views (an AppCompatEditText, a RadioGroup
 * with two RadioButtons, a ScaleRatingBar, a TagFlowLayout, two ImageViews and two TextViews) and
 * stores each in a public final field. ActivityOrderEvaluateBindingImpl supplies them by position,
 * so parameters of the same type must keep their order or views land in the wrong fields.
 */
package com.qualanex.runfish.databinding;

public abstract class ActivityOrderEvaluateBinding extends  androidx.databinding.ViewDataBinding {

    protected ActivityOrderEvaluateBinding(java.lang.Object _bindingComponent, android.view.View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatEditText evaluateInput, android.widget.ImageView imageViewOne, android.widget.ImageView imageViewTwo, android.widget.RadioButton radioButtonYes, android.widget.RadioButton radioButtonNo, android.widget.RadioGroup radioGroup, com.willy.ratingbar.ScaleRatingBar scaleRatingBar, com.solrebex.toolslibrary.library.flowlayout.TagFlowLayout tagFlowLayout, android.widget.TextView textViewOne, android.widget.TextView textViewTwo) {
            super(_bindingComponent, _root, _localFieldCount);
                this.evaluateInput = evaluateInput;
                this.imageViewOne = imageViewOne;
                this.imageViewTwo = imageViewTwo;
                this.radioButtonYes = radioButtonYes;
                this.radioButtonNo = radioButtonNo;
                this.radioGroup = radioGroup;
                this.scaleRatingBar = scaleRatingBar;
                this.tagFlowLayout = tagFlowLayout;
                this.textViewOne = textViewOne;
                this.textViewTwo = textViewTwo;
        }
    public final androidx.appcompat.widget.AppCompatEditText evaluateInput;
    public final android.widget.ImageView imageViewOne;
    public final android.widget.ImageView imageViewTwo;
    /**
     * radioButtonYes receives the view with R.id.rbFormalYes and radioButtonNo the one with
     * R.id.rbFormalNo, from the Impl's slots 6 and 7.
     */
    public final android.widget.RadioButton radioButtonYes;
    public final android.widget.RadioButton radioButtonNo;
    public final android.widget.RadioGroup radioGroup;
    public final com.willy.ratingbar.ScaleRatingBar scaleRatingBar;
    public final com.solrebex.toolslibrary.library.flowlayout.TagFlowLayout tagFlowLayout;
    public final android.widget.TextView textViewOne;
    public final android.widget.TextView textViewTwo;

    }
