/*
 * Checks ShareGridDataUtil's list of share targets against the packages that Robolectric's package
 * manager reports as installed. It also checks that SocialShareControl reports an error to its
 * listeners when a share runs with no platform SDK. Packages are installed through the shadow
 * package manager, and initBaseShareGridData then rebuilds the list; initAllowedGridData and
 * getAllowedShareGridData give the allowed subset. The share test goes through an activity start:
 * share launches ShareActivity with a type extra, and only building that activity produces the
 * listener callback.
 */
package com.fenralia.app.share;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import com.fenralia.app.share.model.ShareGridItem;
import com.fenralia.app.share.utils.ShareGridDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTargetListTest {
    /**
     * Robolectric resets the application for each test, so packages installed in one test are not
     * visible in the next.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registers a PackageInfo that carries only a package name, which is enough for the target
     * list to count the package as installed.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        Shadows.shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static List<String> labels(List<ShareGridItem> items) {
        List<String> out = new ArrayList<>();
        for (ShareGridItem item : items) out.add(item.label);
        return out;
    }

    @Test
    public void onlyInstalledPlatformsAreOfferedAndCopyLinkAlways() {
        ShareGridDataUtil util = new ShareGridDataUtil();
        util.initBaseShareGridData(context);
        // With nothing installed, copy link is the only target offered.
        assertEquals(List.of("复制链接"), labels(util.BaseShareGridData));

        install(SocialShareControl.WEIXIN_PKG_NAME);
        install(SocialShareControl.QQ_PKG_NAME);
        util.initBaseShareGridData(context);
        // This is called twice on purpose: the second rebuild must replace the list, not append to
        // it.
        util.initBaseShareGridData(context); // rebuilding gives no duplicates
        assertEquals(List.of("微信", "朋友圈", "QQ", "QQ空间", "复制链接"), labels(util.BaseShareGridData));

        util.initAllowedGridData(context);
        // Unlike the base list, the allowed list puts 朋友圈 before 微信 and leaves out 复制链接.
        assertEquals(List.of("朋友圈", "微信", "QQ", "QQ空间"), labels(util.getAllowedShareGridData()));
    }

    @Test
    public void removeAndLikeTouchOnlyTheFirstMatchingLabel() {
        install(SocialShareControl.WEIBO_PKG_NAME);
        ShareGridDataUtil util = new ShareGridDataUtil();
        util.initBaseShareGridData(context);
        // The like count lands on the first item labelled 微博, which is at index 0 because it is
        // the only installed platform and copy link comes last.
        util.initLike("微博", 1, 12L);
        assertEquals(12L, util.BaseShareGridData.get(0).getSupportCount());
        util.removeGridItem("微博");
        assertEquals(List.of("复制链接"), labels(util.BaseShareGridData));
    }

    @Test
    public void aShareWithNoPlatformSdkReportsAnError() {
        final int[] failed = {0};
        SocialShareControl.SocialShareListener listener = new SocialShareControl.SocialShareListener() {
            @Override public void shareComplete(int type, java.util.HashMap<String, Object> data) { }
            @Override public void shareError(int type, String err) { failed[0] = type; }
            @Override public void shareCancel(int type) { }
        };
        SocialShareControl.listeners.add(listener);
        try {
            android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
            // The share type 13 is carried through unchanged: first as the intent's "type" extra,
            // then as the type passed to shareError.
            SocialShareControl.share(activity, 13, new SocialShareInfo("https://example.org/a", "t", "c", null));
            android.content.Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(13, started.getIntExtra("type", 0));
            // Setting up ShareActivity with the captured intent runs its start-up, and that is
            // where the error reaches the listener.
            org.robolectric.Robolectric.buildActivity(com.pelnelix.ventures.share.login.ShareActivity.class, started).setup();
            assertEquals(13, failed[0]);
        } finally {
            // listeners is static, so it is cleaned up in finally to keep this listener from
            // hearing shares in later tests.
            SocialShareControl.listeners.remove(listener);
        }
    }
}
