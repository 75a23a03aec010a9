/*
 * Holds the same two ordinal lookup tables as NetListSwitchMap, with identical case numbers, for
 * switches over ViewStatus and NetListListenerStatus.
 */
package com.solrebex.toolslibrary.base;

import com.solrebex.toolslibrary.net.NetListListenerStatus;
import com.solrebex.toolslibrary.net.ViewStatus;

public final class NetListSwitchMapAlt
{
    public static final int[] $SwitchMap$com$stay$toolslibrary$net$ViewStatus = new int[ViewStatus.values().length];
    public static final int[] $SwitchMap$com$stay$toolslibrary$net$NetListListenerStatus;

    static {
        // ViewStatus LOADING_NO through SUCCESS map to 1 to 5 in order; every other constant stays
        // 0 and falls to no case.
        $SwitchMap$com$stay$toolslibrary$net$ViewStatus[ViewStatus.LOADING_NO.ordinal()] = 1;
        $SwitchMap$com$stay$toolslibrary$net$ViewStatus[ViewStatus.LOADING_DIALOG.ordinal()] = 2;
        $SwitchMap$com$stay$toolslibrary$net$ViewStatus[ViewStatus.ERROR_NO.ordinal()] = 3;
        $SwitchMap$com$stay$toolslibrary$net$ViewStatus[ViewStatus.ERROR_TOAST.ordinal()] = 4;
        $SwitchMap$com$stay$toolslibrary$net$ViewStatus[ViewStatus.SUCCESS.ordinal()] = 5;
        $SwitchMap$com$stay$toolslibrary$net$NetListListenerStatus = new int[NetListListenerStatus.values().length];
        // Each table is sized from values().length, so any ordinal of the enum indexes it;
        // REQUEST_FAILED, for instance, reads 2.
        $SwitchMap$com$stay$toolslibrary$net$NetListListenerStatus[NetListListenerStatus.REQUEST_SUCCESS.ordinal()] = 1;
        $SwitchMap$com$stay$toolslibrary$net$NetListListenerStatus[NetListListenerStatus.REQUEST_FAILED.ordinal()] = 2;
    }
}
