/*
 * API reply to a file upload; data carries the download url of the file.
 */
package com.zennora.home.bean

import app.model.ApiResult

class UpLoadResult : ApiResult<UpLoadResult.UpLoadInfo>() {
    /**
     * url: where the uploaded file can be downloaded.
     */
    class UpLoadInfo {
        var url: String? = null
    }
}
