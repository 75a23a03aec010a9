/*
 * Holds an SMS send status, starting at Normal, and a time that defaults to 60.
 */
package com.qualanex.runfish.bean

data class SmsBean(var status:SmsSendStatus = SmsSendStatus.Normal,val time:Long = 60L)
