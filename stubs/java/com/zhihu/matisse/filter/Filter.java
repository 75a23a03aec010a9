// Stand-in for the Matisse library (com.zhihu.matisse.filter): a rule a picked file must pass.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

public abstract class Filter {
    /** @return null when the item passes, else the reason it does not */
    public abstract IncapableCause filter(Context context, Item item);
}
