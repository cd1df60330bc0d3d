/*
 * Recognises an image format by hex-encoding up to the first eight bytes and checking which enum
 * header they start with; the path overload opens the file and closes it through
 * try-with-resources.
 */
package com.fenralia.app.assembly.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按文件头（魔数）判断图片格式；无法识别时返回 null。
 */
public class FileFormatUtils {

    public enum FileType {
        JPEG("FFD8FF"),
        PNG("89504E47"),
        GIF("47494638"),
        BMP("424D");

        /**
         * Uppercase hex text, compared as a prefix of the hex built from the stream's first bytes.
         */
        private final String header;

        FileType(String header) {
            this.header = header;
        }
    }

    public static FileType getType(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            return getType(in, false);
        } catch (IOException e) {
            // A missing or unreadable file also gives null.
            return null;
        }
    }

    /**
     * 读取流的前几个字节判断格式。流支持 mark 时读后回到原位置，可继续使用；close 为 true 时读完关闭流。
     */
    public static FileType getType(InputStream stream, boolean close) throws IOException {
        byte[] head = new byte[8];
        int n;
        if (stream.markSupported()) {
            stream.mark(head.length);
            n = stream.read(head);
            stream.reset();
        } else {
            n = stream.read(head);
        }
        if (close) {
            stream.close();
        }
        StringBuilder hex = new StringBuilder();
        // Math.max guards against the -1 an empty stream returns, leaving the hex empty so that no
        // type matches.
        for (int i = 0; i < Math.max(n, 0); i++) {
            hex.append(String.format("%02X", head[i]));
        }
        for (FileType type : FileType.values()) {
            if (hex.toString().startsWith(type.header)) {
                return type;
            }
        }
        return null;
    }
}
