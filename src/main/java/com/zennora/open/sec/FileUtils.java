/*
 * Reads a file as UTF-8 through FileIo.readFile and turns any exception it throws into a null
 * result.
 */
package com.zennora.open.sec;

public final class FileUtils {
    private FileUtils() {
    }

    /** The file's UTF-8 text, or null when it is missing or unreadable. */
    public static String read(String path) {
        try {
            return FileIo.readFile(path, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
