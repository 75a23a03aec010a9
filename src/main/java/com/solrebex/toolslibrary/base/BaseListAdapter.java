/*
 * Provides a list adapter that inflates a row from a subclass-chosen layout, keeps a
 * DialogViewHolder as the row's tag, and lets the subclass fill it through convert. A null list
 * counts as empty.
 */
package com.solrebex.toolslibrary.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter
{
    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items;
    
    public BaseListAdapter(final Context context, final List<T> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }
    
    public abstract void convert(final DialogViewHolder p0, final T p1, final int p2);
    
    @Override
    public int getCount() {
        final List<T> items = this.items;
        int n;
        if (items == null) {
            n = 0;
        }
        else {
            n = items.size();
        }
        return n;
    }
    
    public abstract int getLayoutId(final int p0);
    
    @Override
    public Object getItem(final int n) {
        final List<T> items = this.items;
        Object value;
        if (items == null) {
            // With no list, this returns the boxed Integer 0 rather than null.
            value = 0;
        }
        else {
            value = items.get(n);
        }
        return value;
    }
    
    @Override
    public long getItemId(final int n) {
        return n;
    }
    
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }
    
    @Override
    public int getItemViewType(final int n) {
        return super.getItemViewType(n);
    }
    
    @Override
    public View getView(final int n, View inflate, final ViewGroup viewGroup) {
        DialogViewHolder tag;
        if (inflate == null) {
            // Without overrides, the view type is BaseAdapter's default 0, so getLayoutId receives
            // 0. Inflating with a null parent ignores the parent's layout params, and recycled
            // rows reuse the holder stored here.
            inflate = this.inflater.inflate(this.getLayoutId(this.getItemViewType(n)), null);
            tag = new DialogViewHolder(inflate);
            inflate.setTag(tag);
        }
        else {
            tag = (DialogViewHolder)inflate.getTag();
        }
        Object value;
        try {
            // A null list or out-of-range index is caught and convert receives null, so convert
            // must accept a null item.
            value = this.items.get(n);
        }
        catch (final Exception ex) {
            value = null;
        }
        this.convert(tag, (T) value, n);
        return inflate;
    }
}
