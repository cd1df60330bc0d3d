/*
 * Switches a VR video between glass and normal display and between motion-with-touch and
 * touch-only interaction through two image buttons. The selected state of each button stores the
 * current mode. init must bind the buttons first, because later calls use the glass button without
 * a null check. setMdRrLibrary resumes the library and applies both stored modes. Each tap flips a
 * button and applies its mode again. Player-state callbacks show the buttons only in fullscreen.
 */
package com.zalsatia.media.player.controller.component.bv;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.asha.vrlib.MDVRLibrary;
import com.zalsatia.media.player.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * VR切换
 */

public class AbsVRControl implements IControlComponent, View.OnClickListener {

    /**
     * If the glass button is selected, glass display mode is used; if the motion button is
     * selected, motion-with-touch interaction is used.
     */
    private ImageView glassIv, motionIv;
    private MDVRLibrary mdvrLibrary;
    private Context context;
    private ControlWrapper mControlWrapper;

    public AbsVRControl(Context context) {
        this.context = context;
    }

    //初始化控件
    public void init(View view) {
        glassIv = view.findViewById(R.id.vr_glass_iv);
        motionIv = view.findViewById(R.id.vr_motion_iv);

        glassIv.setOnClickListener(this);
        // The motion button starts selected, so the first setInteractiveMod picks
        // INTERACTIVE_MODE_MOTION_WITH_TOUCH while the glass button starts unselected, which gives
        // normal display.
        motionIv.setSelected(true);//模式默认为MOTION
        if (motionIv != null) motionIv.setOnClickListener(this);
    }

    public void setMdRrLibrary(MDVRLibrary mdvrLibrary) {
        this.mdvrLibrary = mdvrLibrary;
        // The library is resumed with the context passed to the constructor, and then the button
        // states are pushed into it, so a new library takes on whatever modes the user last chose.
        this.mdvrLibrary.onResume(context);
        setDisPlayMod();
        setInteractiveMod();
    }

    //设置显示模式
    private void setDisPlayMod() {
        // This diagnostic logs the instance hash and whether the library and glass button are set.
        Log.e("AbsVRControl", hashCode() + "" + (mdvrLibrary != null) + "  " + (glassIv != null));
        if (mdvrLibrary != null) {
            // For example, after one tap on the glass button it is selected, so DISPLAY_MODE_GLASS
            // is applied; a second tap clears it and DISPLAY_MODE_NORMAL is applied.
            if (glassIv.isSelected()) {
                mdvrLibrary.switchDisplayMode(context, MDVRLibrary.DISPLAY_MODE_GLASS);
            } else {
                mdvrLibrary.switchDisplayMode(context, MDVRLibrary.DISPLAY_MODE_NORMAL);
            }
        }
    }

    //设置交互方式
    private void setInteractiveMod() {
        // Before a library is set, taps still flip the selection, and setMdRrLibrary applies it
        // later.
        if (mdvrLibrary != null) {
            if (motionIv.isSelected()) {
                mdvrLibrary.switchInteractiveMode(context, MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH);
            } else {
                mdvrLibrary.switchInteractiveMode(context, MDVRLibrary.INTERACTIVE_MODE_TOUCH);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vr_glass_iv) {
            // The selection is flipped before the mode is applied, because the apply methods read
            // the new state from the button.
            glassIv.setSelected(!glassIv.isSelected());
            setDisPlayMod();
        } else if (id == R.id.vr_motion_iv) {
            motionIv.setSelected(!motionIv.isSelected());
            setInteractiveMod();
        }
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // Only the normal and fullscreen states are handled; any other player state leaves the
        // buttons as they were.
        switch (playerState) {
            // normal (non-fullscreen) player
            case VideoView.PLAYER_NORMAL:
                glassIv.setVisibility(View.GONE);
                if (motionIv != null) motionIv.setVisibility(View.GONE);
                break;
            // fullscreen player
            case VideoView.PLAYER_FULL_SCREEN:
                glassIv.setVisibility(View.VISIBLE);
                if (motionIv != null) motionIv.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }
}
