package com.fenralia.app.newsmodule.model.baoliao.list.list;

/**
 * Whether the user has praised a tip-off (flag) and the praise record's id.
 */
public class PraiseInfo {
    public String flag;
    public String id;
}
