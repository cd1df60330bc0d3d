package com.ralrevo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenralia.app.appfactory.activity.sign.PermissionAuthActivity;
import com.fenralia.app.appfactory.dexapplication.AppInit;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import sun.misc.Unsafe;

/**
 * What the screens' tests share: the configuration the splash loads from the server stand-in, a first start's way past its
 * consent, phone-state question and trial check, and waiting for the main looper.
 */
public final class StandInApp {
    private StandInApp() {
    }

    /** Loads api/configuration as the splash does and keeps it as the app's configuration, then starts the image loader. */
    public static void loadConfiguration(Application app) throws Exception {
        loadServerConfig(app);
        // What the splash does next with the configuration: the image loader and its default loading picture.
        AppInit.loadServerDefaultLoadingImage(app);
    }

    /** Loads api/configuration as the splash does and keeps it as the app's configuration. */
    public static void loadServerConfig(Application app) throws Exception {
        retrofitAnswersOnTheMainThread();
        forgetClickGuards();
        DataInvokeUtil.initVariable(app);
        final BaseMessageReciver[] config = new BaseMessageReciver[1];
        DataInvokeUtil.getServerAppConfig(app, new LoadNetworkBack<BaseMessageReciver>() {
            @Override
            public void Success(BaseMessageReciver data) {
                config[0] = data;
            }

            @Override
            public void Failure(Object obj) {
            }
        }, new BaseMessageReciver());
        for (int i = 0; i < 500 && config[0] == null; i++) idle(1);
        AppFactoryGlobalConfig.initServerConfig(config[0].orginData.optJSONObject("data"), app);
    }

    /**
     * Retrofit hands its answers to the main looper, as on Android: its platform check reads java.vm.name, which on
     * the test JVM is not Dalvik, and then it answers on the network thread, racing the main thread over the views.
     */
    private static void retrofitAnswersOnTheMainThread() throws Exception {
        Class<?> platform = Class.forName("retrofit2.Platform");
        Field held = platform.getDeclaredField("PLATFORM");
        held.setAccessible(true);
        if (held.get(null).getClass() != platform) return;
        Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
        android.setAccessible(true);
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        unsafe.putObject(unsafe.staticFieldBase(held), unsafe.staticFieldOffset(held), android.newInstance());
    }

    /**
     * The double-tap guards keep the time of the last tap in a static field; the test clock starts over in each test,
     * so a tap of an earlier test would make the first tap of the next one look like a double tap.
     */
    public static void forgetClickGuards() throws Exception {
        for (String owner : new String[]{"com.fenralia.app.assembly.util.FunKt", "com.fenralia.app.assembly.clickutils.NoDoubleClickUtils",
                "com.fenralia.app.newsmodule.utils.ComponentClickUtils", "com.fenralia.app.newsmodule.utils.NewsItemClickUtils",
                "com.luck.picture.lib.tools.DoubleUtils"}) {
            Field guard = Class.forName(owner).getDeclaredField("lastClickTime");
            guard.setAccessible(true);
            guard.setLong(null, 0L);
        }
    }

    /** Lets the network threads answer and runs what they hand to the main looper, n times. */
    public static void idle(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The shown TextView under root whose text is the given text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits, a bounded while, until the text shows under root; the TextView showing it (asserted). */
    public static TextView awaitText(View root, String text) throws InterruptedException {
        for (int i = 0; i < 300 && findText(root, text) == null; i++) idle(1);
        TextView found = findText(root, text);
        assertNotNull("not shown: " + text, found);
        return found;
    }

    /** Waits, a bounded while, until the condition holds (asserted). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        await("the awaited condition never held", done);
    }

    /** Waits, a bounded while, until the condition holds (asserted, with the message given). */
    public static void await(String message, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) idle(1);
        assertTrue(message, done.getAsBoolean());
    }

    /** Waits, a bounded while, until the activity has started another screen; its intent (asserted). */
    public static Intent awaitStarted(Activity from) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 500 && (started = shadowOf(from).getNextStartedActivity()) == null; i++) idle(1);
        assertNotNull("nothing was opened", started);
        return started;
    }

    /** A first start's splash, its consent given, past the phone-state question and the trial check. */
    public static ActivityController<HomeActivity> consentedFirstStart() throws Exception {
        ActivityController<HomeActivity> splash = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_known).performClick();
        putOffThePhoneQuestion();
        passTheCheck(splash.get());
        return splash;
    }

    /** The start's phone-state question, put off once the configuration has landed (the start then goes on to the check). */
    public static void putOffThePhoneQuestion() throws Exception {
        await("no configuration", () -> AppFactoryGlobalConfig.getAppServerConfigInfo(null, false).orginData != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** The trial check comes up: the splash gets its pass (1002, RESULT_OK, as PermissionAuthActivity returns it on success) and goes on 1.5 s later. */
    public static void passTheCheck(HomeActivity splash) throws Exception {
        Intent check = awaitStarted(splash);
        assertEquals(PermissionAuthActivity.class.getName(), check.getComponent().getClassName());
        shadowOf(splash).receiveResult(check, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }
}
