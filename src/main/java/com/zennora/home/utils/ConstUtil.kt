/*
 * Holds one compile-time string key, reachable without creating an instance.
 */
package com.zennora.home.utils

class ConstUtil {

    companion object {

        const val IS_HAS_LOGIN = "isHaveLogin" // 是否已经登录
    }
}
