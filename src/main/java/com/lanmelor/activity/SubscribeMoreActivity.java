/*
 * Hosts one XSubscribeMoreFragment in R.id.container under a title taken from the intent, with the
 * attention_more_public_number string as fallback. The intent's extras are passed on as the
 * fragment's arguments, and the fromUserCenter extra chooses the title bar and status bar colours.
 */
package com.lanmelor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.newsmodule.R;

public class SubscribeMoreActivity extends BaseBackActivity {

    public String title = null;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_subscribe_more;
    }

    private boolean fromUserCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
        }

        fromUserCenter = getIntent().getBooleanExtra("fromUserCenter", false);


        title = TextUtils.isEmpty(title) ? getResources().getString(R.string.attention_more_public_number) : title;
        setTitle(title);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager restores the earlier fragment, so this check stops
        // a second one being stacked in the container.
        if (fm.findFragmentById(R.id.container) instanceof XSubscribeMoreFragment) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        XSubscribeMoreFragment fragment = new XSubscribeMoreFragment();
        // Uses an empty Bundle when there are no extras, so the fragment always receives non-null
        // arguments.
        fragment.setArguments(intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle());
        // The page content is an XSubscribeMoreFragment placed in R.id.container.
        transaction.add(R.id.container,fragment).commit();
    }

    @Override
    protected String getContent_show_top_color() {
        // The reverse of MySubscribeActivity: here the white title bar and #333333 apply only when
        // opened from the user center.
        if (fromUserCenter) {
            mTitileBar.setBackgroundColor(getResources().getColor(R.color.white));
            return "#333333";
        } else {
            return super.getContent_show_top_color();
        }
    }

    @Override
    public int getStatusBarColor() {
        if (fromUserCenter) {
            return Color.WHITE;
        } else {
            return super.getStatusBarColor();
        }
    }

    @Override
    protected boolean whenOfflineFinishPage() {
        return true;
    }


}
