/*
 * Serializable response wrapper: message, code defaulting to 200, and payload.
 */
package app.model

import java.io.Serializable

open class ApiResult<T> : Serializable {
    var retMsg: String? = null
    var retCd: Int? = 200
    var data: T? = null
}
