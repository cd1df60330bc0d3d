package com.talberio.common.util.crms.bean;

/**
 * 待上传到资源库的本地文件：fileType 1 图片、2 视频，其他为普通文件。
 */
public class LocalMediaBean {
    private int fileType;

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
