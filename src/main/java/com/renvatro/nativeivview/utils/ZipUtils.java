/*
 * Extracts a zip file into one output folder, writing each file entry directly under that folder
 * by its bare file name and skipping any entry whose resolved path would fall outside it. The zip
 * is closed before the optional delete, which removes the file only when its name ends in ".zip".
 */
package com.renvatro.nativeivview.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    public static void unzip(String zipPath, String outDir, boolean deleteZip) throws IOException {
        ZipFile zipFile = new ZipFile(zipPath);
        try {
        Enumeration<? extends ZipEntry> entries = zipFile.entries();

        while(entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String entryName = entry.getName();
            String entryPath = outDir + "/" + entryName;
            // Directory entries are created under outDir, but no files go into them because file
            // names are flattened below.
            if (entry.isDirectory()) {
                File dir = new File(entryPath);
                if (!isInsideDir(new File(outDir), dir)) {
                    continue;
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            } else {
                File outFolder = new File(outDir);
                if (!outFolder.exists()) {
                    outFolder.mkdirs();
                }

                // 只保留文件名，文件统一解压到输出目录下
                String fileName = entryName.substring(entryName.lastIndexOf("/") + 1, entryName.length());
                if (!isInsideDir(outFolder, new File(outDir + "/" + fileName))) {
                    continue;
                }
                BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(outDir + "/" + fileName));
                BufferedInputStream input = null;
                try {
                    input = new BufferedInputStream(zipFile.getInputStream(entry));
                    byte[] buffer = new byte[1024];

                    int read;
                    while((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                } finally {
                    // The nested finally blocks close the output even if closing the input throws.
                    try {
                        if (input != null) {
                            input.close();
                        }
                    } finally {
                        output.close();
                    }
                }
            }
        }

        } finally {
            zipFile.close();
        }
        if (deleteZip) {
            File zip = new File(zipPath);
            if (zip.exists() && zip.getName().endsWith(".zip")) {
                zip.delete();
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and accepts the folder
     * itself or anything below it. The separator in the prefix keeps "out2" from passing as inside
     * "out".
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

}
