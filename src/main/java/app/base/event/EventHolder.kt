package app.base.event

import java.io.Serializable

/**
 * 用户事件的一层包装
 */
class EventHolder(val event: KeyedEvent?) : Serializable
