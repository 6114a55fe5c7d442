/*
 * Extracts a zip archive into a target directory, creating the directory if needed. Each entry is
 * written only after checkPath confirms that both the entry's file and its parent resolve inside
 * that directory. Entries that fail the check are logged and skipped, while I/O errors stop
 * extraction and are logged rather than thrown. Two closeQuietly overloads close a stream when it
 * is non-null and log any error from closing.
 */
package com.solrelia.smartmedic;

import com.dalleria.mvaccine.crypto.StringTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final public class CompressionUtil {
    public static void unzip(String zipPath, String location) {
        File file = new File(location);
        try {
            checkPath(file, location);
        } catch (Exception ce) {
            ce.printStackTrace();
        }
        if (!file.exists()) {
            file.mkdirs();
        } //if ends
        int size;
        FileOutputStream fout = null;
        FileInputStream fin = null;
        ZipInputStream zin = null;
        byte[] buffer = new byte[1024];
        try {
            fin = new FileInputStream(zipPath);
            zin = new ZipInputStream(fin);
            ZipEntry ze = null;
            while ((ze=zin.getNextEntry()) != null) {
                String filePath = ze.getName();
                // Entry names can hold ".." parts, so the joined path is resolved canonically
                // before anything is written; for example, "../x" under location "/d" resolves to
                // "/x", fails the check and is skipped.
                File zipFile = new File(location+File.separator+filePath);
                try {
                    checkPath(zipFile,location);
                } catch (Exception ce) {
                    ce.printStackTrace();
                    continue;
                }
                String parent = new File(zipFile.getParent()).toString();
                try {
                    checkPath(new File(parent), location);
                } catch (Exception ce) {
                    ce.printStackTrace();
                    continue;
                }
                if (ze.isDirectory()) {
                    zipFile.mkdirs();
                    continue;
                }
                new File(parent).mkdirs();
                fout = new FileOutputStream(zipFile);
                // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                // copies exactly one entry, 1024 bytes at a time.
                while ((size = zin.read(buffer)) > 0) {
                    fout.write(buffer, 0, size);
                }
                fout.close();
                zin.closeEntry();
            } //while ends
            zin.closeEntry();
            zin.close();
            fin.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    } //unzip ends
    private static void checkPath(File file, String location) throws Exception { // 대상 폴더 밖을 가리키는 경로 검증
        String zipPath = new File(location).getCanonicalPath();
        String canonicalPath = file.getCanonicalPath();
        // The separator suffix keeps a sibling such as "/data/app2" from passing as inside
        // "/data/app"; the folder itself passes through the equality test.
        if(!canonicalPath.equals(zipPath) && !canonicalPath.startsWith(zipPath + File.separator)) {
            throw new Exception(String.format(StringTable.decodeString(""), zipPath));
        }
    }
    public static void closeQuietly(final FileInputStream input ) {
        if(input != null) {
            try {
                input.close();
            } catch (final IOException ignore) {
                ignore.printStackTrace();
            }
        }
    }
    public static void closeQuietly(final FileOutputStream output ) {
        if(output != null) {
            try {
                output.close();
            } catch (final IOException ignore) {
                ignore.printStackTrace();
            }
        }
    }
} //class ends
