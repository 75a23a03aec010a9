/*
 * Fills a container with one view per adapter item. It first removes the old children. It then
 * inflates the adapter's layout for each item, lets the adapter bind it through a
 * NestFullViewHolder, attaches taps and long presses with the item's position, and adds the view.
 */
package com.solrebex.toolslibrary.library.nestfulllistview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Fills a NestFullListView or NestFullGridView with one view per adapter item.
 */
final class NestFullItems {

    interface ItemClicks {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    private NestFullItems() {
    }

    @SuppressWarnings("unchecked")
    static void build(ViewGroup parent, NestFullListViewAdapter<?> adapter, ItemClicks clicks) {
        parent.removeAllViews();
        // With no adapter or no data, the container is left empty.
        if (adapter == null || adapter.getDatas() == null) return;
        NestFullListViewAdapter<Object> items = (NestFullListViewAdapter<Object>) adapter;
        List<Object> datas = items.getDatas();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        for (int i = 0; i < datas.size(); i++) {
            // Inflating against the parent without attaching gives the view layout params made by
            // that parent.
            View view = inflater.inflate(items.getLayoutId(), parent, false);
            items.onBind(i, datas.get(i), new NestFullViewHolder(view));
            final int position = i;
            view.setOnClickListener(v -> clicks.onClick(v, position));
            view.setOnLongClickListener(v -> {
                clicks.onLongClick(v, position);
                // Returning true consumes the long press, so a tap is not also reported when the
                // finger lifts.
                return true;
            });
            parent.addView(view);
        }
    }
}
