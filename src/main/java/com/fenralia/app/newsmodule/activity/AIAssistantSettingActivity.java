/*
 * Shows a two-column grid of four voice wake-up background images and a switch that turns voice
 * wake-up on or off, with the switch restored from the "wekaup_switch" preference at startup.
 * Turning the switch on first asks for the record-audio permission, and only a grant saves true
 * and initialises the wake-up manager. A denial saves false, unchecks the switch and, if the user
 * chose never to be asked again, shows a prompt pointing to system settings. Turning it off saves
 * false and stops wake-up if it is running; every accepted change is reported with an on or off
 * label.
 */
package com.fenralia.app.newsmodule.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.torvarex.project.shanshipin.listadpter.SpaceItem;
import com.quaroTo.TXReportManager;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.interfaces.PermissionUtil;
import com.fenralia.app.model.utils.WekaupManager;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.ai.AiSettingAdapter;

import java.util.ArrayList;
import java.util.List;

public class AIAssistantSettingActivity extends BaseBackActivity implements CompoundButton.OnCheckedChangeListener {

    private View topView;
    private RecyclerView recyclerView;
    private AiSettingAdapter mAdapter;
    /**
     * Drawable resource ids handed to the adapter in display order; the grid shows them two per
     * row.
     */
    private ArrayList<Integer> list;
    private Switch superplayer_switch;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_ai_assistant_setting_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("AI助手设置");

        // Filled before initView because the adapter receives this list when it is constructed
        // there.
        list = new ArrayList<>();
        list.add(R.mipmap.voice_ai_bg1);
        list.add(R.mipmap.voice_ai_bg2);
        list.add(R.mipmap.voice_ai_bg3);
        list.add(R.mipmap.voice_ai_bg4);

        initView();
    }

    private void initView() {

        topView = findViewById(R.id.topview);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        superplayer_switch = (Switch) findViewById(R.id.superplayer_switch_accelerate);
        // The listener is attached before the saved state is applied below, so restoring a saved
        // true state fires onCheckedChanged and re-runs the permission request, which reaches
        // checkAiSwitch(true) again when the permission is already granted.
        superplayer_switch.setOnCheckedChangeListener(this);

        mAdapter = new AiSettingAdapter(this, list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // The dimen5 size is used as the gap between grid cells.
        int sideMargin = getResources().getDimensionPixelSize(R.dimen.dimen5);
        recyclerView.addItemDecoration(new SpaceItem(sideMargin));

        recyclerView.setAdapter(mAdapter);

        superplayer_switch.setChecked(SPUtils.getInstance().getBoolean("wekaup_switch", false));

    }

    @Override
    public int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected String getContent_show_top_color() {
        // Paints the top bar white as a side effect; the returned string is the dark colour used
        // for the top content.
        topView.setBackgroundColor(Color.WHITE);
        return "#333333";
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            XXPermissions.with(this)
                    .permission(Permission.RECORD_AUDIO)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            checkAiSwitch(true);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            checkAiSwitch(false);
                            // Unchecking here fires onCheckedChanged(false), which calls
                            // checkAiSwitch(false) a second time; if that repeat lands inside the
                            // double-click window, the saved state already matches and it returns
                            // early.
                            superplayer_switch.setChecked(false);
                            if (never) {
                                PermissionUtil.INSTANCE.showPermissionPop(AIAssistantSettingActivity.this, "提示", "当前没有录音或麦克风权限，请在设置中打开录音或麦克风权限", null);
                            }
                        }

                    });
        } else checkAiSwitch(false);
    }

    /**
     * Saves and applies the wake-up state, then reports the change. A call that falls inside the
     * double-click window and matches the saved state returns at once, so nothing is saved,
     * stopped or reported.
     */
    private void checkAiSwitch(boolean open) {
        if (NoDoubleClickUtils.isDoubleClick()
                && SPUtils.getInstance().getBoolean("wekaup_switch", false) == open) {
            return;
        }

        // The preference is written before wake-up is started or stopped, so it holds the new
        // state even if the manager calls do not complete.
        SPUtils.getInstance().put("wekaup_switch", open);

        String type = "";
        if (open) {
            type = "开";
            WekaupManager.getInstance().setContextInit(AIAssistantSettingActivity.this);
        } else {
            type = "关";
            // Stopping happens only when wake-up is running, so turning off an idle assistant just
            // saves and reports.
            if (WekaupManager.getInstance().isWekauping()) {
                WekaupManager.getInstance().stopWekaup();
            }
        }

        TXReportManager.getInstance().app_jhapp_my_settings_manage("修改AI语音唤醒", type, "成功", "");
    }

}
