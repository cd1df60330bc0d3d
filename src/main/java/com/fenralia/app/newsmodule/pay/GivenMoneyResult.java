/*
 * Response model: the BaseBean wrapper's data is a Data whose meta list holds one Meta, with
 * avatar and nickname, for each giver.
 */
package com.fenralia.app.newsmodule.pay;

import com.fenralia.app.reslib.util.BaseBean;

import java.util.List;

/**
 * 打赏过该文章的人（api/payment/get-purchased-by-cpsid，only_avatar=0）：data.meta 为每人一项（头像、昵称）。
 */
public class GivenMoneyResult extends BaseBean<GivenMoneyResult.Data> {

    public static class Data {
        public List<Meta> meta;
    }

    public static class Meta {
        public String avatar;
        public String nickname;
    }
}
