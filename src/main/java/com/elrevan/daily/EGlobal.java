/*
 * Holds process-wide touch state that the paper page adapters share: the cover area the finger
 * pressed and the x where the press began. A later ACTION_UP reads both to decide whether the
 * gesture was a tap that should open an article.
 */
package com.elrevan.daily;

import android.app.Application;

import com.elrevan.daily.widget.CoverView;

public class EGlobal {

    public static Application application;

    private static EGlobal instance = null;

    public static EGlobal getInstance() {
        if(instance == null) {
            instance = new EGlobal();
        }
        return instance;
    }

    private EGlobal() {}
    //手指选中的view
    private CoverView selectView = null;

    public CoverView getSelectView() {
        return selectView;
    }

    public void setSelectView(CoverView selectView) {
        this.selectView = selectView;
    }

    /**
     * 记录 action_down 压下时刻的的x， 当期失败时松手会重新计算x ，如果x改变了，则不会跳转；
     */
    private float lastX = 0.0f;

    public float getLastX() {
        return lastX;
    }

    public void setLastX(float lastX) {
        this.lastX = lastX;
    }
}
