package com.zennora.open.sec;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializes saved Wi-Fi configurations under tag "wfc", sorted by network id and capped at 30
 * entries.
 */
public final class WifiConfigCollector implements DataProvider {
	/**
	 * Returns a JSON array containing the indices of all set
	 * bits in {@code bitSet}.
	 *
	 * @param bitSet BitSet from a WifiConfiguration
	 * @return the indices, or null if the set is null or has no bit set
	 */
	private static JSONArray bitSetToJsonArray(BitSet bitSet) {
		if (bitSet == null) {
			return null;
		}
		// An empty set also yields null, and putOpt skips null values, so "km", "aa", "gc" and
		// "pc" appear only when some bit is set.
		if (bitSet.cardinality() <= 0) {
			return null;
		}
		JSONArray result = new JSONArray();
		int i = 0;
		// nextSetBit returns -1 past the last set bit; i++ steps past the bit just written, so
		// bits {1,3} give [1,3].
		while ((i = bitSet.nextSetBit(i)) >= 0) {
			result.put(i);
			i++;
		}
		return result;
	}

	/**
	 * Gets configured networks JSON, or "-998" if an error occurs
	 * @return the JSON string, or null if no context is available
	 */
	public final String onw() {
		final Context context = AppContext.context;

		if (context == null) {
			return null; // do not continue
		}
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			List<WifiConfiguration> networks = wifiManager
					.getConfiguredNetworks();
			// A null list from getConfiguredNetworks ends in "-998".
			if (networks != null) {
				JSONArray result = new JSONArray();
				for (WifiConfiguration config : networks) {
					// A configuration that fails to serialize is dropped; the rest are kept.
					try {
						JSONObject entry = new JSONObject();
						entry.putOpt("nid", config.networkId);
						entry.putOpt("pri", config.priority);
						entry.putOpt("n", config.SSID);
						entry.putOpt("id", config.BSSID);
						entry.putOpt("km", bitSetToJsonArray(config.allowedKeyManagement));
						entry.putOpt("aa", bitSetToJsonArray(config.allowedAuthAlgorithms));
						entry.putOpt("gc", bitSetToJsonArray(config.allowedGroupCiphers));
						entry.putOpt("pc", bitSetToJsonArray(config.allowedPairwiseCiphers));
						result.put(entry);
					} catch (Throwable throwable) {
						// continue
					}
				}
				// With no saved networks sortNetworksById returns null, and the outer catch turns
				// the resulting exception into "-998".
				return sortNetworksById(result).toString();
			}
		} catch (Throwable throwable) {
			// fall through to the error value
		}
		return "-998";
	}

	@Override
	public String getTag() {
		return "wfc";
	}

	private static JSONArray sortNetworksById(JSONArray networks) {
		try {
			if (networks.length() > 0) {
				ArrayList<JSONObject> entries = new ArrayList<JSONObject>();
				for (int i = 0; i < networks.length(); i++) {
					entries.add(networks.optJSONObject(i));
				}
				Collections.sort(entries, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject lhs, JSONObject rhs) {
						int a;
						int b;
						try {
							a = lhs.getInt("nid");
							b = rhs.getInt("nid");
						} catch (Throwable e) {
							// An entry without a numeric "nid" compares equal to everything.
							return 0;
						}
						return a - b;
					}
				});
				// keep at most 30 entries
				int size = entries.size() > 30 ? 30 : entries.size();
				// Sorting before the cut means the 30 kept are those with the lowest network ids.
				return new JSONArray(entries.subList(0, size));
			}
		} catch (Throwable throwable) {
		}
		return null;
	}
}
