/*
 * Immutable pair of notice status and notice text, both non-null strings.
 */
package com.qualanex.runfish.bean

data class HomeDialogBean(val notice_status: String, val notice_text: String)
