/*
 * Serializable, memberless model type, usable where a payload type is required.
 */
package app.model

import java.io.Serializable

open class EmptyModel : Serializable
