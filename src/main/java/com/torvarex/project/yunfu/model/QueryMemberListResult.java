package com.torvarex.project.yunfu.model;

import com.fenralia.app.model.Paging;

import java.util.List;

/** One page of members found by keyword (api/member/get-member-list): data.meta, data.paging. */
public class QueryMemberListResult {
    public boolean state;
    public String message;
    public Data data;

    /** The current page is before the last one. */
    public boolean haveMore() {
        return data != null && data.paging != null && data.paging.getCurrentPage() < data.paging.getLastPage();
    }

    public static class Data {
        public List<MemberItem> meta;
        public Paging paging;
    }

    /** A member who can be added to an organisation. */
    public static class MemberItem {
        public String id;
        public String nickname;
        public String avatar;
    }
}
