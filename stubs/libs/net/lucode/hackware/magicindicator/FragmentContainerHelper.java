// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): drives attached MagicIndicators for fragment switching without a ViewPager, animating from the last selected index.
package net.lucode.hackware.magicindicator;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class FragmentContainerHelper {
    private final List<MagicIndicator> mMagicIndicators = new ArrayList<>();
    private ValueAnimator mScrollAnimator;
    private int mLastSelectedIndex;
    private int mDuration = 150;

    public void attachMagicIndicator(MagicIndicator magicIndicator) {
        mMagicIndicators.add(magicIndicator);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    /** Selects index and animates the indicators there from the last selected index. */
    public void handlePageSelected(int selectedIndex) {
        if (mLastSelectedIndex == selectedIndex) return;
        if (mScrollAnimator != null) mScrollAnimator.cancel();
        for (MagicIndicator indicator : mMagicIndicators) indicator.onPageSelected(selectedIndex);
        // An interrupted animation restarts from the last selected index, not from where the line
        // had got to as in the library, and no scroll-state changes are sent.
        final float from = mLastSelectedIndex;
        mLastSelectedIndex = selectedIndex;
        mScrollAnimator = ValueAnimator.ofFloat(from, selectedIndex).setDuration(mDuration);
        mScrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mScrollAnimator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            int position = (int) Math.floor(value);
            for (MagicIndicator indicator : mMagicIndicators) indicator.onPageScrolled(position, value - position, 0);
        });
        mScrollAnimator.start();
    }
}
