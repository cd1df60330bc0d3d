package com.fenralia.app.newsmodule.utils;

/**
 * File kinds told apart by the first bytes of the file (hex, upper case). The name, lower-cased,
 * is the suffix a document reader opens the file as; DOC also covers the other OLE2 office files
 * and DOCX the other zip-based ones, since their headers are the same.
 */
public enum FileType {
    PDF("255044462D312E"),
    DOC("D0CF11E0A1B11AE1"),
    DOCX("504B0304"),
    RTF("7B5C727466"),
    JPG("FFD8FF"),
    PNG("89504E47"),
    GIF("47494638"),
    BMP("424D");

    private final String value;

    FileType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
