/*
 * Lists the languages kept in a `Language` map, whose keys are locale codes and whose values are
 * display names, and switches the app to the chosen one. Tapping the entry that matches the system
 * locale just closes the screen. Tapping any other entry opens a confirm dialog. Confirming saves
 * the language, rebuilds the localized context, and fetches the server configuration while a
 * non-cancelable progress dialog is shown. On success the new config is cached and applied, and
 * the home screen restarts in a fresh task. If the response state is false, or the request fails
 * or returns other data, the app schedules its own relaunch and kills the process.
 */
package com.fenralia.app.appfactory.activity.setting;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.cache.AppConfig;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.ContextWrapperX;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.assembly.views.ImageButtonX;
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail;
import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.model.interfaces.InterfaceLayout;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.newsmodule.utils.KillMusicUtils;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.model.Language;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.reslib.util.HomePageEntrance;
import com.fenralia.app.reslib.view.SimpleDialog;
import com.tencent.mmkv.MMKV;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LanguageChooseActivity extends BaseBackActivity4NoDetail implements AdapterView.OnItemClickListener {

    protected ListView languageList;
    protected LanguageListAdapter languageListAdapter;
    List<String> languageListArray;
    Language language;

    /**
     * Locale key of the last tapped row. The confirm dialog's `onClick` reads it, so it must be
     * set before the dialog is shown.
     */
    String choose;

    SimpleDialog simpleDialog;

    /**
     * Context wrapped with the newly chosen locale, passed to `DataInvokeUtil.initVariable`.
     */
    Context contextWrapper;

    @Override
    public int getLayoutResID() {
        return R.layout.aappfactory_activity_languagechoose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_language_choose);
        setContentData();
    }

    protected void setContentData() {
        languageList = Utility.findViewById(mRootView, R.id.languageList);
        languageList.setOnItemClickListener(this);
        language = new Language(this);
        // The array is sized to the key count so `toArray` fills it rather than allocating a new
        // one. The row order follows the map's key iteration order.
        String[] empty = new String[language.getLanguageMap().keySet().size()];
        languageListArray = Arrays.asList(language.getLanguageMap().keySet().toArray(empty));
        languageListAdapter = new LanguageListAdapter(this);
        languageListAdapter.setListContentData(languageListArray);
        languageList.setAdapter(languageListAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        choose = languageListAdapter.getItem(position);
        // The system locale is compared case-insensitively. For example, a system locale of
        // `zh_CN` gives "zh_cn", so a key "zh_CN" matches and the screen simply closes. The
        // comparison is against the system locale, not the language saved by the app.
        String locationString = ContextWrapperX.getSystemLocale(getResources().getConfiguration()).toString().toLowerCase(Locale.ENGLISH);
        if (choose.toLowerCase(Locale.ENGLISH).equals(locationString)) {
            finish();
        } else {
            // The dialog receives the display name (the map value), not the key, because it fills
            // text shown to the user.
            showSureDialog(language.getLanguageMap().get((this.languageListAdapter.getItem(position))));
        }
    }

    protected void showSureDialog(String choice) {
        // The dialog is created once and reused on later taps. `setLanguageChoose` runs after
        // `show()`, which works because the views are already looked up in the constructor.
        if (languageChooseDialg == null) {
            languageChooseDialg = new LanguageChooseDialg(this);
        }
        languageChooseDialg.setCancelable(true);
        languageChooseDialg.show();
        languageChooseDialg.setLanguageChoose(choice);
    }

    LanguageChooseDialg languageChooseDialg;

    class LanguageChooseDialg extends Dialog implements View.OnClickListener {
        TextView app_language_choose_title, language_choose_current, cancel;

        /**
         * Each string resource holds a `*` placeholder, which is replaced by the display name.
         */
        void setLanguageChoose(String cName) {
            app_language_choose_title
                    .setText(getResources().getString(R.string.app_language_choose_title).replace("*", cName));
            language_choose_current
                    .setText(getResources().getString(R.string.language_choose_current).replace("*", cName));
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Drawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            getWindow().setBackgroundDrawable(colorDrawable);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(lp);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }

        public LanguageChooseDialg(Context context) {
            super(context);
            this.setContentView(R.layout.language_change_dialog);
            app_language_choose_title = Utility.findViewById(getWindow(), R.id.app_language_choose_title);
            language_choose_current = Utility.findViewById(getWindow(), R.id.language_choose_current);
            cancel = Utility.findViewById(getWindow(), R.id.cancel);
            cancel.setOnClickListener(this);
            language_choose_current.setOnClickListener(this);
            cancel.getPaint().setFakeBoldText(true);
        }

        @Override
        public void show() {
            super.show();
        }

        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (R.id.language_choose_current == vId) {
                // The key is split at underscores, and the region part is upper-cased. For
                // example, "en_us" becomes value1 "en", value2 "us", and the stored language
                // "en_US". This relies on the key containing at least one underscore.
                String[] split = choose.split("_");
                String value1 = split[0];
                String value2 = split[1];

                String language = value1 + "_" + value2.toUpperCase();

                // The language is saved before the context is rebuilt and the config is fetched,
                // so a restart on failure still starts with the new language.
                new AppConfig(LanguageChooseActivity.this).setAppLanguage(language);

                contextWrapper = ContextWrapperX.changeLanguage(getApplicationContext(), value1, value2, false);
                DataInvokeUtil.initVariable(contextWrapper);

                getNewLanguageConfig();
            } else if (R.id.cancel == vId) {
                dismiss();
            }
        }
    }

    protected void getNewLanguageConfig() {
        // Created once; not cancelable, so the user cannot leave while the config request is
        // running.
        if (this.simpleDialog == null) {
            this.simpleDialog = new SimpleDialog(this);
            this.simpleDialog.setCancelable(false);
        }

        simpleDialog.updateText(R.string.app_is_switch_language);
        simpleDialog.show();

        DataInvokeUtil.getServerAppConfig(this, new LoadNetworkBack<BaseMessageReciver>() {
                    @Override
                    public void Success(BaseMessageReciver model) {
                        if (model.state) {
                            // The full raw response is cached under `CACHE_CONFIGURATION`. Only
                            // its `data` object initializes the global config.
                            MMKV.defaultMMKV().putString("CACHE_CONFIGURATION", model.orginData.toString());
                            AppFactoryGlobalConfig.initServerConfig(model.orginData.optJSONObject("data"), LanguageChooseActivity.this.getApplicationContext());
                            // The splash image URL is read from the freshly initialized config, so
                            // this call must follow `initServerConfig`.
                            updateSplashService(AppFactoryGlobalConfig.getAppServerConfigInfo(LanguageChooseActivity.this.getApplicationContext()).getStarting_img());
                            clearReCreate();
                        } else {
                            restart();
                        }
                    }

                    @Override
                    public void Failure(Object model) {
                        restart();
                    }

                    @Override
                    public void otherData(String model) {
                        restart();
                    }
                }
                , new BaseMessageReciver());
    }

    /**
     * `CLEAR_TASK` with `NEW_TASK` starts the home screen in an empty task, removing every
     * activity built with the old language. Both dialogs are dismissed before `finish()` so no
     * window outlives the activity.
     */
    protected void clearReCreate() {
        KillMusicUtils.stopAPS(this);
        Intent intent = HomePageEntrance.getHomeActivity2(this);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        if (languageChooseDialg != null) {
            languageChooseDialg.dismiss();
        }
        if (simpleDialog != null) {
            simpleDialog.dismiss();
        }
        finish();
    }

    protected void updateSplashService(String splashUrl) {
        // A global broadcast carrying this package name, code 1 and the splash URL.
        Intent intent = new Intent();
        intent.setAction("AppGlobalBroadcast");
        intent.putExtra("pkg", this.getPackageName());
        intent.putExtra("code", 1);
        intent.putExtra("url", splashUrl);
        sendBroadcast(intent);
    }

    /**
     * The relaunch alarm is scheduled before the process is killed; otherwise nothing would
     * restart the app. `FLAG_CANCEL_CURRENT` replaces any earlier pending intent with request code
     * 10010. The launch happens about 1200 ms after the current time.
     */
    public void restart() {
        ToastUtil.show(LanguageChooseActivity.this, R.string.failed_getlanguage_restart);
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent restartIntent = PendingIntent.getActivity(this, 10010, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1200, restartIntent); // 1.2秒后重启应用
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Items are locale keys; each row shows the mapped display name.
     */
    public class LanguageListAdapter extends BaseAdaptor<String> implements InterfaceLayout {
        public LanguageListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item = language.getLanguageMap().get(getItem(position));
            if (convertView == null) {
                // A recycled row is reused, so both branches below must reset the color and the
                // icon.
                convertView = LayoutInflater.from(mContext).inflate(getLayoutResID(), null);
            }
            TextView languageName = Utility.findViewById(convertView, R.id.languageName);
            ImageButtonX languageChoose = Utility.findViewById(convertView, R.id.languageChoose);

            // The row for the current language gets the red text color and the "chosen" icon;
            // every other row gets dark gray text and the "unchosen" icon.
            if (language.getCurrentLanguage().equals(item)) {
                languageName.setTextColor(0xffea413c);
                // `normalImg` and `pressImg` get the same drawable, so pressing the row does not
                // change the icon. `updateEffDrawable` applies the new images.
                languageChoose.normalImg = languageChoose.pressImg = ContextCompat.getDrawable(mContext, R.drawable.fontsize_itemchoose);
                languageChoose.updateEffDrawable();
            } else {
                languageName.setTextColor(0xff333333);
                languageChoose.normalImg = languageChoose.pressImg = ContextCompat.getDrawable(mContext, R.drawable.fontsize_itemunchoose);
                languageChoose.updateEffDrawable();
            }

            languageName.setText(item);

            return convertView;
        }

        @Override
        public int getLayoutResID() {
            return R.layout.aappfactory_language_item;
        }
    }

    @Override
    public void finish() {
        // Clears the map returned by `getLanguageMap()` on every exit, including the early
        // `finish()` when the system language is tapped.
        language.getLanguageMap().clear();
        super.finish();
    }
}
