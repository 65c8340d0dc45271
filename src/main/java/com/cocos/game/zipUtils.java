/*
 * Extracts every entry of a zip file under an output folder, making directories as needed and
 * overwriting files that already exist.
 */
package com.cocos.game;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class zipUtils {
    public static void UnZipFolder(String zipFile, String outDir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    // Files.copy reads only to the end of the current entry, so the same stream
                    // then moves on to the next entry; parent folders are made first because the
                    // zip need not list them.
                    Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
