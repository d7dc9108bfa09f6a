/*
 * Whole-file read, write and copy helpers. Reads loop over 4 KB chunks into memory, and every
 * write goes through one private method that first makes missing parent folders. Copy chains the
 * two through ISO-8859-1, so every byte passes through unchanged.
 */
package com.zennora.open.sec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileIo {
    private FileIo() {
    }

    /** The file's text in the given charset, or null when the file does not exist. */
    public static String readFile(String path, String charset) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Reads until read returns -1; a read can return fewer than 4096 bytes, so only the
            // first n bytes of each chunk are kept.
            for (int n; (n = in.read(chunk)) != -1; ) {
                buf.write(chunk, 0, n);
            }
            // Decodes once at the end, so a multi-byte character split across two chunks still
            // decodes correctly.
            return buf.toString(charset);
        } finally {
            // finally closes the stream even when a read throws.
            in.close();
        }
    }

    /** Replaces the file's content with text (UTF-8), creating missing parent folders. */
    public static void writeFile(String path, String text) throws IOException {
        // FileOutputStream opens without append, so an existing file is truncated first.
        write(new File(path), text.getBytes("UTF-8"));
    }

    /** Copies from to to; a failed copy is logged and returns false. */
    public static boolean copyFile(String from, String to) {
        try {
            // ISO-8859-1 maps each byte to one char and back, so binary content survives the round
            // trip.
            String text = readFile(from, "ISO-8859-1");
            // A missing source returns false without logging.
            if (text == null) {
                return false;
            }
            write(new File(to), text.getBytes("ISO-8859-1"));
            return true;
        } catch (IOException e) {
            // The failure is logged, not thrown, so the caller sees only false.
            Logger.instance.e(e);
            return false;
        }
    }

    private static void write(File file, byte[] bytes) throws IOException {
        File parent = file.getParentFile();
        // Folders are made only when missing; a parent path that exists as a file also fails here.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
