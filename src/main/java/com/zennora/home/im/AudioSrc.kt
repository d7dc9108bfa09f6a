package com.zennora.home.im

/**
 * The uploaded path or URL of a voice message's audio, stored as JSON in the message's extra.
 */
data class AudioSrc(val audioSrc: String)
