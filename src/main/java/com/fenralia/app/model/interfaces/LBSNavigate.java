/*
 * Getter and setter pair for whether the region-choice entry shows.
 */
package com.fenralia.app.model.interfaces;

/**
 * 带地区选择的栏目页：是否显示“选择地区”入口。
 */
public interface LBSNavigate {
    void setChooseLocationVisible(boolean flag);

    boolean getChooseLocationVisible();
}
