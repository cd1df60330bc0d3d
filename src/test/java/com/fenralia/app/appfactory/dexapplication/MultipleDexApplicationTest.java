package com.fenralia.app.appfactory.dexapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class MultipleDexApplicationTest {
    /** The manifest's application has run its onCreate whole: the store and the SDKs are up. */
    @Test
    public void startUpLeavesTheStoreAndTheSdksReady() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MultipleDexApplication);
        MMKV.mmkvWithID("HOME_REFRESH_DATA").encode("page", 1);
        assertEquals(1, MMKV.mmkvWithID("HOME_REFRESH_DATA").decodeInt("page"));
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(x.app());
        ARouter.getInstance().navigation(Runnable.class);
        app.onTerminate();
    }
}
