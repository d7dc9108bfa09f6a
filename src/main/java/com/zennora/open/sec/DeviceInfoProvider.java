package com.zennora.open.sec;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Gathers OS, build, locale, time zone and kernel details into one JSON string under tag "s".
 */
public final class DeviceInfoProvider implements DataProvider {
	@Override
	public final String getTag() {
		return "s";
	}

	/**
	 * @return The kernel release reported by {@code uname -r}, or "-998" if
	 * the command could not be run.
	 */
	private static String kernelRelease() {
		String version = "-998";
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("uname -r");
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// readLine gives null when the command prints nothing; trim is then skipped and null
			// is returned.
			version = br.readLine();
			if (!TextUtils.isEmpty(version)) {
				version = version.trim();
			}
		} catch (IOException ignored) {
		} finally {
			if (process != null) process.destroy();
		}
		return version;
	}

	private static String unameInfo() {
		String info = "-998";
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("uname -a");
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			info = br.readLine();
			if (!TextUtils.isEmpty(info)) {
				info = info.trim();
			}
		} catch (IOException ignored) {
		} finally {
			if (process != null) process.destroy();
		}
		return info;
	}

	private static String procVersionRelease() {
		String w = "-998";
		Process exec = null;
		try {
			exec = Runtime.getRuntime().exec("cat /proc/version");
			BufferedReader br = new BufferedReader(new InputStreamReader(exec.getInputStream()));
			String version = br.readLine();
			if (!TextUtils.isEmpty(version)) {
				version = version.trim();
			} else {
				// An empty or absent first line gives "-999", kept apart from "-998" for a failed
				// exec or a line the pattern rejects.
				w = "-999";
				return w;
			}
			String LINUX_VERSION_REGEX = "\\w+\\s+" + // "Linux"
					"\\w+\\s+" + // "version"
					"([^\\s]+)\\s+" + // version string - GROUP 1
					"\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" + // user and
					// machine
					// - GROUP 2
					"\\((?:[^(]*\\([^)]*\\))?[^)]*\\)\\s+" + // compiler
					"([^\\s]+)\\s+" + // version number - GROUP 3
					"(?:PREEMPT\\s+)?" + // optional PREEMPT - UNUSED
					"(.+)"; // rest of the version string (date) - UNUSED
			// matches() needs the whole line to fit. Group 1 is the token after the first two
			// words, e.g. "Linux version 4.14.117-perf (u@h) (gcc 4.9 (GCC)) #1 SMP PREEMPT Mon"
			// gives "4.14.117-perf".
			Matcher m = Pattern.compile(LINUX_VERSION_REGEX).matcher(version);
			if (!m.matches()) {
				w = "-998";
				return w;
			} else if (m.groupCount() < 4) {
				w = "-998";
				return w;
			} else {
				w = m.group(1);
				return w;
			}
		} catch (IOException ignored) {
		} finally {
			if (exec != null) exec.destroy();
		}
		return w;
	}

	private static String locale() {
		try {
			return Locale.getDefault().toString();
		} catch (Throwable e) {
			return "-998";
		}
	}

	private static String timeZoneOffset() {
		try {
			TimeZone tz = TimeZone.getDefault();
			// The raw offset is in milliseconds and leaves out daylight saving; 19800000 / 3600000
			// gives "5.5".
			float offset = tz.getRawOffset() / 3600000f;
			return offset + "";
		} catch (Throwable e) {
			// Unlike the other helpers, a failure here yields "" rather than "-998".
			return "";
		}
	}

	public final String ons() {

		final Context context = AppContext.context;

		if (context == null) {
			return null; // do not continue
		}

		JSONObject json = new JSONObject();
		JsonUtils.put(json, "os", "android");
		JsonUtils.put(json, "osvn", Build.VERSION.RELEASE);
		JsonUtils.put(json, "osvc", Build.VERSION.SDK_INT);
		JsonUtils.put(json, "osb", Build.ID);
		JsonUtils.put(json, "tz", TimeZone.getDefault().getID());
		JsonUtils.put(json, "tzf", timeZoneOffset());
		JsonUtils.put(json, "loc", locale());
		JsonUtils.put(json, "lang", Locale.getDefault().getLanguage());
		JsonUtils.put(json, "fp", Build.FINGERPRINT);
		JsonUtils.put(json, "band", Build.getRadioVersion());
		// File.lastModified returns 0 when /cache is missing or unreadable.
		JsonUtils.put(json, "mod", new File("/cache").lastModified());

		JsonUtils.putSafe(json, "ua", unameInfo());
		JsonUtils.putSafe(json, "v1", kernelRelease());
		JsonUtils.putSafe(json, "v2", procVersionRelease());

		// Same parse as procVersionRelease, but the file is read directly instead of through cat,
		// so "v2" and "v3" can differ when only one read path works.
		String buf = FileUtils.read("/proc/version");
		boolean empty = TextUtils.isEmpty(buf);
		// "-999" only for an empty read; otherwise "-998" stays until a match replaces it.
		String v3 = empty ? "-999" : "-998";
		if (!empty) {
			buf = buf.trim();
			String LINUX_VERSION_REGEX = "\\w+\\s+" + // "Linux"
					"\\w+\\s+" + // "version"
					"([^\\s]+)\\s+" + // version string - GROUP 1
					"\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" + // user and
					// machine -
					// GROUP 2
					"\\((?:[^(]*\\([^)]*\\))?[^)]*\\)\\s+" + // compiler
					"([^\\s]+)\\s+" + // version number - GROUP 3
					"(?:PREEMPT\\s+)?" + // optional PREEMPT - UNUSED
					"(.+)"; // rest of the version string (date) - UNUSED
			Matcher m = Pattern.compile(LINUX_VERSION_REGEX).matcher(buf);
			if (!m.matches()) {
				v3 = "-998";
			} else if (m.groupCount() < 4) {
				v3 = "-998";
			} else {
				v3 = m.group(1);
			}
		}
		JsonUtils.putSafe(json, "v3", v3);

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String openglString = activityManager.getDeviceConfigurationInfo().getGlEsVersion();
		JsonUtils.putSafe(json, "opglv", openglString);

		JsonUtils.putSafe(json, "t", WKSec.getInfoT());
		JsonUtils.putSafe(json, "u", WKSec.getInfoU());
		JsonUtils.putSafe(json, "h", Build.HOST);

		return json.toString();
	}
}
