/*
 * Supplies a data-binding mapper for this module that binds no layouts of its own. Every lookup
 * table is empty except the single binding-id name, and collectDependencies hands the data binding
 * library its base-adapters mapper so lookups can continue there.
 */
package com.solrebex.basiclib;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray tagRequiredLayouts;

    @Override
    public ViewDataBinding getDataBinder(final DataBindingComponent bindingComponent, final View view, final int intId) {
        // The tag table is empty, so get returns its default 0, the check never throws, and null
        // is returned for every layout id.
        final int localizedLayoutId = DataBinderMapperImpl.tagRequiredLayouts.get(intId);
        if (localizedLayoutId > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(final DataBindingComponent bindingComponent, final View[] views, final int intId) {
        // A null or empty view array returns null before the first element is read.
        if (views == null || views.length == 0) {
            return null;
        }
        final int localizedLayoutId = DataBinderMapperImpl.tagRequiredLayouts.get(intId);
        if (localizedLayoutId > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(final String tag) {
        if (tag == null) {
            return 0;
        }
        // Any unknown tag maps to 0, which stands for no layout; with the empty map, that is every
        // tag.
        final Integer tmpVal = LayoutIds.layoutIds.get(tag);
        return (tmpVal == null) ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(final int intId) {
        // Id 0 yields "_all"; any other id is absent and yields null.
        final String localizedName = BrIds.brIds.get(intId);
        return localizedName;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    static {
        tagRequiredLayouts = new SparseIntArray(0);
    }

    private static class BrIds
    {
        static final SparseArray<String> brIds;

        static {
            (brIds = new SparseArray<>(1)).put(0, "_all");
        }
    }

    private static class LayoutIds
    {
        static final HashMap<String, Integer> layoutIds;

        static {
            layoutIds = new HashMap<String, Integer>(0);
        }
    }
}
