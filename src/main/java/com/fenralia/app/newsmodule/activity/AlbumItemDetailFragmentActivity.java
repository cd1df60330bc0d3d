package com.fenralia.app.newsmodule.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;

/**
 * The album a push names (CustomPushBuilder, NotifyActivity, PushClickReceiver, ModuleReferenceConfig name it by
 * string; no file held it): "data" is the album's CatalogItem, its style 100001 (a video album) or 100002 (an audio
 * album), "catalog" its navigate. Opens the album's screen as NewsItemClickUtils opens an album of that style.
 */
public class AlbumItemDetailFragmentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CatalogItem album = getIntent().getParcelableExtra("data");
        NewsItemClickUtils.OpenItemNewsHandleV2(this, -1, album.getCatalogStyle(), album, getIntent().getParcelableExtra("catalog"));
        finish();
    }
}
