/*
 * Stores and reads simple values in SharedPreferences. The runtime type of the default or value
 * argument picks the typed getter or putter: Long, String, Int, Boolean or Float. Any other type
 * throws IllegalArgumentException. get and put use one default file, while the Sp variants open a
 * named file and delegate to the Prefs helpers. Writes use apply.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import app.base.BaseApplication

/**
 * SP存储工具类
 * 可根据传入的名称存入不同XML节点文件
 */
object SpUtil {

    private const val DEF_NODE_NAME = "com_zennora_city_def_sp"

    //默认节点文件
    private val prefs: SharedPreferences by lazy {
        // Resolved lazily on first use, so BaseApplication.instance must be set before then.
        BaseApplication.instance.applicationContext.getSharedPreferences(
            DEF_NODE_NAME, MODE_PRIVATE
        )
    }

    operator fun get(name: String, default: Any): Any? {
        return prefs.run {
            // The default's type must match how the key was stored. For example, a value saved
            // with put("n", 1) is read with get("n", 0); get("n", 0L) calls getLong on an Int
            // entry, which SharedPreferences rejects with ClassCastException.
            when (default) {
                is Long -> getLong(name, default)
                is String -> getString(name, default)
                is Int -> getInt(name, default)
                is Boolean -> getBoolean(name, default)
                is Float -> getFloat(name, default)
                else -> throw IllegalArgumentException("SharedPreferences can't be get this type")
            }
        }
    }

    @SuppressLint("CommitPrefEdits")
    fun put(name: String, value: Any) {
        // The throw for an unsupported type happens before apply, so nothing is written. apply
        // updates memory at once and writes the file asynchronously.
        prefs.edit().run {
            when (value) {
                is Long -> putLong(name, value)
                is String -> putString(name, value)
                is Int -> putInt(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                else -> throw  IllegalArgumentException("SharedPreferences can't be save this type")
            }
        }.apply()
    }

    /******************** 增量扩展 ********************/

    fun getFromSp(spName: String, name: String, default: Any?): Any? {
        val prefs =
            BaseApplication.instance.applicationContext.getSharedPreferences(
                spName, MODE_PRIVATE
            )
        return getFromPrefs(prefs, name, default)
    }

    @SuppressLint("CommitPrefEdits")
    fun putToSp(nodeName: String, name: String, value: Any) {
        val prefs: SharedPreferences = BaseApplication.instance.applicationContext.getSharedPreferences(
            nodeName, MODE_PRIVATE
        )
        putToPrefs(prefs, name, value)
    }

    /**
     * A null prefs returns null. A null default matches no branch and throws
     * IllegalArgumentException, so callers need a typed default.
     */
    fun getFromPrefs(prefs: SharedPreferences?, name: String, default: Any?): Any? {
        if (prefs != null) {
            return prefs.run {
                when (default) {
                    is Long -> getLong(name, default)
                    is String -> getString(name, default)
                    is Int -> getInt(name, default)
                    is Boolean -> getBoolean(name, default)
                    is Float -> getFloat(name, default)
                    else -> throw IllegalArgumentException("SharedPreferences can't be get this type")
                }
            }
        }
        return null
    }

    @SuppressLint("CommitPrefEdits")
    fun putToPrefs(prefs: SharedPreferences?, name: String, value: Any) {
        prefs?.edit()?.run {
            when (value) {
                is Long -> putLong(name, value)
                is String -> putString(name, value)
                is Int -> putInt(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                else -> throw IllegalArgumentException("SharedPreferences can't be save this type")
            }
        }?.apply()
    }

    fun removeFromSp(spName: String, key: String) {
        // Removes the key from the named file with an asynchronous apply. Removing a missing key
        // leaves the file unchanged.
        BaseApplication.instance.applicationContext.getSharedPreferences(spName, MODE_PRIVATE)
            ?.edit()?.remove(key)?.apply()
    }

}
