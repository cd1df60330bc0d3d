/*
 * Gives BaseResult a DataBeanX payload holding an int total and a list of DataBean items, each
 * with icon, title and creation-time strings.
 */
package com.fenralia.app.appfactory.model;

import java.io.Serializable;
import java.util.List;

public class AllRankLevelInfo extends BaseResult<AllRankLevelInfo.DataBeanX> implements Serializable {

    public static class DataBeanX implements Serializable  {

        public int total;
        public List<DataBean> data;

    }

    public static class DataBean  implements Serializable{

        public String rankLevelIcon;
        public String rankLevelTitle;
        public String createTime;
    }
}
