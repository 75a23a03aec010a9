package com.qualanex.runfish.widget.dialog

/** The cancel-order and distance warnings are one dialog. */
typealias TaskWarningDialog = DistanceCloseWarningDialog
