package com.dralania.model.list;

import com.fenralia.app.model.DataResultModel;
import com.fenralia.app.model.news.SetOriginData;

import org.json.JSONObject;

import java.util.List;

/**
 * Page of messages: state tells whether the request succeeded.
 */
public class PoliticListListResult extends DataResultModel<List<PoliticsListItem>> implements SetOriginData {
    private boolean state;
    /** The answer object the page was parsed from. */
    private transient JSONObject originData;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    @Override
    public void setOriginData(JSONObject originData) {
        this.originData = originData;
    }
}
