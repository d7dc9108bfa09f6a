/*
 * Serializable event holding a login flag, with value equality so that two events with the same
 * flag compare and hash equally.
 */
package app.base.event

import java.io.Serializable

/**
 *@Description: 登录结果事件
 */
class LoginResultEvent(private val isLogin: Boolean) : Serializable{
    fun isLogin() = isLogin

    override fun equals(other: Any?) = this === other || (other is LoginResultEvent && isLogin == other.isLogin)
    override fun hashCode() = if (isLogin) 1 else 0
    override fun toString(): String {
        return "LoginResultEvent(isLogin=$isLogin)"
    }
}
