/*
 * Maps a numeric article type to its localized label for list tags, using string resources from
 * this module.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;

import com.fenralia.app.newsmodule.R;

/**
 * The tag text a news list shows for the special article types (TypeX.SpecialNewsTypeArr4Label):
 * 组图, 直播, 视频, 专题 ... ; "" for any other type.
 */
public class NewsTypeTitle {

    /**
     * The switch only picks a resource id, and the single getString call at the end turns that id
     * into text. An unknown type returns "" without using context. For example, type 5 gives the
     * text of newstype_label_video, and type 4 gives "".
     */
    public static String newstypetitle(int type, Context context) {
        int res;
        switch (type) {
            case 2: res = R.string.newstype_label_groupimg; break;
            case 3: res = R.string.newstype_label_live; break;
            case 5: res = R.string.newstype_label_video; break;
            case 8: res = R.string.newstype_label_topic; break;
            case 9: res = R.string.newstype_label_virtual; break;
            case 10: res = R.string.newstype_label_audiolive; break;
            case 11: res = R.string.newstype_label_audiovod; break;
            case 12: res = R.string.newstype_label_vrlive; break;
            case 13: res = R.string.newstype_label_vrvod; break;
            case 16: res = R.string.newstype_label_interactive; break;
            case 19: res = R.string.newstype_label_baoliao; break;
            case 20: res = R.string.newstype_label_politics; break;
            case 21: res = R.string.drama_newsTypeLabel; break;
            default: return "";
        }
        return context.getString(res);
    }
}
