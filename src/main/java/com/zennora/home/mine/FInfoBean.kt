/*
 * Holds the logged-in user's profile; every field is nullable, and FAccountManager stores it as
 * JSON.
 */
package com.zennora.home.mine

import java.io.Serializable

data class FInfoBean(
        var nickName: String?,
        var logo: String?,
        var uid: String?,
        var userId: String?,
        var mobile: String?,
        var userType: Int?,
        var token: String?,
        var fToken: String?,
        var mobileName: String?
) : Serializable
