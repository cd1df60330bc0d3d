/*
 * Builds a tab strip over a view pager whose pages are one content fragment per child item of the
 * catalog passed in under "catalog". initArgs fills childNavigates and the style fields from that
 * catalog, and initView then relies on them to colour the tabs, create the pages, size the strip
 * once it is laid out and report each page switch. Selection, unselection and hidden-state changes
 * are passed on to every page fragment. showContent applies the background colour and runs at most
 * once per attach, from onResume or after a delay from choosed.
 */
package com.fenralia.app.newsmodule.fragment.navigate;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quaroTo.TXReportManager;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.widget.RadioGroupX;
import com.fenralia.app.fbnavsk.SecondFloorHandlerKt;
import com.fenralia.app.model.OnVideoPause;
import com.fenralia.app.model.fragment.INaviateState;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.utils.AppModuleUtils;
import com.fenralia.app.nav2.fragment.HqyNavFragment;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 三级导航
 */
public class HammerNavigateSub extends HqyNavFragment implements INaviateState, IHammerNavigate4LBS, RadioGroupX.LayoutComplete {
    /**
     * Style values copied from the catalog's three-navigate settings by
     * parseGrandChildNavigateStyle.
     */
    protected int navigateHeight;
    protected String background_color;
    protected int navigate_show_selected_type;
    protected String navigate_show_selected_color;

    protected int navigate_show_unselected_type;
    protected String navigate_show_unselected_color;

    /**
     * Layout mode from the settings; fullScreenSize compares it with Mode_Rect.
     */
    int currentMode = 1;
    /**
     * Gap in dp used on each side of a title when sizing the tab strip.
     */
    protected int spacing = 20;
    final int Mode_Text = 1;
    final int Mode_Img = 2;
    final int Mode_Rect = 3;

    private CusSlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private View tabbg;

    CatalogItem catalogItem;
    int checkedColor;
    List<CatalogItem> childNavigates;
    private ArrayList<Fragment> fragments;
    /**
     * Index of the last selected page, reported as the "from" tab on the next switch.
     */
    private int currentPos = 0;


    @Override
    public int getLayoutResID() {
        return R.layout.fragment_third_navigate;
    }

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.tabLayout);
        tabbg = findViewById(R.id.tabbg);
        viewPager = findViewById(R.id.viewPager);
        if (childNavigates != null && childNavigates.size() > 0) {

            try {
                // An unparsable colour string throws here and ends the try block, so the later
                // style steps, including the tab padding, are skipped for that case.
                if (!TextUtils.isEmpty(navigate_show_selected_color)) {
                    tabLayout.setIndicatorColor(Color.parseColor(navigate_show_selected_color));
                    tabLayout.setTextSelectColor(Color.WHITE);
                }
                if (!TextUtils.isEmpty(navigate_show_unselected_color)) {
                    tabLayout.setTextUnselectColor(Color.parseColor(navigate_show_unselected_color));
                }
                // A spacing of 0 can come from the settings, for example a show spacing of 2
                // divided by 3 and truncated, so it is reset to the 20 dp default.
                if (spacing == 0) {
                    spacing = 20;
                }
               tabLayout.setTabPadding(DisplayUtils.INSTANCE.dp2px(requireContext(),4));

            } catch (Exception e) {
            }

            ArrayList<String> titles = new ArrayList<>();
            fragments = new ArrayList<>();
            // Titles and fragments are added in the same pass and null children are skipped in
            // both, so the two lists stay index-aligned for the adapter.
            for (int i = 0; i < childNavigates.size(); i++) {

                if (childNavigates.get(i) != null) {
                    titles.add(childNavigates.get(i).getName());
                    fragments.add(AppModuleUtils.getViewContentFragment(getActivity(),childNavigates.get(i)));
                }
            }

            // Hides the strip when every child was null, since there is nothing to page through.
            if (fragments.size() == 0) {
                tabLayout.setVisibility(View.GONE);

            } else {

                TextPaint textPaint = new TextPaint();
                textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dimen17));
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < titles.size(); i++) {
                    stringBuilder.append(titles.get(i));
                }
                // Estimates the combined width of all titles by measuring them as one string at
                // the dimen17 text size, then adds dimen5.
                float width = textPaint.measureText(stringBuilder.toString()) + getResources().getDimension(R.dimen.dimen5);

                // Adds two gaps per title; with 4 titles, spacing 20 and density 2, dp2px gives
                // 40.5 px and the total adds 4 * 2 * 40.5 = 324 px.
                float textWidth = width + (titles.size() * 2 * dp2px(spacing));
                // Runs after layout so that tabLayout.getWidth() returns the measured width rather
                // than 0.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
                        // Titles that do not fit make the strip full width, with side padding
                        // equal to dimen12 minus one gap, and that padding is applied only when it
                        // is positive.
                        if (tabLayout.getWidth() < textWidth) {
                            layoutParams.width= ViewGroup.LayoutParams.MATCH_PARENT;
                            float padding = getResources().getDimension(R.dimen.dimen12);
                            int realPading = (int) (padding - dp2px(spacing));
                            if (realPading>0){
                                tabLayout.setPadding(realPading,0,realPading,0);
                            }
                        }else{

                            // When the titles fit, the free width is split into 2n+2 equal parts;
                            // for width 1000, titles 400 and n = 4 that gives 600 / 10 = 60 px per
                            // part, and the strip shrinks to 1000 - 120 = 880 px.
                            float paddingAndSpace = (tabLayout.getWidth() - width) / ((titles.size()*2)+2);
                            float realWidth = tabLayout.getWidth() - (paddingAndSpace*2);
                            spacing = Utility.px2DP(getContext(), paddingAndSpace);
                            layoutParams.width = (int) realWidth;
                        }
                        tabLayout.setLayoutParams(layoutParams);
                    }
                });



                PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragments, titles);
                viewPager.setAdapter(pagerAdapter);
                // Keeps about half the pages alive on each side; 5 pages give 5 / 2 + 1 = 3.
                viewPager.setOffscreenPageLimit(fragments.size() / 2 + 1);

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Reports the switch from the previous tab to the new one with 1-based
                        // positions, before currentPos is moved to the new page.
                        TXReportManager.getInstance().app_jhapp_paper_thirdtab_switch(catalogItem.getName(), titles.get(currentPos), "" + (currentPos + 1),
                                titles.get(position), "" + (position + 1), "否");
                        currentPos = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
                tabLayout.setViewPager(viewPager);
                // Starts on the first tab; currentPos is 0 to match.
                tabLayout.setCurrentTab(0);
                tabLayout.setVisibility(View.VISIBLE);
            }
        } else {
            tabLayout.setVisibility(View.GONE);
        }

    }

     /**
      * Adds 0.5 for rounding when the caller casts; 20 dp at density 3 gives 60.5.
      */
     private float dp2px(int dp) {//将dp转化为px，用于控件大小设置
        return ( dp * (getResources().getDisplayMetrics().density)) + 0.5f;
    }



    @Override
    protected void initArgs() {
        super.initArgs();
        // Child items are taken only when the catalog has a non-empty list, so childNavigates
        // stays null otherwise and initView hides the strip.
        catalogItem = getFragmentArguments().getParcelable("catalog");
        if (catalogItem != null && catalogItem.getCatalogItems() != null && catalogItem.getCatalogItems().size() > 0) {
            childNavigates = catalogItem.getCatalogItems();
        }

        if (childNavigates != null && childNavigates.size() > 0) {
            parseGrandChildNavigateStyle(catalogItem);
        }


    }

    protected void parseGrandChildNavigateStyle(CatalogItem catalogItem) {
        if (catalogItem.getNavigate() != null) {
            if (catalogItem.getNavigate().getThree_navigate() != null) {
                navigateHeight = catalogItem.getNavigate().getThree_navigate().getHeight();
                currentMode = catalogItem.getNavigate().getThree_navigate().getThree_navigate_type();
                background_color = catalogItem.getNavigate().getThree_navigate().getBackground_color();
                // The configured show spacing is divided by 3 and truncated, so 60 becomes a
                // spacing of 20.
                spacing = (int) (catalogItem.getNavigate().getThree_navigate().getNavigate_show_spacing() / 3f);

                // Both colours start from the server config colour and are overridden only by the
                // matching types below.
                navigate_show_selected_color = navigate_show_unselected_color = AppFactoryGlobalConfig.getAppServerConfigInfo(getActivity()).getColor();
                if (catalogItem.getNavigate().getThree_navigate().getNavigate_show_unselected() != null) {
                    navigate_show_unselected_type = catalogItem.getNavigate().getThree_navigate().getNavigate_show_unselected().getType();
                    // Unselected type 2 uses its own colour; other types keep the server colour.
                    if (navigate_show_unselected_type == 2) {
                        navigate_show_unselected_color = catalogItem.getNavigate().getThree_navigate().getNavigate_show_unselected().getColor();
                    }
                }

                if (catalogItem.getNavigate().getThree_navigate().getNavigate_show_selected() != null) {
                    navigate_show_selected_type = catalogItem.getNavigate().getThree_navigate().getNavigate_show_selected().getType();
                    // Selected type 1 copies the unselected colour and type 3 uses its own, while
                    // any other type keeps the server colour; unselected is resolved first so type
                    // 1 sees its final value.
                    if (navigate_show_selected_type == 1) {
                        navigate_show_selected_color = navigate_show_unselected_color;
                    } else if (navigate_show_selected_type == 3) {
                        navigate_show_selected_color = catalogItem.getNavigate().getThree_navigate().getNavigate_show_selected().getColor();
                    }
                }

            }
        }
    }

    @Override
    protected void initOther() {
        super.initOther();
    }


    @Override
    public void choosed() {
        try {
            // Passes the selection on to each page that implements INaviateState; the catch also
            // covers the case where fragments was never built.
            for (Fragment vframe : fragments
            ) {
                if (vframe != null && vframe instanceof INaviateState) {
                    ((INaviateState) vframe).choosed();
                }

            }
        } catch (Exception e) {

        }
        if (getActivity() == null) return;
        // The first selection before content has been shown schedules showContent after 500 ms on
        // the root view.
        if (!checkInited) {
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {

                    showContent();
                }
            }, 500);
        }

    }

    @Override
    public void unChosoed() {

        try {
            // Mirrors choosed, passing the unselection on to each page that implements
            // INaviateState.
            for (Fragment vframe : fragments
            ) {
                if (vframe != null && vframe instanceof INaviateState) {
                    ((INaviateState) vframe).unChosoed();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        try {
            // Pages are not told directly when this fragment is hidden or shown, so the hidden
            // flag is passed on to each one here.
            for (Fragment vframe : fragments
            ) {
                if (vframe != null) {
                    vframe.onHiddenChanged(hidden);
                }

            }
        } catch (Exception e) {
        }
    }

    @Override
    public void replaceLBSFragment(CatalogItem item, Fragment old, Fragment new_frag) {
        try {
            if (fragments != null && new_frag != null) {
                // Switches to the first page whose fragment class name matches that of new_frag;
                // item and old are not used.
                for (int i = 0; i < fragments.size(); i++) {

                    if (fragments.get(i) != null) {

                        if (new_frag.getClass().getCanonicalName().equals(fragments.get(i).getClass().getName())) {
                            viewPager.setCurrentItem(i);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    protected void addItems() {

    }

    protected void removeOld() {
    }


    boolean attached = false;

    @Override
    public void onResume() {
        super.onResume();
        // Shows content once per attach, when this navigate has been chosen before or is the first
        // navigate.
        if (!attached && (hadChoosed || navigateIndex == 0)) {
            showContent();
        }
    }


    boolean checkInited = false;

    /**
     * Sets both flags so that neither onResume nor choosed runs this again.
     */
    private void showContent() {
        if (getActivity() == null) return;
        attached = true;
        checkInited = true;

        setNavigateBgColor();
        removeOld();
        addItems();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the catalog under the same key that initArgs reads.
        outState.putParcelable("catalog", catalogItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        removeOld();
        super.onDestroy();
    }


    /**
     * Falls back to white on any parse failure of background_color, including a null string.
     */
    public final void setNavigateBgColor() {
        int bg_color;
        try {
            bg_color = Color.parseColor(background_color);
        } catch (Exception e) {
            bg_color = getResources().getColor(R.color.white);
        }
        setNavigateBgColor(bg_color);
    }

    public final void setNavigateBgColor(int color) {
        tabbg.setBackgroundColor(color);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tags the root view with this fragment so that code holding only the view can get back to
        // it.
        view.setTag(R.id.thirdNavTag, this);
        SecondFloorHandlerKt.navPaddingTopMatch(this);
    }

    @Override
    public void fullScreenSize(boolean full_sceen) {
        // Only Mode_Rect sets handled, and only on the first call; full_sceen itself is not read.
        if (currentMode == Mode_Rect) {
            if (!handled) {
                handled = true;
            }
        }

    }

    boolean handled = false;
    boolean isContainsShanshiping = false;

    @Override
    public void onPause() {
        // When isContainsShanshiping is set, posts OnVideoPause on the default EventBus before the
        // pause goes through.
        if (isContainsShanshiping) {
            EventBus.getDefault().post(new OnVideoPause());
        }
        super.onPause();
    }

    /**
     * Uses the lists it is given, so page count and titles follow the fragments and titles lists
     * built in initView, which share their indices.
     */
    static class PagerAdapter extends FragmentPagerAdapter {

        public ArrayList<Fragment> fragments;
        public ArrayList<String> strings;

        public PagerAdapter(FragmentManager fragmanager, ArrayList<Fragment> fragments, ArrayList<String> titles) {
            super(fragmanager);
            this.fragments = fragments;
            this.strings = titles;

        }

        @NonNull
        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return strings.get(position);
        }
    }

}
