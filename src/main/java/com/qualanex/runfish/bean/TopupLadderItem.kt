/*
 * Describes one top-up tier; the mutable isChoice also counts in equals and hashCode.
 */
package com.qualanex.runfish.bean

data class TopupLadderItem(val id: Int, val money: String, val content: String = "", val give_money: String = "", val updatetime: Int = 0, val createtime: Int = 0, var isChoice: Boolean = false)
