/*
 * Jackson 1 response model that ignores unknown properties, holding a message, state code, success
 * flag and a list of reporter entries. Each entry inherits the rank-list item fields and adds, as
 * strings, military unit, service and theater command codes with their names, plus bound community
 * user ids and names.
 */
package com.fenralia.app.newsmodule.drama;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommunityReporterList implements Serializable {
    public String message;
    public int state;
    public boolean success;
    public List<DataBean> data;

    public static class DataBean extends AnchorHeatRankList.ListBean implements Serializable {
        public String bindingCommunityUsers;
        public String rank;
        public String militaryUnitName;
        public String militaryUnit;
        public String bindingCommunityUserIds;
        public String userId;
        public String militaryService;
        public String theaterCommandName;
        public String bindingCommunityUserNames;
        public String militaryServiceName;
        public String theaterCommand;
    }
}
