package com.qualanex.runfish.widget.dialog

/** Confirm or cancel of the dial dialog. */
typealias OnDialListener = DialogActionListener
