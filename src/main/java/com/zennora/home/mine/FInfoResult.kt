/*
 * API result whose data payload is an FInfoBean, as read by LoginAuthResultActivity.
 */
package com.zennora.home.mine

import app.model.ApiResult

class FInfoResult : ApiResult<FInfoBean>()
