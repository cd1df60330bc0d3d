/*
 * Opens a navigation screen for one catalog, built either from the query parameters of the
 * intent's URI or from parcelable intent extras. It then asks NavigateDataInvoker for that
 * catalog's child list and hosts a fragment for the result. onCreate fills catalog, navigate, the
 * title and the flags, and it starts the load only when a catalog exists. The success or fault
 * callback then calls initNavigateChild, which chooses a fragment, gives it its arguments and
 * commits it into navigateContent. finish and onDestroy undo the static policy flag, the report
 * title and the search id that were set when the screen opened.
 */
package com.fenralia.app.newsmodule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quaroTo.TXReportManager;
import com.jaeger.library.StatusBarUtil;
import com.fenralia.app.assembly.util.FunKt;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.fbnavsk.SecondNav;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.AdapterPreInflateHelper;
import com.fenralia.app.newsmodule.fragment.BaseNewsListFragmentX;
import com.fenralia.app.newsmodule.fragment.newslist.NestedNav;
import com.fenralia.app.newsmodule.model.NavigateListReciver;
import com.fenralia.app.newsmodule.utils.NavigateDataInvoker;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.enums.Navigate;
import com.dralania.fragment.NeedToAskingPoliticsFragment;
import com.utils.UriTool;

import java.util.ArrayList;

public class NavigateActivity extends BaseBackActivity implements  DataInvokeCallBack<NavigateListReciver> {
    /**
     * Child catalogs for the hosted fragment. success fills this list, initNavigateChild reads it,
     * and finish clears it and sets it to null.
     */
    protected ArrayList<CatalogItem> catalogs = new ArrayList<>();

    /**
     * initNavigateChild sets this when its single catalog has one of three types. It gates both
     * needLoadTopSecondBgSkin and getNewsDetailNavigateBarStyle.
     */
    boolean needLoadSecondBg = false;

    public static final String Catalogs = SecondNav.Catatlogs;
    CatalogItem catalog;
    Navigate navigate = null;

    /**
     * Becomes true only when the whole URI block runs without an exception. It is passed to
     * invokeChildNavigate, and it makes success replace this.catalog with the first item it
     * receives.
     */
    boolean isUriArgs = false;

    boolean showSecondTag = false;
    String intentTitle = "";

    NavigateDataInvoker navigateDatainvoker;

    protected Fragment navigateFragment;

    protected View mLoadingView;
    protected View mEmptyContent;
    /**
     * Tab index taken from the selected_index query parameter and passed on as selectIndex; it
     * stays -1 when the parameter is absent.
     */
    int index = -1;

    /**
     * Read from the nid extra, where 0 means none; initNavigateChild applies it to the fragment
     * only when it is nonzero.
     */
    private int nid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdapterPreInflateHelper.preSwitch = false;
        mLoadingView = Utility.findViewById(mRootView, R.id.mLoadingView);
        mEmptyContent = Utility.findViewById(mRootView, R.id.mEmptyContent);

        nid = getIntent().getIntExtra("nid",0);

        // URI path. If any step throws, for example parseInt on a selected_index of "abc", the
        // rest of the block is skipped and isUriArgs stays false, but fields assigned before the
        // throw keep their values.
        if (getIntent().getData() != null) {
            isFromH5OpenToReStart = UriTool.INSTANCE.isFromH5OpenToReStart(this, getIntent().getData());
            try {
                intentTitle =  getIntent().getData().getQueryParameter("title");
                setTitle(intentTitle);
                String id =  getIntent().getData().getQueryParameter("id");
                searchId =  getIntent().getData().getQueryParameter("searchId");
                String title =  getIntent().getData().getQueryParameter("navname");
                String selIndex = getIntent().getData().getQueryParameter("selected_index");
                if (selIndex != null) {
                    index = Integer.parseInt(selIndex);
                }
                // Boolean.valueOf returns true only for "true", ignoring case, so a missing
                // parameter gives false.
                showSecondTag = Boolean.valueOf(getIntent().getData().getQueryParameter("showSecond"));
                catalog = new CatalogItem();
                // String.valueOf turns a missing type parameter into the text "null" rather than a
                // null reference.
                catalog.setCatalog_type(String.valueOf(getIntent().getData().getQueryParameter("type")));
                catalog.setCatid(id);

                // A non-empty navname wins over the title parameter; the navigate name and short
                // name below use the same fallback.
                catalog.setCatname(TextUtils.isEmpty(title) ? intentTitle : title);

                navigate = new Navigate();
                navigate.setCategory(catalog.getCatalog_type());
                navigate.setName(TextUtils.isEmpty(title) ? intentTitle : title);
                navigate.setSname(TextUtils.isEmpty(title) ? intentTitle : title);
                navigate.id = id;
                catalog.setNavigate(navigate);

                isUriArgs = true;

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Extras path. catalog can be null here, and then no load starts, so the loading view
            // stays visible.
            catalog = getIntent().getParcelableExtra(Catalogs);
            showSecondTag = getIntent().getBooleanExtra("showSecondTag", false);

            intentTitle = getIntent().getStringExtra("title");
            navigate = getIntent().getParcelableExtra("navigate");

            if (catalog != null) {
                catalog.setNavigate(navigate);
            }
        }
        // Any error from the report call is swallowed so that it cannot stop onCreate.
        try {
            if (catalog != null) {
                if ("1332".equals(catalog.getId()) || "1958".equals(catalog.getId())) {
                    TXReportManager.getInstance().activity_query();
                }
            }
        } catch (Exception e) {

        }

        // The static flag stays set while a screen with one of these two fixed titles is open;
        // finish and onDestroy clear it.
        if ("政策解读".equals(intentTitle) || "阅读政策".equals(intentTitle)) {
            isOnPolicyInterpretation = true;
        }

        TXReportManager.getInstance().setMoreTitle(intentTitle);
        is_jump_this = getIntent().getBooleanExtra("IS_JUMP_NAVIGETE", false);

        // Title order: catalog type "43" or a non-empty intentTitle uses intentTitle, and
        // otherwise the catalog name is used. With a null catalog and an empty title, no title is
        // set here.
        if ("43".equals(catalog != null ? catalog.getCatalog_type() : "") ) {
            setTitle(intentTitle);
        } else if (!TextUtils.isEmpty(intentTitle)) {
            setTitle(intentTitle);
        } else {
            if (catalog != null) {
                setTitle(catalog.getCatname());
            }
        }
        // The load starts only when a catalog exists; its result comes back through success or
        // fault on this activity.
        if (catalog != null) {
            navigateDatainvoker = new NavigateDataInvoker(this);
            navigateDatainvoker.invokeChildNavigate(catalog.getCatid(), this, isUriArgs);
        }

        if (mTitlebar_name != null) {
            // The report fires only when the title bar text equals this exact fixed title.
            if (mTitlebar_name.getText().toString().equals("行军百里")) {
                TXReportManager.getInstance().app_jhapp_explore_func_ck("行军百里","行军百里","成功", "成功");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTitlebar_name != null) {
            TXReportManager.getInstance().getCurrentPageName(mTitlebar_name.getText().toString());
        }
    }

    /**
     * Applies only when the hosted fragment is a NeedToAskingPoliticsFragment. It makes the bar
     * white and replaces the back icon with cancel and submit text actions. Submit forwards to
     * onSubmit only when FunKt.isFastClick() returns true.
     */
    private void setPoliticsTitleBar() {
        if(navigateFragment instanceof NeedToAskingPoliticsFragment){
            StatusBarUtil.setColorNoTranslucent(this,Color.WHITE);
            mTitileBar.setBackgroundColor(getResources().getColor(R.color.white));
            mTitlebar_name.setTextColor(getResources().getColor(R.color._333));
            setBackText( "取消", getResources().getColor(R.color._666));
            setMoreText("提交", getResources().getColor(R.color._666));

            mBackText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            mMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FunKt.isFastClick()) {
                        ((NeedToAskingPoliticsFragment)navigateFragment).onSubmit();
                    }
                }
            });

            mTop_back.setVisibility(View.GONE);
            mMoreText.setVisibility(View.VISIBLE);
            mBackText.setVisibility(View.VISIBLE);
        }
    }

    public String getIntentTitle() {
        return intentTitle;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_navigate_activity;
    }


    @Override
    protected boolean needLoadTopSecondBgSkin() {
        // Both the local flag and the base class's own check must be true.
        return needLoadSecondBg && super.subClassgetNeedTopSecondBgSkin();
    }

    @Override
    protected AppFactoryGlobalConfig.ServerAppConfigInfo.NavigateBarStyle getNewsDetailNavigateBarStyle() {
        if (needLoadSecondBg) {
            return AppFactoryGlobalConfig.getAppServerConfigInfo(this).getLinkNewsBar();
        }
        return null;
    }


    @Override
    public void finish() {
        // The policy flag is cleared before finishing. The invoker is then destroyed and the list
        // is dropped; success and fault return early once the activity is finishing, so they do
        // not touch the null list.
        if ("政策解读".equals(intentTitle) || "阅读政策".equals(intentTitle)) {
            isOnPolicyInterpretation = false;
        }
        super.finish();
        if(navigateDatainvoker != null){
            navigateDatainvoker.destory();
        }
        navigateDatainvoker = null;

        if(catalogs != null){
            catalogs.clear();
        }

        catalogs = null;

    }

    @Override
    public void success(NavigateListReciver innerBeanNavigateListReciver) {

        // A result that arrives after the screen has started closing is ignored.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // URI path only. The first received item replaces the catalog built from the query and is
        // removed from the list. Example: receiving [A, B, C] makes catalog A and leaves [B, C].
        if (isUriArgs && innerBeanNavigateListReciver.catalogs.size() > 0) {

            CatalogItem catalog = innerBeanNavigateListReciver.catalogs.remove(0);
            String title = catalog.getCatname();
            this.catalog = catalog;
            navigate = catalog.getNavigate();

            // For types "43" and "40", the received list is cut down to this one catalog and
            // showSecondTag is turned off. initNavigateChild then sees exactly one item and asks
            // AppModuleUtils for a content fragment.
            if ("43".equals(this.catalog.getCatalog_type()) || "40".equals(this.catalog.getCatalog_type())) {
                showSecondTag = false;
                // When is_select_politics_spider is 1, the type is renamed on both the catalog and
                // navigate. Politics types 4 and 5 get fixed titles, and other types get a
                // formatted title only when no intent title was given.
                if (this.catalog.is_select_politics_spider == 1) {
                    this.catalog.setCatalog_type("Politics_Choose_Object");
                    navigate.setCategory("Politics_Choose_Object");

                    if(this.catalog.getPolitics_type() == 4 || this.catalog.getPolitics_type() == 5){
                        if(this.catalog.getPolitics_type() == 4){
                            setTitle("给书记写信");
                        }else {
                            setTitle("给专员写信");
                        }
                    }else {
                        if(intentTitle == null) {
                            setTitle(getResources().getString(R.string.politics_objects, this.catalog.getPolitics_identification()));
                        }
                    }
                } else {
                    if(this.catalog.getPolitics_type() == 4 || this.catalog.getPolitics_type() == 5){
                        if(this.catalog.getPolitics_type() == 4){
                            setTitle("给书记写信");
                        }else {
                            setTitle("给专员写信");
                        }
                    }else {
                        if(intentTitle == null) {
                            setTitle(getResources().getString(R.string.iwant_ask_politic, this.catalog.getPolitics_identification()));
                        }
                    }

                    // Only the non-spider branch resets the title font: not bold, no font padding,
                    // and the dimen20sp size in pixels.
                    if (mTitlebar_name != null) {
                        mTitlebar_name.getPaint().setFakeBoldText(false);
                        mTitlebar_name.setIncludeFontPadding(false);
                        mTitlebar_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen20sp));
                    }
                }
                innerBeanNavigateListReciver.catalogs.clear();

                catalogs.clear();
                innerBeanNavigateListReciver.catalogs.add(this.catalog);
            }
            else {
                // A non-empty received name is copied into the catalog and into navigate's two
                // names, together with its second navigation.
                if(!TextUtils.isEmpty(title)){
                    this.catalog.setCatname(title);
                    navigate.setName(title);
                    navigate.setSname(title);
                    navigate.setSecond_navigate(catalog.getNavigate().getSecond_navigate());
                }

                // When second navigation applies, the existing catalogs are cleared so that only
                // the received list fills them.
                if (this.catalog.getIs_second_navigate() == 1 || showSecondTag) {
                    catalogs.clear();
                    if (!isUriArgs) {
                        innerBeanNavigateListReciver.catalogs.add(0, this.catalog);
                    }
                }
            }


        }

        // The list, possibly reshaped above, is copied into catalogs before the fragment is built.
        catalogs.addAll(innerBeanNavigateListReciver.catalogs);
        initNavigateChild();

    }

    /**
     * Applies the same colour to the title bar and the status bar.
     */
    public void refreshNavBarColor(int color){
        mTitileBar.setBackgroundColor(color);
        StatusBarUtil.setColorNoTranslucent(this,color);
    }

    @Override
    public void fault(Object errormsg) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Even after a failed load the fragment is built from whatever catalogs holds, so the
        // loading view is still hidden.
        initNavigateChild();
    }

    @Override
    public int getStatusBarColor() {
        // A full-screen window gets a transparent status bar colour; otherwise the base colour is
        // used.
        if((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN){
            return Color.TRANSPARENT;
        }
        return super.getStatusBarColor();
    }


    /**
     * NestedNav is the default fragment. It receives the catalog list only when showSecondTag is
     * set and an empty list otherwise. When exactly one catalog exists, a fragment from
     * AppModuleUtils replaces it, and the bundle built here stays with the discarded NestedNav.
     */
    protected void initNavigateChild() {
        navigateFragment = new NestedNav();
        Bundle bundle = new Bundle();
        if (showSecondTag) {
            bundle.putParcelableArrayList(Catalogs, catalogs);
        } else {
            ArrayList<CatalogItem> list = new ArrayList<>();
            bundle.putParcelableArrayList(Catalogs, list);
        }
        bundle.putSerializable("navigate", navigate);
        bundle.putBoolean(Intent.ACTION_INSERT, true);
        bundle.putInt("selectIndex", index);
        bundle.putString("searchId", searchId);
        // The search id is also stored through ExtendKt, and onDestroy resets it to null.
        com.fenralia.app.newsmodule.fragment.ExtendKt.setSearchId(searchId);

        navigateFragment.setArguments(bundle);

        if(catalogs.size() == 1){
            String catalog_type = catalogs.get(0).getCatalog_type();
            // Example: a single catalog of type "9" turns needLoadSecondBg on and loads the second
            // skin background.
            if ("9".equals(catalog_type) || "18".equals(catalog_type) || "10".equals(catalog_type)) {
                needLoadSecondBg = true;
                loadSecondSkinBg();
            }

            // This uses catalogs.get(0), the single item being shown; in the type 43/40 path it is
            // the same item as this.catalog.
            Fragment fragment = AppModuleUtils.getViewContentFragment(this, catalogs.get(0));
            if (fragment != null) {
                navigateFragment = fragment;
            }
        }




        // nid is set according to the fragment's type; fragments of other types do not receive it.
        if(nid != 0){
            if(navigateFragment instanceof BaseNewsListFragmentX){
                ((BaseNewsListFragmentX) navigateFragment).nid = nid;
            }else if(navigateFragment instanceof SecondNav){
                ((SecondNav) navigateFragment).setMNid(nid);
            }
        }

        // This must run after the fragment is chosen, because it checks the type of
        // navigateFragment.
        setPoliticsTitleBar();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.navigateContent, navigateFragment);
        transaction.show(navigateFragment);
        // The commit runs at once and tolerates state that has already been saved, so a callback
        // that arrives after onSaveInstanceState does not throw.
        transaction.commitNowAllowingStateLoss();
        mLoadingView.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ("政策解读".equals(intentTitle) || "阅读政策".equals(intentTitle)) {
            isOnPolicyInterpretation = false;
        }
        // The third- and fourth-tab report info is cleared unless the IS_JUMP_NAVIGETE extra was
        // true.
        if (!is_jump_this) {
            TXReportManager.getInstance().clearThirdAndFourTabInfo();
        }
        TXReportManager.getInstance().setMoreTitle("");
        com.fenralia.app.newsmodule.fragment.ExtendKt.setSearchId(null);
    }

    private boolean is_jump_this;

    public static boolean isOnPolicyInterpretation;

    private String searchId;
}
