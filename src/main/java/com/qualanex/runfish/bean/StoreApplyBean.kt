/*
 * Carries one mutable store_in_contract string, which is empty unless set.
 */
package com.qualanex.runfish.bean

data class StoreApplyBean(var store_in_contract: String = "")
