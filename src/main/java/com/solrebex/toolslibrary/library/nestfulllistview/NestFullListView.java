package com.solrebex.toolslibrary.library.nestfulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A list that does not scroll by itself: every item is a child, so it can sit inside a scrolling
 * page or a list row.
 */
public class NestFullListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(NestFullListView parent, View view, int position);

        void onLongItemClick(NestFullListView parent, View view, int position);
    }

    private NestFullListViewAdapter<?> adapter;
    private OnItemClickListener onItemClickListener;

    public NestFullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public NestFullListViewAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(NestFullListViewAdapter<?> adapter) {
        this.adapter = adapter;
        updateUI();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Rebuilds the items from the adapter's list as it is now.
     */
    public void updateUI() {
        NestFullItems.build(this, adapter, new NestFullItems.ItemClicks() {
            @Override
            public void onClick(View view, int position) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(NestFullListView.this, view, position);
            }

            @Override
            public void onLongClick(View view, int position) {
                if (onItemClickListener != null) onItemClickListener.onLongItemClick(NestFullListView.this, view, position);
            }
        });
    }
}
