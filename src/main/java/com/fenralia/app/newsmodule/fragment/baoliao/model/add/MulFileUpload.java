/*
 * Describes a JSON upload response, bound by Jackson 1.x (org.codehaus.jackson) straight into
 * public fields. The response holds a list of per-file records.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.model.add;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * ignoreUnknown lets deserialization skip JSON properties that have no matching field instead of
 * failing. The annotation is not inherited by nested classes, which is why DataBean repeats it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MulFileUpload extends BaseBeen {

    /**
     * Stays null when the JSON has no data property, and holds an empty list for an empty array.
     */
    public List<DataBean> data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {
        public String aiType;
        public int auditStatus;
        /**
         * The wildcard element type gives Jackson no concrete class, so child elements bind to
         * generic maps, lists or scalars.
         */
        public List<?> children;
        public int adminStatus;
        public int status;
        /**
         * code, id, storageId and resourceId are long and accept values beyond the int range.
         * fileSize is an int and so is capped at 2,147,483,647.
         */
        public long code;
        public int lineStatus;
        public int offline;
        public String prop2;
        public String previewDomain;
        public String title;
        public String contentSourceId;
        public String smartdata;
        public long id;
        public int fileSize;
        public String keyFrame;
        public int examineFlag;
        public int type;
        public String eduExtend;
        public int editFlag;
        public String eduAudioText;
        public int catalogId;
        public String catalogName;
        public String addUser;
        public String tenantid;
        public String flowId;
        public int workflowId;
        public String addTime;
        public String modifyUser;
        public String modifyTime;
        public int total;
        public String stuff;
        public int pubStatus;
        public int transcodeStatus;
        public String shortTitle;
        public String expectedUsername;
        public String tag;
        public String srcUrl;
        public String description;
        public int folderOrder;
        public long storageId;
        public String extendinfo;
        public long resourceId;
        public int maxRate;
        public String prop3;
        public int ossFlag;
        public int editStatus;
        public int parentId;
        public int sourceSystemId;
        public int thirdImportFlag;
        public String esKeyword;
        public String prop1;
        public int importStatus;
        public int pushFlag;
        public String userFixName;
        public String addUserRealname;
        public String addUserId;
        public String resourceUrl;
    }
}
