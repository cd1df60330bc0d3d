/*
 * Public-field holder for one bottom tab. The constructor fills every field except navigate, which
 * stays null until assigned, and stores its category argument in type. The two getters return the
 * normal and selected icon addresses, which are also readable directly.
 */
package com.fenralia.app.model;

import com.fenralia.app.reslib.enums.Navigate;

/**
 * 底部导航的一项：标题、常态/选中态图标（各有按下态）、栏目类型、是否大图标，及其导航配置。
 */
public class ModuleItem {
    public String name;
    public String imgNormalUrl;
    public String imgPressUrl;
    public String imgNormalPressedUrl;
    public String imgPressPressedUrl;
    public String type;
    public boolean isBigIco;
    public Navigate navigate;

    public ModuleItem(String name, String imgNormalUrl, String imgPressUrl, String imgNormalPressedUrl,
                      String imgPressPressedUrl, String category, boolean isBigIco) {
        this.name = name;
        this.imgNormalUrl = imgNormalUrl;
        this.imgPressUrl = imgPressUrl;
        this.imgNormalPressedUrl = imgNormalPressedUrl;
        this.imgPressPressedUrl = imgPressPressedUrl;
        this.type = category;
        this.isBigIco = isBigIco;
    }

    public String getImgNormalUrl() {
        return imgNormalUrl;
    }

    public String getImgPressUrl() {
        return imgPressUrl;
    }
}
