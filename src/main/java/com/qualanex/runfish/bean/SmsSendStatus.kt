/*
 * Lists every status an SmsBean can hold; a new SmsBean starts at Normal.
 */
package com.qualanex.runfish.bean

enum class SmsSendStatus {
    onSendCodeBegin,
    onTimeCountChange,
    onTimeComplete,
    onSendFailed,
    Normal
}
