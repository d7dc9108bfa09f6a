/*
 * API reply whose data is a TabConfig, holding the tab list and the web-page host.
 */
package com.zennora.home.bean

import app.model.ApiResult

class TabConfigResult : ApiResult<TabConfig>()
