package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.net.AppfacUserSDK;

import java.time.Duration;

/** Test support: the configuration the splash loads from the server stand-in, put in force as the splash does. */
public final class AppConfig {
    public static void load(Application app) throws InterruptedException {
        DataInvokeUtil.initVariable(app);
        AppfacUserSDK.init(app); // as the home does at its start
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
        for (int i = 0; i < 500 && config[0] == null; i++) idle();
        AppFactoryGlobalConfig.initServerConfig(config[0].orginData.optJSONObject("data"), app);
    }

    /** Lets the network threads answer and runs what they posted to the main thread. */
    public static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
