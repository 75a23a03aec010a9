package com.solrebex.toolslibrary.net

/**
 * What a screen shows for a request: its loading form, its error form, empty or success.
 */
enum class ViewStatus {
    LOADING_NO,
    LOADING_DIALOG,
    LOADING_VIEW,
    ERROR_NO,
    ERROR_TOAST,
    ERROR_VIEW,
    EMPTY,
    SUCCESS
}

/**
 * How a request shows that it is loading.
 */
enum class ViewLoadingStatus(val viewStatus: ViewStatus) {
    LOADING_NO(ViewStatus.LOADING_NO),
    LOADING_DIALOG(ViewStatus.LOADING_DIALOG),
    LOADING_VIEW(ViewStatus.LOADING_VIEW)
}

/**
 * How a request shows its error.
 */
enum class ViewErrorStatus(val viewStatus: ViewStatus) {
    ERROR_TOAST(ViewStatus.ERROR_TOAST),
    ERROR_NO(ViewStatus.ERROR_NO),
    ERROR_VIEW(ViewStatus.ERROR_VIEW),
    ERROR_PLACE_HOLDER(ViewStatus.ERROR_VIEW)
}
