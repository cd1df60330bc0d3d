package com.fenralia.app.msg;

import com.fenralia.app.model.Paging;

import java.util.List;

/**
 * One page of the user's notices (getMsgNoteList): {"state":true,"data":{"meta":[notice],"paging":{...}}}.
 */
public class MsgNoteResult {
    public boolean state;
    public String message;
    public DataBean data;

    /** There is a next page while the current page is below the last one. */
    public boolean haveMore() {
        return data != null && data.paging != null && data.paging.getCurrentPage() < data.paging.getLastPage();
    }

    public static class DataBean {
        public List<MsgNoteItem> meta;
        public Paging paging;

        public List<MsgNoteItem> getMeta() {
            return meta;
        }
    }
}
