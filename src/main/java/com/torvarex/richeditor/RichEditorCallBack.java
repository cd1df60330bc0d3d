package com.torvarex.richeditor;

/** What the rich editor tells its host: a medium (by its upload task id) was removed or is to be uploaded again. */
public interface RichEditorCallBack {
    void onMediaDeleted(String uploadId);

    void onMediaReUpload(String uploadId);
}
