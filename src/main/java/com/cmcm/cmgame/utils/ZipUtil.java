/*
 * Extracts a zip archive entry by entry into a directory, streaming each file through one shared 8
 * KB buffer.
 */
package com.cmcm.cmgame.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
    /**
     * Unpacks zip into dir; an entry that would land outside dir fails the whole unzip.
     */
    public static void unzip(String zip, String dir) throws IOException {
        // Canonical form resolves symlinks and dot segments, so the prefix check below compares
        // like with like.
        File root = new File(dir).getCanonicalFile();
        root.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(root, entry.getName()).getCanonicalFile();
                // The added separator matters: with root /data/g, the entry ../g2/x becomes
                // /data/g2/x, which starts with /data/g but not with /data/g/. An entry naming the
                // root itself also fails this check.
                if (!out.getPath().startsWith(root.getPath() + File.separator)) {
                    throw new IOException("Bad zip entry " + entry.getName());
                }
                // Directory entries only create folders and carry no data.
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are made here because a file's folder entry may be absent or come after
                // the file.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // Reads until the current entry ends. Files written before a failing entry
                    // stay on disk.
                    copy(in, os, buffer);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
