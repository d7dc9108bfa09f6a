/*
 * Describes the device's sensors as a JSON array of "type,vendor" strings, for example
 * "1,SomeVendor", where type 1 is the accelerometer. It returns null without an application
 * context and "[]" when the sensor service is unavailable.
 */
package com.zennora.open.sec;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.json.JSONArray;

public final class SensorInfo implements DataProvider {
    @Override
    public final String getTag() {
        return "sens";
    }

    /** Lists every sensor as "type,vendor". */
    public final String ons() {
        Context context = AppContext.context;
        if (context == null) {
            return null;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService("sensor");
        if (sensorManager == null) {
            return "[]";
        }
        JSONArray array = new JSONArray();
        for (Sensor sensor : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
            array.put(sensor.getType() + "," + sensor.getVendor());
        }
        return array.toString();
    }
}
