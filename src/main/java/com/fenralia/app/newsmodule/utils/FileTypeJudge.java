/*
 * Identifies a file's type from its leading bytes. It reads up to 28 bytes and turns them into a
 * hex string. getType uppercases that string and returns the first FileType whose value is a
 * prefix of it, or null if none matches.
 */
package com.fenralia.app.newsmodule.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public final class FileTypeJudge {
    private FileTypeJudge() {
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 255 maps signed bytes to 0..255, so byte -1 becomes "ff" and 10
                // becomes "a", which is padded to "0a". The 28 bytes always give 56 characters.
                String hexString = Integer.toHexString(bytes[i] & 255);
                if (hexString.length() < 2) {
                    sb.append(0);
                }
                sb.append(hexString);
            }
            return sb.toString();
        }
        return null;
    }

    // reads the first 28 bytes of the file as a hex string
    private static String getFileContent(String path) throws IOException {
        byte[] bytes = new byte[28];
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(path);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        try {
            // A single read may fill fewer than 28 bytes; the rest of the array keeps its initial
            // values and still goes into the hex string.
            inputStream.read(bytes, 0, 28);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
        return bytesToHexString(bytes);
    }

    public static FileType getType(String path) throws IOException {
        String fileContent = getFileContent(path);
        if (fileContent != null && fileContent.length() != 0) {
            String upperCase = fileContent.toUpperCase(Locale.ENGLISH);
            // Matches follow enum declaration order, so a shorter signature declared earlier wins
            // over a longer one that shares its prefix.
            for (FileType fileType : FileType.values()) {
                if (upperCase.startsWith(fileType.getValue())) {
                    return fileType;
                }
            }
            return null;
        }
        return null;
    }
}
