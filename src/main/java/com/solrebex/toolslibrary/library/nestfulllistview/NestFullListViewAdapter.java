package com.solrebex.toolslibrary.library.nestfulllistview;

import java.util.List;

/**
 * The items of a NestFullListView or NestFullGridView: each is inflated from the layout and
 * filled by onBind.
 */
public abstract class NestFullListViewAdapter<T> {

    private final int layoutId;
    private final List<T> datas;

    public NestFullListViewAdapter(int layoutId, List<T> datas) {
        this.layoutId = layoutId;
        this.datas = datas;
    }

    public abstract void onBind(int position, T t, NestFullViewHolder holder);

    public int getLayoutId() {
        return layoutId;
    }

    public List<T> getDatas() {
        return datas;
    }
}
