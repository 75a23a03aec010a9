package com.qualanex.runfish.bean

/**
 * The map an Alipay PayTask.payV2 call answers, read into its status, result text and memo.
 * resultStatus "9000" means paid.
 */
class PayResult(rawResult: Map<*, *>?) {
    var resultStatus: String? = null
        private set
    var result: String? = null
        private set
    var memo: String? = null
        private set

    init {
        rawResult?.forEach { (key, value) ->
            when (key) {
                "resultStatus" -> resultStatus = value as String?
                "result" -> result = value as String?
                "memo" -> memo = value as String?
            }
        }
    }

    override fun toString(): String = "resultStatus={$resultStatus};memo={$memo};result={$result}"
}
