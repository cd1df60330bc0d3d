package com.talberio.common.util.crms;

import java.util.List;

/**
 * The resource library's answer to an upload: state 200 on success, and per file where it is kept
 * (preview domain + storage id + resource url make the file's address).
 */
public class CrmsUploadFileResult {
    private int state;
    private String message;
    private List<FileData> data;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public List<FileData> getData() {
        return data;
    }

    public static class FileData {
        private String previewDomain;
        private String storageId;
        private String resourceUrl;

        public String getPreviewDomain() {
            return previewDomain;
        }

        public String getStorageId() {
            return storageId;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }
    }
}
