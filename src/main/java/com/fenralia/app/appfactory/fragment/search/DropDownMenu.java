/*
 * Builds its whole view in code: a 44dp tab bar above a frame that stacks the content, a dim mask
 * and the popup container, in that order, so an open option list lies over the dimmed content.
 * currentTab records the open tab. switchMenu and closeMenu keep the tab colours, popup visibility
 * and mask in step with it. Tabs and popups are matched by index.
 */
package com.fenralia.app.appfactory.fragment.search;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Filter bar over a result list: one tab per filter; tapping a tab opens its option list over the
 * dimmed content, tapping it again (or the dimmed area) closes it. setTabText shows the chosen
 * option on the open tab.
 */
public class DropDownMenu extends LinearLayout {
    private final LinearLayout tabBar;
    private final FrameLayout containerView;
    private final FrameLayout popupContainer;
    private final View maskView;
    /**
     * -1 while no tab is open; otherwise it indexes both tabBar and popupContainer.
     */
    private int currentTab = -1;
    private int textSelectedColor = 0xFF35C5CE;
    private int textUnselectedColor = 0xFF333333;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        containerView = new FrameLayout(context);
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The mask and popup container are added to the frame only in setDropDownMenu.
        maskView = new View(context);
        maskView.setBackgroundColor(0x88000000);
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(v -> closeMenu());
        popupContainer = new FrameLayout(context);
        popupContainer.setBackgroundColor(Color.WHITE);
        popupContainer.setVisibility(GONE);
    }

    /** Builds one tab per name, each opening the view at the same index; contentView fills the rest. */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        // All three containers are emptied, so a second call rebuilds the menu from scratch.
        tabBar.removeAllViews();
        popupContainer.removeAllViews();
        containerView.removeAllViews();
        // popupViews needs at least as many entries as tabTexts; extra popups are ignored.
        for (int i = 0; i < tabTexts.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(textUnselectedColor);
            tab.setText(tabTexts.get(i));
            tab.setOnClickListener(v -> switchMenu(index));
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            View popup = popupViews.get(i);
            popup.setVisibility(GONE);
            popupContainer.addView(popup, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        containerView.addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        containerView.addView(maskView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        containerView.addView(popupContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void switchMenu(int index) {
        if (currentTab == index) {
            closeMenu();
            return;
        }
        // Walks the popups and colours the tab of the same index, so only the chosen pair is shown
        // and highlighted.
        for (int i = 0; i < popupContainer.getChildCount(); i++) {
            popupContainer.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
            ((TextView) tabBar.getChildAt(i)).setTextColor(i == index ? textSelectedColor : textUnselectedColor);
        }
        currentTab = index;
        popupContainer.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
    }

    /** Shows text on the open tab. */
    public void setTabText(String text) {
        // With no tab open, the text is dropped.
        if (currentTab != -1) {
            ((TextView) tabBar.getChildAt(currentTab)).setText(text);
        }
    }

    public void closeMenu() {
        // Only the open tab's colour and popup need resetting, since switchMenu leaves every other
        // pair unselected and hidden.
        if (currentTab != -1) {
            ((TextView) tabBar.getChildAt(currentTab)).setTextColor(textUnselectedColor);
            popupContainer.getChildAt(currentTab).setVisibility(GONE);
        }
        popupContainer.setVisibility(GONE);
        maskView.setVisibility(GONE);
        currentTab = -1;
    }

    public void setTextSelectedColor(int color) {
        // Applies to tabs opened from now on; an already open tab keeps its colour.
        textSelectedColor = color;
    }

    private int dp(int value) {
        // Truncates: for example, 44dp at density 2.625 is 115.5, which gives 115px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
