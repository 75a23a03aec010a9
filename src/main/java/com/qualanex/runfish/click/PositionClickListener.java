/*
 * Forwards a click to an OnItemClickListener together with the position fixed at construction, so
 * one item listener can serve many views by creating one of these per item.
 */
package com.qualanex.runfish.click;

import android.view.View;

/**
 * 点击时把绑定的位置和被点击的view一起回调
 */
public final class PositionClickListener implements View.OnClickListener {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    final OnItemClickListener listener;
    final int position;

    public PositionClickListener(OnItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        listener.onItemClick(position, v);
    }
}
