package com.fenralia.app.newsmodule.adaptor.video.live;

import android.content.Context;

import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.model.news.ProgramListItem;

import java.util.List;

/**
 * A live channel's programme guide for a ListView. selectedIndex is the row being played (-1 none),
 * livingIndex the row on air now; subclasses draw the rows from getLayoutResID().
 */
public abstract class LiveProgramAdaptor extends BaseAdaptor<ProgramListItem> {

    public int selectedIndex = -1;
    public int livingIndex = -1;

    public LiveProgramAdaptor() {
    }

    public LiveProgramAdaptor(Context context) {
        super(context);
    }

    public LiveProgramAdaptor(Context context, List<ProgramListItem> items) {
        super(context, items);
    }

    /** The row layout. */
    public abstract int getLayoutResID();
}
