package com.lanmelor.model.listitem;

/**
 * 关注列表（新样式）里“发布的文章”这类动态的行样式，即 LanmeLorListItem 的 dynamicType（行的 view type）。
 * 普通动态用 1 文字、2 图片、3 视频；发布的文章按它在 CMS 里的列表样式取下面的值。
 */
public final class LanmeLor2PublishStyle {
    /** 只有标题 */
    public static final int CMS3OnlyTitle = 11;
    /** 大图 */
    public static final int CMSBigImg = 12;
    /** 视频 */
    public static final int CMS_VIDEO = 13;
    /** 三图 */
    public static final int CMSThreeImg = 14;
    /** 图集 */
    public static final int CMS_PHOTOS = 15;
    /** 左文右图 */
    public static final int CMS_IMG_TXT = 16;

    private LanmeLor2PublishStyle() {
    }
}
