package com.zennora.open.sec;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

/**
 * Reports hardware feature flags as JSON booleans under tag "sup"; each check yields false on any
 * exception.
 */
public final class FeatureCollector implements DataProvider {

	private PackageManager packageManager;

	@Override
	public String getTag() {
		return "sup";
	}

	/**
	 * The PackageManager from the first context passed is cached; contexts passed later are
	 * ignored.
	 */
	private PackageManager getPackageManager(Context ctx) {
		if (packageManager == null) {
			synchronized (this) {
				if (packageManager == null) {
					packageManager = ctx.getPackageManager();
				}
			}
		}
		return packageManager;
	}

	private boolean hasGpsFeature(Context context) {
		try {
			PackageManager pm = getPackageManager(context);
			return null != pm && pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
		} catch (Throwable e) {
			return false;
		}
	}

	private boolean hasWifiFeature(Context context) {
		try {
			PackageManager pm = getPackageManager(context);
			return null != pm && pm.hasSystemFeature(PackageManager.FEATURE_WIFI);
		} catch (Throwable e) {
			return false;
		}
	}

	private boolean hasBluetoothFeature(Context context) {
		try {
			PackageManager pm = getPackageManager(context);
			return null != pm && pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
		} catch (Throwable e) {
			return false;
		}
	}

	private boolean hasNfcFeature(Context context) {
		try {
			PackageManager pm = getPackageManager(context);
			return null != pm && pm.hasSystemFeature(PackageManager.FEATURE_NFC);
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * This asks the TelephonyManager for a phone type, while "mob" asks for the declared telephony
	 * feature, so the two flags are checked separately and need not agree.
	 */
	private static boolean hasPhoneService(Context context) {
		try {
			TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
			return null != tm && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
		} catch (Throwable e) {
			return false;
		}
	}

	private boolean hasTelephonyFeature(Context context) {
		try {
			PackageManager pm = getPackageManager(context);
			return null != pm && pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		} catch (Throwable e) {
			return false;
		}
	}

	public final String ons() {
		try {
			final Context context = AppContext.context;

			// No context gives null, not an empty object; the outer catch also yields null.
			if (context == null) {
				return null;
			}

			JSONObject data = new JSONObject();
			//handset
			data.put("mob", hasTelephonyFeature(context));
			//wifi
			data.put("wifi", hasWifiFeature(context));
			//gps
			data.put("gps", hasGpsFeature(context));
			//简单判断是否有基带
			data.put("phone", hasPhoneService(context));
			//nfc
			data.put("nfc", hasNfcFeature(context));
			//bt
			data.put("bt", hasBluetoothFeature(context));

			return data.toString();
		} catch (Throwable e) {
			return null;
		}
	}

}
