/*
 * Plain field holder with no behaviour. The coordinate fields stay as unparsed strings, so each
 * reader must split and convert the "x,y" text itself.
 */
package com.fenralia.app.reslib.enums;

/**
 * 海报分享配置（api/configuration 的 share_poster）：背景图与标题、内容、二维码的区域，坐标为 "x,y"。
 */
public class PosterShareBean {
    public int is_poster;
    public String back_img;
    public String title_coordinate_top_left;
    public String title_coordinate_lower_right;
    public String content_coordinate_top_left;
    public String content_coordinate_lower_right;
    public String qr_coordinate_top_left;
    public String qr_coordinate_lower_right;
}
