/*
 * Serializable event carrying a key and a payload; the companion exposes a fixed default key.
 */
package app.base.event

import java.io.Serializable

/**
 * 带"key"属性的事件基类，子类针对不同的模块或不同的通信通道实现
 */
open class KeyedEvent(val key: String?, val data: Any?) : Serializable {

    companion object Source {
        private var defaultKey = "web_login"
        fun getDefaultKey(): String = Source.defaultKey
    }
}
