/*
 * Lays out items in a grid that does not scroll by itself. refresh fills the children through
 * NestFullItems and forwards taps and long presses to the listener. onMeasure gives every child
 * the same exact column width and adds up row heights, taking the tallest child of each row.
 * onLayout places children by column index and moves down by each row's tallest child.
 */
package com.solrebex.toolslibrary.library.nestfulllistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid that does not scroll by itself: every item is a child, in rows of android:numColumns
 * (default 3) equal columns.
 */
public class NestFullGridView extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(NestFullGridView parent, View view, int position);

        void onLongItemClick(NestFullGridView parent, View view, int position);
    }

    private NestFullListViewAdapter<?> adapter;
    private OnItemClickListener onItemClickListener;
    private int numColumns = 3;

    public NestFullGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.numColumns});
        // Clamped to at least 1 so the division and modulo by numColumns never divide by zero.
        numColumns = Math.max(1, a.getInt(0, numColumns));
        a.recycle();
    }

    public NestFullListViewAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(NestFullListViewAdapter<?> adapter) {
        this.adapter = adapter;
        // Setting an adapter rebuilds the children at once.
        refresh();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Rebuilds the items from the adapter's list as it is now.
     */
    public void refresh() {
        NestFullItems.build(this, adapter, new NestFullItems.ItemClicks() {
            @Override
            public void onClick(View view, int position) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(NestFullGridView.this, view, position);
            }

            @Override
            public void onLongClick(View view, int position) {
                if (onItemClickListener != null) onItemClickListener.onLongItemClick(NestFullGridView.this, view, position);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The spec size is used in any mode. Padding is removed, and the division drops the
        // remainder. Example: 301 px over 3 columns gives 100 px columns and leaves 1 px unused.
        int columnWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / numColumns);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed height (lp.height >= 0) is measured exactly. match_parent and wrap_content
            // are both negative, so both measure at the child's natural height.
            child.measure(childWidthSpec, lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // A row closes at its last column or at the last child. Example: 7 children in 3
            // columns close rows at 2, 5 and 6, giving 3 rows.
            if (i % numColumns == numColumns - 1 || i == getChildCount() - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        // The width is taken as given; only the height is resolved against its spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child was measured to the column width, so the measured width serves as the
            // column step.
            int left = getPaddingLeft() + (i % numColumns) * child.getMeasuredWidth();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // Children sit at the top of their row; shorter ones are not stretched to the row's
            // height.
            if (i % numColumns == numColumns - 1) {
                top += rowHeight;
                rowHeight = 0;
            }
        }
    }
}
