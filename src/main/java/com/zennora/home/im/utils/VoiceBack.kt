/*
 * Receives either a resulting local path or URL, or an error message.
 */
package com.zennora.home.im.utils

interface VoiceBack {
    fun runBack(path: String)
    fun runError(msg: String)

}
