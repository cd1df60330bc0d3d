/*
 * A reader must check state and that data is non-null before joining the three parts of each
 * entry.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.model;

import java.util.List;

/**
 * 资源库（crms）上传文件的返回体（Gson）：state 为 200 时成功，每个文件的地址为
 * previewDomain + storageId + resourceUrl。
 */
public class CrmsUploadFileResult {
    public int state;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String previewDomain;
        public String storageId;
        public String resourceUrl;
    }
}
