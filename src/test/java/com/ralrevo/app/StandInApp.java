package com.ralrevo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenralia.app.appfactory.dexapplication.AppInit;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import java.time.Duration;

/** What the screens' tests share: the configuration the splash loads from the server stand-in, and waiting for the main looper. */
public final class StandInApp {
    private StandInApp() {
    }

    /** Loads api/configuration as the splash does and keeps it as the app's configuration, then starts the image loader. */
    public static void loadConfiguration(Application app) throws InterruptedException {
        loadServerConfig(app);
        // What the splash does next with the configuration: the image loader and its default loading picture.
        AppInit.loadServerDefaultLoadingImage(app);
    }

    /** Loads api/configuration as the splash does and keeps it as the app's configuration. */
    public static void loadServerConfig(Application app) throws InterruptedException {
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
}
