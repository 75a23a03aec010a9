/*
 * Loads user info through the model's network service; the call takes no arguments.
 */
package com.qualanex.runfish

internal class FetchDataCoroutine(private val model: MainViewModel) {

    suspend fun fetchUserInfo() =

        model.netService.getUserInfo()

}
