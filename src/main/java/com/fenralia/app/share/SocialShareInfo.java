package com.fenralia.app.share;

/**
 * What to share: link, title, text and the picture shown with it. SHARE_TYPE picks how
 * SocialShareControl.share sends it (1 link, 2 text, 3 picture, 4 pictures, 5 video, 6 music,
 * 7 emoji, 8 mini program); a new info is a link share.
 */
public class SocialShareInfo {
    public String shareUrl;
    public String shareTitle;
    public String shareContent;
    public String imageUrl;
    public int SHARE_TYPE = 1;

    public SocialShareInfo(String shareUrl, String shareTitle, String shareContent, String imageUrl) {
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.imageUrl = imageUrl;
    }
}
