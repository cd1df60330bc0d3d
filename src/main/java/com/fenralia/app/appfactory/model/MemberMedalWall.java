/*
 * Mirrors a medal wall response: a code, a description and a success flag beside a DataBean with a
 * share URL, an awarded medal count and medal groups, each of which lists MedalBean entries.
 */
package com.fenralia.app.appfactory.model;

import com.fenralia.app.appfactory.fragment.home.MedalBean;

import java.io.Serializable;
import java.util.List;

public class MemberMedalWall implements Serializable {

    public String code;
    public DataBean data;
    public String description;
    public boolean success;

    public static class DataBean  implements Serializable {

        public String shareUrl;
        public int awardedMedalCount;
        public List<MedalGroupsBean> medalGroups;

        public static class MedalGroupsBean  implements Serializable {

            public String group;
            public String groupName;
            public List<MedalBean> medals;
        }
    }
}
