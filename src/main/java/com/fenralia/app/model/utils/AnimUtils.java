/*
 * Plays a one-shot robot GIF on the large robot view, plus a second copy on the receiver GIF view
 * when one is given, then waits 800 ms after the first loop finishes and swaps which robot views
 * are visible. setAiAnim does its work inside a Runnable posted to ivAiRobot, so the drawables are
 * built and attached later on the UI thread, not during the call. Both drawables decode the same
 * resource and are started together, so they run side by side. Which views end up visible depends
 * on which optional views are non-null.
 */
package com.fenralia.app.model.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.fenralia.app.reslib.R;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AnimUtils {


    /**
     * ivAiRobot, iv_ai_robot_left and activity must be non-null. endReceiverGif and ivAiRobotSmall
     * may be null, but aiChatSelfName must be non-null whenever ivAiRobotSmall is non-null and
     * endReceiverGif is null. endReceiver is not read.
     */
    public static void setAiAnim(GifImageView ivAiRobot, View iv_ai_robot_left, View endReceiver, Activity activity, GifImageView endReceiverGif, GifImageView ivAiRobotSmall, TextView aiChatSelfName) {

        //先执行左移动画
        //iv_ai_robot_left  左移动画初始给断点的位置
        //ivAiRobot 左移动画
        ivAiRobot.post(new Runnable() {
            @Override
            public void run() {
                // Any exception while decoding the GIF resources is caught and dropped, and no
                // view is changed.
                try {

                    GifDrawable gifDrawableLeft = new GifDrawable(activity.getResources(), R.drawable.ai_robot_left);
                    gifDrawableLeft.start();//播放
                    // Built only when there is a receiver view, so a null gifDrawableEnd marks
                    // that case both in the completion listener and below.
                    GifDrawable gifDrawableEnd = endReceiverGif != null ? new GifDrawable(activity.getResources(), R.drawable.ai_robot_left) : null;
                    if (gifDrawableEnd != null) gifDrawableEnd.start();
                    gifDrawableLeft.addAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationCompleted(int loopNumber) {
                            try{
                                // The GIF library calls onAnimationCompleted when a loop ends;
                                // both drawables are stopped here before the views are switched.
                                gifDrawableLeft.stop();//停止
                                if (gifDrawableEnd != null) gifDrawableEnd.stop();
                                // The animated value is never read, because the update listener is
                                // empty, so this animator only acts as an 800 ms linear timer
                                // whose end callback switches the views.
                                ValueAnimator animatorMoveLeft = ValueAnimator.ofFloat(0, 1.0f);
                                animatorMoveLeft.setDuration(800);
                                animatorMoveLeft.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                    }
                                });
                                animatorMoveLeft.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // With a receiver view, only the receiver GIF is hidden.
                                        // Otherwise, if a small robot view exists, it and the name
                                        // label are shown. In both cases the two large robot views
                                        // are hidden afterwards.
                                        if(endReceiverGif!=null){
                                            endReceiverGif.setVisibility(View.GONE);
                                        }else if(ivAiRobotSmall!=null){
                                            ivAiRobotSmall.setVisibility(View.VISIBLE);
                                            aiChatSelfName.setVisibility(View.VISIBLE);
                                        }
                                        iv_ai_robot_left.setVisibility(View.GONE);
                                        ivAiRobot.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                animatorMoveLeft.setInterpolator(new LinearInterpolator());
                                animatorMoveLeft.start();
                            }catch (Exception e){ }
                        }
                    });
                    if(endReceiverGif!=null){
                        // Each view has its own drawable, and both are stopped at completion.
                        endReceiverGif.setImageDrawable(gifDrawableEnd);
                    }
                    // Attached last, after the completion listener has been registered on the
                    // drawable.
                    ivAiRobot.setImageDrawable(gifDrawableLeft);
                }catch (Exception e){ }
            }
        });

    }


}
