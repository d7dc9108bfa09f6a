/*
 * Runs the sec package's collectors against Robolectric shadows and checks the strings they
 * report. setUp points AppContext at the application and clears its config and stopped flag,
 * because the collectors read that shared static state. config() builds a WKConfig with a chosen
 * enabled flag and key list and installs it in the same step. Battery, system props, saved and
 * scanned Wi-Fi networks, device info, features and sensors each have a test; "-998" is the value
 * expected when there is nothing to report.
 */
package com.zennora.open.sec

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Looper
import com.zennora.openapi.WKConfig
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowSensor

/** The device-data collectors' reports and rules; each test sets the SDK state (AppContext) it relies on. */
@RunWith(RobolectricTestRunner::class)
class CollectorsTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        AppContext.config = null
        // AppContext is static, so without this reset one test's config or stopped state would
        // carry into the next.
        AppContext.stopped = false
    }

    private fun config(enabled: Boolean = false, keys: Array<String>? = null) =
        WKConfig.build(app, "b", "a", "s", "p", "c").also { it.enabled = enabled; it.keys = keys; AppContext.config = it }

    @Test
    fun batteryReportsChargingStateUntilTheConfigIsEnabled() {
        val reports = mutableListOf<String>()
        // onp registers the callback; each ACTION_BATTERY_CHANGED broadcast is expected to add one
        // JSON report.
        BatteryMonitor().onp { reports.add(it) }
        fun battery(vararg extras: Pair<String, Int>) {
            app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).apply { extras.forEach { putExtra(it.first, it.second) } })
            // Receivers run on the main looper, so it is idled before the next broadcast or
            // assertion.
            shadowOf(Looper.getMainLooper()).idle()
        }
        battery("status" to BatteryManager.BATTERY_STATUS_CHARGING, "level" to 40, "plugged" to BatteryManager.BATTERY_PLUGGED_AC)
        battery("status" to BatteryManager.BATTERY_STATUS_FULL, "level" to 100, "plugged" to BatteryManager.BATTERY_PLUGGED_USB)
        battery("status" to BatteryManager.BATTERY_STATUS_DISCHARGING, "level" to 39, "plugged" to 0)
        // With no extras at all, chg is false, plug is -1 and bp is 100, although the previous
        // level was 39, so a missing level reads as 100.
        battery()
        // AC maps to plug 1 and USB to 2, as in BatteryManager, and FULL counts as charging.
        assertEquals(listOf("""{"chg":true,"bp":40,"plug":1}""", """{"chg":true,"bp":100,"plug":2}""",
            """{"chg":false,"bp":39,"plug":0}""", """{"chg":false,"bp":100,"plug":-1}"""), reports)
        config(enabled = true)
        battery("status" to BatteryManager.BATTERY_STATUS_CHARGING)
        battery("status" to BatteryManager.BATTERY_STATUS_CHARGING)
        // Four reports came before enabling; two charging broadcasts afterwards bring the total
        // only to 5, so at most one more report gets through.
        assertEquals(5, reports.size)
    }

    @Test
    fun propsAreFilteredByTheConfigKeysInTheirOrder() {
        // Fills the props cache directly; the last line is not in "[key]: [value]" form.
        SystemProps.cache.set("[ro.a]: [1]\n[ro.b]: [x y]\n[ro.c]: []\nnot a prop\n")
        // With no config there are no keys, and the collector reports -998.
        assertEquals("-998", PropsCollector().onp())
        config(keys = arrayOf("ro.c", "ro.missing", "ro.a"))
        // Output follows the key order, not the cache order: ro.c comes before ro.a, ro.missing
        // adds nothing, and an empty value stays as [].
        assertEquals("[ro.c]: []\n[ro.a]: [1]\n", PropsCollector().onp())
    }

    @Test
    fun wifiConfigsSortedByNetworkIdAtMost30() {
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        assertEquals("-998", WifiConfigCollector().onw())
        // Networks are added in shuffled order, so the sorted result cannot come from insertion
        // order.
        for (id in (0 until 35).shuffled()) {
            wifi.updateNetwork(WifiConfiguration().apply { networkId = id; SSID = "\"n$id\""; allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK); allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X) })
        }
        val result = JSONArray(WifiConfigCollector().onw())
        // With 35 networks saved, 30 are returned, ids 0 to 29 ascending.
        assertEquals((0 until 30).toList(), (0 until result.length()).map { result.getJSONObject(it).getInt("nid") })
        assertEquals("\"n7\"", result.getJSONObject(7).getString("n"))
        // km lists the set KeyMgmt bits: WPA_PSK is 1 and IEEE8021X is 3.
        assertEquals("[1,3]", result.getJSONObject(7).getJSONArray("km").toString())
    }

    @Test
    fun wifiScansFrom85dBmUpStrongestFirstAtMost20() {
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        fun levels(vararg levels: Int): List<Int> {
            shadowOf(wifi).setScanResults(levels.map { ShadowScanResult.newInstance("s$it", "b$it", "", it, 2412) })
            val result = JSONArray(WifiScanCollector().ons())
            return (0 until result.length()).map { result.getJSONObject(it).getInt("lvl") }
        }
        // -86 and -100 fall below the -85 cut-off and are dropped; the rest come strongest first.
        assertEquals(listOf(-40, -60, -85), levels(-86, -85, -40, -100, -60))
        // All 25 levels from -74 to -50 pass the cut-off, so only the limit of 20 drops the five
        // weakest, -70 to -74.
        assertEquals((-50 downTo -69).toList(), levels(*(-74..-50).shuffled().toIntArray()))
    }

    @Test
    fun deviceFeatureAndSensorReports() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_WIFI, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, false)
        shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT))
        RuntimeEnvironment.setFontScale(1.3f)
        val device = JSONObject(DeviceInfo().onr())
        // JSONObject.get throws for a missing key, so this loop checks that each key is present
        // without checking its value.
        for (key in listOf("bt", "aTs", "fd", "fsd", "so", "fmem", "otg", "hs", "br")) device.get(key)
        assertEquals(1.3, device.getDouble("font"), 0.001)
        val features = JSONObject(FeatureCollector().ons())
        assertEquals(true, features.getBoolean("wifi"))
        assertEquals(false, features.getBoolean("nfc"))
        // The light sensor added above is expected as its type, 5, followed by null.
        assertEquals("[\"5,null\"]", SensorInfo().ons())
    }
}
