package com.lanmelor.details.been.menufragmentlist;

import com.fenralia.app.model.Paging;
import com.lanmelor.details.been.BaseMode;

/**
 * A page of an author's menu (fastjson): {"state":true,"data":{"meta":{"article":[..]},"paging":{..}}}.
 */
public class AuthorMenuItemResult extends BaseMode<AuthorMenuItemResult.Data> {
    public static class Data {
        private Meta meta;
        private Paging paging;

        public Meta getMeta() {
            return meta;
        }

        public void setMeta(Meta meta) {
            this.meta = meta;
        }

        public Paging getPaging() {
            return paging;
        }

        public void setPaging(Paging paging) {
            this.paging = paging;
        }
    }
}
