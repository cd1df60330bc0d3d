package com.dralania.model.list;

import com.fenralia.app.model.DataResultModel;

import java.util.List;

/**
 * Page of messages: state tells whether the request succeeded.
 */
public class PoliticListListResult extends DataResultModel<List<PoliticsListItem>> {
    private boolean state;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
