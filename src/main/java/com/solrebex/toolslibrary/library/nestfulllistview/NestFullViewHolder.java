/*
 * Wraps one inflated item view and caches its child views by id in a SparseArray, so getView and
 * setText call findViewById only on the first request for each id.
 */
package com.solrebex.toolslibrary.library.nestfulllistview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * The views of one item of a NestFullListView or NestFullGridView, looked up once per id.
 */
public class NestFullViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public NestFullViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            // An id that is not found is stored as null, so that id is looked up again on every
            // later call.
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with a ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public NestFullViewHolder setText(int id, CharSequence text) {
        TextView textView = getView(id);
        textView.setText(text);
        return this;
    }
}
