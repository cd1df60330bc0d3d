// Stand-in for the Stonesun news SDK: its content service is not rebuilt. It keeps what the app
// registers (share hook, article page, named recommendation lists); the lists are empty pages.
package com.stonesun.newssdk;

import android.app.Activity;
import android.os.Bundle;
import com.stonesun.newssdk.activity.ContentViewActivity;
import com.stonesun.newssdk.fragment.NewsAFragment;
import com.stonesun.newssdk.sharesdk.NewsSDKShare;
import java.util.HashMap;
import java.util.Map;

public class NewsAgent {
    public static boolean debug;
    private static Activity activity;
    private static final Map<String, NewsSDKShare> shares = new HashMap<>();
    private static final Map<String, Class<? extends ContentViewActivity>> contentPages = new HashMap<>();
    private static final Map<String, NewsAFragment> fragments = new HashMap<>();

    public static void init(Activity a) { activity = a; }

    public static void setDebugMode(boolean on) { debug = on; }

    public static void setShowShare(NewsSDKShare share, String contentName) { shares.put(contentName, share); }

    public static void setContentViewActivity(ContentViewActivity page, String contentName) {
        contentPages.put(contentName, page.getClass());
    }

    public static void createDefaultRecomFragment(String name, String tag, String contentName) {
        NewsAFragment f = new NewsAFragment();
        Bundle b = new Bundle();
        b.putString(NewsAFragment.ARG_TAG, tag);
        b.putString(NewsAFragment.ARG_CONTENT, contentName);
        f.setArguments(b);
        fragments.put(name, f);
    }

    public static NewsAFragment getDefaultRecomFragment(String name) { return fragments.get(name); }
}
