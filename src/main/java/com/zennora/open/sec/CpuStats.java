/*
 * Reads the core count from the runtime and cpu0's highest frequency from sysfs.
 */
package com.zennora.open.sec;

public final class CpuStats {
    private CpuStats() {
    }

    /**
     * {number of CPU cores, maximum frequency of cpu0 in kHz}; null when the frequency cannot be
     * read.
     */
    public static int[] getStats() {
        String freq = FileUtils.read("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        if (freq == null) {
            return null;
        }
        try {
            // trim drops the trailing newline of the sysfs file: "1804800\n" gives 1804800.
            return new int[] {Runtime.getRuntime().availableProcessors(), Integer.parseInt(freq.trim())};
        } catch (NumberFormatException e) {
            // Non-numeric content also gives null, so a caller gets both values or neither.
            return null;
        }
    }
}
