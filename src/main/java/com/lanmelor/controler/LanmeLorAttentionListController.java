/*
 * Likes and unlikes a dynamic for a signed-in user by passing the user's access token to the
 * inherited token-based calls.
 */
package com.lanmelor.controler;

import com.fenralia.app.user.model.UserInfo;
import com.lanmelor.interfaces.ILanmeLorLike;

/**
 * 关注列表里动态的点赞/取消点赞：以登录用户的 access_token 发请求，结果回给 ILanmeLorLike。
 */
public class LanmeLorAttentionListController extends LanmeLorDetailController {

    public void like(UserInfo userInfo, String dynamicId, ILanmeLorLike likeListener) {
        // userInfo must not be null. The inherited call receives whatever token it holds.
        like(userInfo.getAccess_token(), dynamicId, likeListener);
    }

    public void unlike(UserInfo userInfo, String dynamicId, ILanmeLorLike likeListener) {
        unlike(userInfo.getAccess_token(), dynamicId, likeListener);
    }
}
