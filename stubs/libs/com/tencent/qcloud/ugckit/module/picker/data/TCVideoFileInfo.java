// Stand-in for UGCKit's picked-file record (a bean also stored as JSON).
package com.tencent.qcloud.ugckit.module.picker.data;

public class TCVideoFileInfo {
    private String filePath, fileName;

    public TCVideoFileInfo() { }

    public TCVideoFileInfo(String filePath, String fileName) { this.filePath = filePath; this.fileName = fileName; }

    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
}
