package com.eltetor.base.webview.feature

/** Its class object is used as a process-wide lock. */
class SyncLock
