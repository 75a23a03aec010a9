/*
 * Builds tag views into a flow. setAdapter registers buildTags as the adapter's change callback
 * and builds at once. Each build removes all children and puts each adapter view in a new TagView
 * frame. The frame takes the view's margins, and taps on the frame are reported with the tag's
 * position.
 */
package com.solrebex.toolslibrary.library.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A FlowLayout of tags made by a TagAdapter; a tap on a tag is told to the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        // The adapter holds a single callback, so it updates only the layout it was set on last.
        adapter.setOnDataChanged(this::buildTags);
        buildTags();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    private void buildTags() {
        removeAllViews();
        // The unchecked cast lets the item from getItem be passed back to createTagView.
        TagAdapter<Object> tagAdapter = (TagAdapter<Object>) adapter;
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            TagView tagView = new TagView(getContext());
            View view = tagAdapter.createTagView(this, tagView, i, tagAdapter.getItem(i));
            ViewGroup.LayoutParams viewParams = view.getLayoutParams();
            // The frame copies the view's margins and size, or uses wrap_content when the view has
            // no params.
            MarginLayoutParams frameParams = viewParams instanceof MarginLayoutParams
                    ? new MarginLayoutParams((MarginLayoutParams) viewParams)
                    : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (viewParams != null) {
                frameParams.width = viewParams.width;
                frameParams.height = viewParams.height;
            }
            // The view keeps only its width and height; its margins now sit on the frame in the
            // flow.
            view.setLayoutParams(new LayoutParams(frameParams.width, frameParams.height));
            tagView.addView(view);
            final int position = i;
            tagView.setOnClickListener(v -> {
                // The frame, not the adapter's view, is passed, and the listener's return value is
                // ignored.
                if (onTagClickListener != null) onTagClickListener.onTagClick(tagView, position, this);
            });
            addView(tagView, frameParams);
        }
    }
}
