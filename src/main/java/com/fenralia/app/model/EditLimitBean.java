/*
 * Holds a response carrying a publish-limit payload, and turns it into a remaining-count code
 * through limitCode.
 */
package com.fenralia.app.model;

import android.text.TextUtils;

public class EditLimitBean {
    /**
     * haslimit : true
     * limit : 10
     * count : 10
     * column : 1
     */

    public DataDTO data;
    /**
     * code : 200
     * data : {"haslimit":true,"limit":"10","count":10,"column":"1"}
     * description : 操作成功
     * success : true
     */

    public String code;
    public String description;
    public boolean success;



    /**
     * Returns limit minus count, never below 0. Returns -2 when there is no limit or limit is
     * empty, and -1 when the response failed, data is absent or limit is not an integer. Example:
     * limit "10" with count 7 gives 3, and count 12 gives 0.
     */
    public int limitCode(){
        //是否有限制
        if (success && data!=null){
            if (data.haslimit){
                if (TextUtils.isEmpty(data.limit)) return -2;
                try {
                    int limit = Integer.parseInt(data.limit);
                    if (limit<data.count) return 0;
                    return limit - data.count;
                }catch (Exception e){
                    return -1;
                }
            }
            return -2;
        }

        return -1;
    }



    public static class DataDTO {
        /**
         * haslimit 是否有限制
         */
        public boolean haslimit;
        /**
         * 最大数量
         */
        public String limit;
        /**
         * 当前发布的数量
         */
        public int count;
        /**
         * 栏目数据
         */
        public String column;

    }
}
