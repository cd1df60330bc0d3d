/*
 * Finds, once per inflated card, the two images and four text views that Component150Adapter
 * fills, so binding does no view lookups.
 */
package com.fenralia.app.newsmodule.adaptor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;

public class Component150Holder extends RecyclerView.ViewHolder {
    public ImageView img_avatar,img_logo;
    public TextView text_name,text_data,text_title,text_summary;
    public Component150Holder(@NonNull View itemView) {
        super(itemView);
        // An id missing from the layout leaves its field null, and the failure only shows when the
        // adapter binds that field.
        img_avatar=itemView.findViewById(R.id.img_avatar);
        img_logo=itemView.findViewById(R.id.img_logo);
        text_name=itemView.findViewById(R.id.text_name);
        text_data=itemView.findViewById(R.id.text_data);
        text_title=itemView.findViewById(R.id.text_title);
        text_summary=itemView.findViewById(R.id.text_summary);
    }
}
