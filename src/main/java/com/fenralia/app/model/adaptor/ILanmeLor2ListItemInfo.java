package com.fenralia.app.model.adaptor;

/**
 * A list row of a followable account: its spider (follow) id and whether it is followed.
 */
public interface ILanmeLor2ListItemInfo {
    String getSpiderId();

    boolean isFollowed();
}
