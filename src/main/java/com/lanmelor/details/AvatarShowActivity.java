/*
 * Shows the signed-in user's avatar full screen on black and closes on a tap.
 */
package com.lanmelor.details;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.fenralia.app.user.model.UserInfo;

/**
 * 自媒体主页上点自己的头像：全屏黑底显示登录用户的头像，点一下关闭。
 */
public class AvatarShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView avatar = new ImageView(this);
        avatar.setBackgroundColor(Color.BLACK);
        // FIT_CENTER keeps the avatar's proportions inside the screen.
        avatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(avatar);
        // Loading is tied to this activity, so Glide stops the request when the activity is
        // destroyed.
        Glide.with(this).load(UserInfo.getUserInfo(this).getAvatar()).into(avatar);
        avatar.setOnClickListener(v -> finish());
    }
}
