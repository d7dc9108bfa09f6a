package com.zennora.home.bean

import app.model.ApiResult

/**
 * Reply of the version check; no field of its data is read.
 */
class AppCheckResult : ApiResult<Any>()
