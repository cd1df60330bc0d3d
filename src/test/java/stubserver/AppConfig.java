package stubserver;

import android.app.Application;

import com.fenralia.app.newsmodule.fragment.baoliao.api.FacadeApi;
import com.fenralia.app.model.news.OtherConfigReceiver;
import com.fenralia.app.model.utils.OtherConfigUtil;
import com.fenralia.app.newsmodule.fragment.baoliao.api.MemberApi;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.NewDeviceException;
import com.fenralia.app.user.controller.SignInController;
import com.fenralia.app.user.interfaces.ISignInStateResult;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.user.net.AppfacUserSDK;
import com.quaroTo.TXReportManager;
import com.ralrevo.app.StandInApp;
import com.zalsatia.media.player.utils.cache.PreloadManager;
import com.zalsatia.media.player.utils.cache.ProxyVideoCacheManager;
import com.zalsatia.media.player.utils.cache.XPlayerPreloadManager;
import com.danikula.videocache.HttpProxyCacheServer;

import xyz.doikki.videoplayer.player.VideoViewManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/** Test support: the configuration the splash loads from the server stand-in, put in force as the splash does. */
public final class AppConfig {
    public static void load(Application app) throws Exception {
        forgetServices();
        DataInvokeUtil.initVariable(app);
        AppfacUserSDK.init(app); // as the home does at its start
        StandInApp.loadServerConfig(app);
    }

    /** The other configuration, loaded and put in force as the splash does: the member service's address comes with it. */
    public static void loadOtherConfig(Application app) throws Exception {
        final boolean[] loaded = new boolean[1];
        DataInvokeUtil.getOtherConfig(new LoadNetworkBack<OtherConfigReceiver>() {
            @Override public void Success(OtherConfigReceiver data) { OtherConfigUtil.INSTANCE.init(data, app); loaded[0] = true; }
            @Override public void Failure(Object obj) { loaded[0] = true; }
        }, new OtherConfigReceiver());
        for (int i = 0; i < 300 && !loaded[0]; i++) idle();
    }

    /**
     * The services the app builds once per process from the configuration's addresses (user sign-in, facade
     * counts, the member service) and the double-tap guards are forgotten, so the next use builds them for the server of the test at hand: call at the end of
     * a test that used them, as a new process would start. The event bus's main-thread poster is emptied too: a test
     * that ends with its message still queued leaves it marked busy once the test looper is cleared, and no later
     * event would reach a screen.
     */
    public static void forgetServices() throws Exception {
        for (String name : new String[]{"userApi", "spiderApi"}) set(AppfacUserSDK.class, name);
        for (String name : new String[]{"spiderCmsApi", "spiderCmsApiJson"}) set(FacadeApi.class, name);
        StandInApp.forgetClickGuards();
        set(MemberApi.class, "memberApi"); // the member service (scan-to-login, service navigation)
        set(TXReportManager.class, "sInstance"); // the usage reports the app's start starts, with the position and tabs they keep
        // the video cache's proxy and the preloads kept with it: a video an earlier test preloaded would play from that proxy
        HttpProxyCacheServer proxy = (HttpProxyCacheServer) field(ProxyVideoCacheManager.class, "sharedProxy").get(null);
        if (proxy != null) proxy.shutdown();
        set(ProxyVideoCacheManager.class, "sharedProxy");
        set(XPlayerPreloadManager.class, "sPreloadManager");
        set(PreloadManager.class, "sInstance");
        // the players' factory the app's start sets (AppInit.initOther) and the players kept by tag: each test starts as a new process does
        set(VideoViewManager.class, "sConfig");
        set(VideoViewManager.class, "sInstance");
        // the user read last is kept in memory: the next test's store (empty, as the test host gives each test its own) is read again
        UserInfo.userinfo = null;
        UserInfo.userInfoStr = null;
        Object poster = field(EventBus.class, "mainThreadPoster").get(EventBus.getDefault());
        synchronized (poster) {
            Object queue = field(poster.getClass(), "queue").get(poster);
            synchronized (queue) {
                field(queue.getClass(), "head").set(queue, null);
                field(queue.getClass(), "tail").set(queue, null);
            }
            field(poster.getClass(), "handlerActive").setBoolean(poster, false);
        }
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The configuration kept in memory is forgotten, as a new process starts without one (a first start's splash finds none). */
    public static void forgetConfiguration() throws Exception {
        Field held = AppFactoryGlobalConfig.class.getDeclaredField("serverAppConfigInfo");
        held.setAccessible(true);
        Object config = held.get(null), fresh = new AppFactoryGlobalConfig.ServerAppConfigInfo();
        for (Field f : AppFactoryGlobalConfig.ServerAppConfigInfo.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            f.set(config, f.get(fresh));
        }
        AppFactoryGlobalConfig.isLoadCachedData = false;
    }

    /** Signs the stand-in's user in with mobile and password, as the password login does, and waits until the app keeps the user. */
    public static void signIn(Application app, String mobile, String password) throws InterruptedException {
        UserInfo.loginOut(app); // a user an earlier test left signed in would pass for this one
        SignInController signIn = new SignInController();
        signIn.autoSaveUserInfo = true;
        signIn.login(mobile, "appfactory_mobile", password, null, null, "device-1", "test", "", new ISignInStateResult<UserInfo>() {
            @Override public void loginFailed(String reason) { }
            @Override public void loginSuccess(UserInfo userInfo) { }
            @Override public void userExpired(String reason) { }
            @Override public void newDevice(NewDeviceException e) { }
        });
        for (int i = 0; i < 500 && !UserInfo.isLogin(app); i++) idle();
        if (!UserInfo.isLogin(app)) throw new AssertionError("not signed in");
    }

    private static void set(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Lets the network threads answer and runs what they posted to the main thread. */
    public static void idle() throws InterruptedException {
        StandInApp.idle(1);
    }
}
