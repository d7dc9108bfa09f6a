/*
 * Reply of the privacy check; agreementVersion starts at 0 until a value is set.
 */
package com.zennora.home.bean

import app.model.ApiResult

class PrivacyResult : ApiResult<PrivacyResult.PrivacyInfo>() {
    /**
     * The current version of the user agreement and privacy policy.
     */
    class PrivacyInfo {
        var agreementVersion: Int = 0
    }
}
