package com.qualanex.runfish.widget.dialog

/** The privacy consent prompt is the tips dialog built through newInstance/setBuilder. */
typealias TipDialogCustom = CustomTipsDialog
