package com.fenralia.app.model.adaptor;

/**
 * 列表项所属的号（spider）及当前用户是否已关注它。
 */
public interface ILanmeLor2ListItemInfo {
    String getSpiderId();

    boolean isFollowed();
}
