/*
 * Application base that, only in the main process, publishes itself as instance, installs
 * LeakCanary, registers an activity tracker and runs initInMainProcess, then turns debug logging
 * on in every process from the debuggable flag. The main process is recognized by matching the
 * current pid's process name to the package name. The tracker keeps a weak reference to the most
 * recently created or resumed activity, which currentActivity reads back. Subclasses can override
 * initInMainProcess, getCurrentUserInfo and getEncryptData, whose defaults return null and the
 * input unchanged.
 */
package app.base

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import app.base.log.Logger
import com.eltetor.base.webview.module.WebViewModule
import com.squareup.leakcanary.LeakCanary
import com.squareup.leakcanary.RefWatcher
import java.lang.ref.WeakReference
import kotlin.reflect.KProperty
import org.json.JSONException
import org.json.JSONObject

/**
 *@Description: 项目Application基类
 *
 * 需要Application数据的也可以放在这里
 * 外部可继承此类并实现[getCurrentUserInfo]、[getEncryptData]
 *
 */
abstract class BaseApplication : Application() {

    private var refWatcher: RefWatcher? = null
    private var curActivity by WeakReferenceDelegate<Activity>()
    private val mActivityLifecycleCallbacks: ActivityTracker = ActivityTracker()

    companion object {
        private const val TAG = "BaseApplication"
        // Assigned only in the main process's onCreate; reading it in another process throws
        // UninitializedPropertyAccessException.
        lateinit var instance: BaseApplication

        fun getRefWatcher(context: Context): RefWatcher? {
            // Null outside the main process, since setupLeakCanary runs only there.
            return (context.applicationContext as BaseApplication).refWatcher
        }
    }

    /**
     * Property delegate that stores its value weakly, so reads return null once the referent has
     * been garbage collected.
     */
    class WeakReferenceDelegate<T>(initializer: () -> T?) {
        private var ref: WeakReference<T?> = WeakReference(initializer())
        constructor(): this({ null })

        operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = ref.get()

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            ref = WeakReference(value)
        }
    }

    private inner class ActivityTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            Logger.logDebug(TAG, "onActivityCreated: ${activity.componentName.className}")
            // The activity is recorded on create and on resume; onActivityDestroyed only logs and
            // leaves the weak reference to let it go.
            curActivity = activity
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            curActivity = activity
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
            Logger.logDebug(TAG, "onDestroy: ${activity.componentName.className}")
        }
    }

    private fun getCurrentProcessName(): String {
        val pid = android.os.Process.myPid()
        var processName = ""
        val manager = applicationContext.getSystemService(ACTIVITY_SERVICE)
                as ActivityManager
        // Every running process is scanned without stopping early; if no pid matches, the empty
        // string is returned and isMainProcess is false.
        for (process in manager.runningAppProcesses) {
            if (process.pid == pid) {
                processName = process.processName
            }
        }
        return processName
    }

    open fun initInMainProcess() {
        WebViewModule.init(this@BaseApplication)
    }

    private fun isDebug(): Boolean {
        val info = applicationInfo
        return info != null && (info.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    private fun isMainProcess(): Boolean {
        return applicationContext.packageName == getCurrentProcessName()
    }

    override fun onCreate() {
        super.onCreate()

        // Package name equals process name only in the default process, for example com.x but not
        // com.x:remote.
        if (isMainProcess()) {
            instance = this
            refWatcher = setupLeakCanary()
            registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks)
            // 添加其他初始化
            initInMainProcess()
        }

        // Runs after the block above, so debug logs emitted during main-process setup are dropped
        // because the flag starts false.
        Logger.setDebugEnabled(isDebug())
    }

    private fun setupLeakCanary(): RefWatcher {
        //分析内存泄露的地点
        return if (LeakCanary.isInAnalyzerProcess(this)) {
            RefWatcher.DISABLED
        } else {
            LeakCanary.install(this)
        }
    }

    val currentActivity: Activity?
        get() = curActivity

    fun exitApp() {
        System.exit(0)
    }

    /**
     * 获取当前登录用户信息
     * @return JSONObject 返回了用户的个人信息
     */
    @Throws(JSONException::class)
    open fun getCurrentUserInfo(): JSONObject? {
        return null
    }

    /**
     * 登录加密
     * @param oriStr 加密前密码
     * @return String 返回加密后的密码
     */
    open fun getEncryptData(oriStr: String): String {
        return oriStr
    }

}// end of class
