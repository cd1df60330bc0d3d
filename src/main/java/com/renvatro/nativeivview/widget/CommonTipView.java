/*
 * Overlays short-lived feedback layers on top of whatever the frame layout already holds.
 * flashScreen adds a full-size white layer, fades it in and out with an alpha animation and
 * detaches it when the animation ends. setPaymentTip adds or removes one full-size translucent
 * text overlay. It keeps that single overlay in paymentTipView, so repeated calls neither stack
 * overlays nor lose track of the one shown.
 */
package com.renvatro.nativeivview.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvatro.nativeivview.utils.LogUtils;

public class CommonTipView extends FrameLayout {

    /**
     * Non-null exactly while the payment overlay is attached; setPaymentTip checks it to avoid
     * adding a second overlay.
     */
    private TextView paymentTipView;

    public CommonTipView(Context context) {
        this(context, null);
    }

    public CommonTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void flashScreen() {
        View view = new View(getContext());
        view.setBackgroundColor(Color.WHITE);
        // The white layer is added last, so it draws above existing children.
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Alpha goes from 0 up to 0.8 and back to 0 over the one-second duration set below, so the
        // layer is invisible again before it is removed.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 0.8f, 0);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Removing the layer here stops each flash from leaving a white child behind.
            // Overlapping flashes each remove only the layer they created.
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.setDuration(1000);
        objectAnimator.start();
    }

    public void reset() {

    }

    public void setPaymentTip(int state) {
        LogUtils.d("setPaymentTip", "state=" + state);

        // state 0: waiting for payment, show the overlay; anything else hides it
        if (state == 0) {
            // The overlay is built only on the first waiting state; later state-0 calls leave the
            // existing overlay as it is.
            if (paymentTipView == null) {
                paymentTipView = new TextView(getContext());
                paymentTipView.setBackgroundColor(Color.parseColor("#4d000000"));
                paymentTipView.setGravity(Gravity.CENTER);
                paymentTipView.setTextColor(Color.WHITE);
                paymentTipView.setText("等待支付中。。。");
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(paymentTipView, lp);
            }
        } else {
            // Clearing the field after removal lets the next state-0 call build a fresh overlay.
            if (paymentTipView != null) {
                removeView(paymentTipView);
                paymentTipView = null;
            }
        }
    }
}
