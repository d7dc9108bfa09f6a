/*
 * Wraps one shared Gson that writes null fields and formats dates as yyyy-MM-dd HH:mm:ss. Every
 * method returns null instead of throwing when Gson fails.
 */
package app.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type

/**
 * json工具类
 */
object JsonUtil {

    private val gson: Gson = GsonBuilder().apply {
        this.serializeNulls()//null值的字段也序列化出来
        this.setDateFormat("yyyy-MM-dd HH:mm:ss")
    }.create()

    fun <T> fromJson(jsonString: String, classOfT: Class<T>): T? {
        return try {
            gson.fromJson(jsonString, classOfT)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * type must be the full generic list type. The cast to MutableList<T> is unchecked, so a wrong
     * T surfaces only when elements are used.
     */
    fun <T> fromJsonList(jsonString: String, type: Type): MutableList<T>? {
        return try {
            gson.fromJson(jsonString, type)
        } catch (e: Exception) {
            null
        }
    }

    fun <T> toJson(o: T): String? {
        return try {
            gson.toJson(o)
        } catch (e: Exception) {
            null
        }
    }

}
