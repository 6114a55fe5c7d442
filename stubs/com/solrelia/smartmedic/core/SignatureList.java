// Stand-in part of the outside scan engine (com.solrelia.smartmedic.core): the signature list that
// replaces the engine's pattern files. One entry a line, "key<TAB>detection name", where key is a
// package name or the SHA-256 (hex) of an APK; '#' starts a comment. The file is
// files/smartmedic/signatures.txt in the app's data folder; a missing file is an empty list.
package com.solrelia.smartmedic.core;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public final class SignatureList {
    private static final Map<String, String> entries = new HashMap<>();
    private static long version;

    public static File dataDir(Context context) {
        return new File(context.getFilesDir(), "smartmedic");
    }

    public static synchronized void load(Context context) throws IOException {
        File file = new File(dataDir(context), "signatures.txt");
        entries.clear();
        version = 0;
        if (!file.exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int tab = line.indexOf('\t');
                if (line.startsWith("#") || tab <= 0) {
                    continue;
                }
                entries.put(line.substring(0, tab).trim().toLowerCase(), line.substring(tab + 1).trim());
            }
        }
        version = file.lastModified();
    }

    /** The detection name for a package, by its name or its APK's digest, or "" when none matches. */
    public static synchronized String match(String packageName, String apkPath) {
        String name = entries.get(packageName.toLowerCase());
        if (name == null && apkPath != null && new File(apkPath).isFile()) {
            try {
                name = entries.get(sha256(apkPath));
            } catch (IOException e) {
                name = null;
            }
        }
        return name == null ? "" : name;
    }

    public static synchronized long version() {
        return version;
    }

    static String sha256(String path) throws IOException {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
