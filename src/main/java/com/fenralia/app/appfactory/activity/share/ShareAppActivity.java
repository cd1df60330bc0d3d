/*
 * Shows a QR code image and lets the user share the app through a pop-up grid. onCreate reads the
 * title, QR code address and share link from the launching intent, loads the QR image, and builds
 * one ArticleItem from the server app config that every later share click reuses. initShare fills
 * the grid window with base share entries from SBShareUtils; the title-bar more button opens it,
 * and a grid tap passes the position, the article and a fresh CatalogItem to ShareGridClickUtil.
 * An invitation code row appears only for logged-in users under a server task flag.
 */
package com.fenralia.app.appfactory.activity.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.NetImageViewE;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.utils.SBShareUtils;
import com.fenralia.app.newsmodule.utils.ShareGridClickUtil;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.share.utils.ShareGridDataUtil;
import com.fenralia.app.share.view.SharePopGridWindow;
import com.fenralia.app.user.model.UserInfo;

import java.util.List;
import java.util.Locale;

public class ShareAppActivity extends BaseBackActivity implements SharePopGridWindow.OnGridItemClickListener {
    String share_qrcode;
    String share_url;

    NetImageViewE ass_image;
    View inviteCodeLayout;
    TextView inviteCode;

    protected SharePopGridWindow sharePopGridWindow;
    protected ShareGridDataUtil shareGridDataUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        mTitlebar_MoreContainer.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        share_qrcode = intent.getStringExtra("share_qrcode");
        share_url = intent.getStringExtra("share_url");

        ass_image = (NetImageViewE) findViewById(R.id.ass_image);
        // The defaults are assigned and applied with setDefaultRes before load starts, so the
        // placeholder is in place first.
        ass_image.defaultBackGroundColor = AppFactoryGlobalConfig.getDefaultImagLoadBackground();
        ass_image.defaultDrawable = AppFactoryGlobalConfig.getDefaultImageLoadDrawable();
        ass_image.setDefaultRes();
        ass_image.load(share_qrcode);

        mTitlebar_MoreContainer.setVisibility(View.VISIBLE);

        // articleItem is the single share payload for every grid click. Its logo is the QR code
        // address and its URL is the share link from the intent, so a missing extra leaves those
        // null.
        articleItem = new ArticleItem();
        String app_title = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getApp_title();
        String app_summary = AppFactoryGlobalConfig.getAppServerConfigInfo(this).getApp_summary();
        // The app title falls back to the app_name string when the config title is null or empty.
        if (!TextUtils.isEmpty(app_title))
            articleItem.setTitle(app_title);
        else
            articleItem.setTitle(getString(R.string.app_name));
        // TextUtils.isEmpty treats " \t" as non-empty, so the fallback gives the summary a
        // whitespace value rather than empty text.
        if (!TextUtils.isEmpty(app_summary))
            articleItem.setSummary(app_summary);
        else
            articleItem.setSummary(" \t");

        articleItem.setLogo(share_qrcode);
        articleItem.setUrl(share_url);
        inviteCodeLayout = Utility.findViewById(mRootView, R.id.inviteCodeLayout);
        inviteCode = Utility.findViewById(mRootView, R.id.inviteCode);
        List<Integer> tasks = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.tasks;
        UserInfo info = UserInfo.getUserInfo(this);
        // The row shows only when all of these hold: the user is logged in, the tasks list is
        // present and contains 6, and the invitation code is non-empty and is not the text "null"
        // in any case. For example, a code of "NULL" lowercases to "null" and keeps the row
        // hidden.
        if (info.isLogin() && tasks != null && tasks.contains(6) && !TextUtils.isEmpty(info.getInvitationCode()) && !"null".equals(("" + info.getInvitationCode()).toLowerCase(Locale.ENGLISH))) {
            inviteCodeLayout.setVisibility(View.VISIBLE);
            inviteCode.setText("" + info.getInvitationCode());
            inviteCode.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press copies the displayed code to the clipboard as plain text with
                    // no label, then shows a confirmation toast.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText(null, inviteCode.getText().toString()));
                    if (cmb.hasPrimaryClip()) {
                        cmb.getPrimaryClip().getItemAt(0).getText();
                    }
                    Utility.showToast(ShareAppActivity.this, getString(R.string.inviteCodeCopy));
                    return false;
                }
            });
        }

        initShare();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_activity_shareapp;
    }

    /**
     * The grid data must be initialised before it is handed to the window, because
     * setShareGridAdaptorData reads BaseShareGridData. The window is created once here and reused
     * by each moreClicked call, so this has to run before the more button is pressed; onCreate
     * calls it last.
     */
    protected void initShare() {
        shareGridDataUtil = new SBShareUtils();
        sharePopGridWindow = new SharePopGridWindow(this);
        sharePopGridWindow.setonFuncItemClick(this);
        shareGridDataUtil.initBaseShareGridData(this);
        sharePopGridWindow.setShareGridAdaptorData(shareGridDataUtil.BaseShareGridData);
    }

    @Override
    protected void moreClicked() {
        super.moreClicked();
        sharePopGridWindow.show(this);
    }

    @Override
    public void setFuncOnitemClick(int position) {

    }

    @Override
    public void setShareOnItemClick(int position) {
        // Each share tap builds a new empty CatalogItem, and the position indexes the grid data
        // filled by initShare.
        CatalogItem catalogItem = new CatalogItem();
        ShareGridClickUtil.ShareGridClickHandle(shareGridDataUtil, position, articleItem, catalogItem, this, null);

    }

    ArticleItem articleItem;

    /**
     * This gives an AdapterView click the same handling as setShareOnItemClick, using the same
     * articleItem.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CatalogItem item = new CatalogItem();
        ShareGridClickUtil.ShareGridClickHandle(shareGridDataUtil, position, articleItem, item, this, null);
    }
}
