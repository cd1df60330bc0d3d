package com.fenralia.app.newsmodule.fragment.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralia.app.assembly.views.NetImageViewX;
import com.fenralia.app.newsmodule.R;

/**
 * The hidden comment card of a comment screen (its root or the commentShareLayer inside it):
 * CommentShareTask fills it with the commenter, the article title, the date, the comment and a QR
 * code of the link, and draws share_view_container into the picture that is shared.
 */
public class ShareViewHolder {
    public View share_view_container;
    public NetImageViewX comment_print_usericon;
    public TextView comment_print_username;
    public TextView comment_print_publishdate;
    public TextView tx_article_titles;
    public TextView tx_comment_content;
    public ImageView img_qr_code;

    public ShareViewHolder(View root) {
        share_view_container = root.findViewById(R.id.share_view_container);
        comment_print_usericon = root.findViewById(R.id.comment_print_usericon);
        comment_print_username = root.findViewById(R.id.comment_print_username);
        comment_print_publishdate = root.findViewById(R.id.comment_print_publishdate);
        tx_article_titles = root.findViewById(R.id.tx_article_titles);
        tx_comment_content = root.findViewById(R.id.tx_comment_content);
        img_qr_code = root.findViewById(R.id.img_qr_code);
    }
}
