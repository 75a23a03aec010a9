/*
 * Maps ViewStatus ordinals to switch cases: LOADING_VIEW is 1, EMPTY 2, ERROR_VIEW 3, and every
 * other constant 0, matching no case.
 */
package com.solrebex.toolslibrary.base;

import com.solrebex.toolslibrary.net.ViewStatus;

public final class ViewStatusSwitchMap
{
    public static final int[] $SwitchMap$com$stay$toolslibrary$net$ViewStatus = new int[ViewStatus.values().length];

    static {
        $SwitchMap$com$stay$toolslibrary$net$ViewStatus[ViewStatus.LOADING_VIEW.ordinal()] = 1;
        $SwitchMap$com$stay$toolslibrary$net$ViewStatus[ViewStatus.EMPTY.ordinal()] = 2;
        $SwitchMap$com$stay$toolslibrary$net$ViewStatus[ViewStatus.ERROR_VIEW.ordinal()] = 3;
    }
}
