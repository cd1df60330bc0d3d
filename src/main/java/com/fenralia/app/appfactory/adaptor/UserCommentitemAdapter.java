/*
 * Supplies list rows for a user's comments from the BaseAdaptor list and reuses each row's
 * UserCommenttItemHolder, kept as the view tag. Tapping a row's delete icon removes that comment
 * locally after a delay, reports its position to an optional listener and refreshes the list.
 */
package com.fenralia.app.appfactory.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.Utils;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.appfactory.utils.UserCommenttItemHolder;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.adaptor.BaseAdaptor;
import com.fenralia.app.model.interfaces.InterfaceLayout;
import com.fenralia.app.newsmodule.model.UserCommentitem;

import java.util.List;

public class UserCommentitemAdapter extends BaseAdaptor<UserCommentitem> implements InterfaceLayout {

    private DeleteCommentListener deleteCommentListener;
    /**
     * Given to the holder on every bind; it stays false unless the Context/Boolean constructor is
     * used.
     */
    private boolean isShowDelete;
    public UserCommentitemAdapter() {
        super();
    }

    public UserCommentitemAdapter(Context context, List<UserCommentitem> listcontent) {
        super(context, listcontent);
    }

    public void setDeleteCommentListener(DeleteCommentListener deleteCommentListener) {
        this.deleteCommentListener = deleteCommentListener;
    }

    public UserCommentitemAdapter(Context context, Boolean isShowDelete) {
        super(context);
        this.isShowDelete = isShowDelete;
    }

    @Override
    public View getView(final int id, View view, ViewGroup viewGroup) {

        // A holder is created only for newly inflated views, because reused views already carry
        // theirs in the tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(getLayoutResID(), null);

            UserCommenttItemHolder itemHolder = new UserCommenttItemHolder(view);

            view.setTag(itemHolder);
        }

        UserCommenttItemHolder ItemHolder = (UserCommenttItemHolder) view.getTag();
        UserCommentitem item = getItem(id);

        // A missing item leaves the view unbound and without a delete handler.
        if (item == null) {
            return view;
        }

        ItemHolder.setItemHolderData(item, mContext,isShowDelete);

        ItemHolder.ivDelete.setOnClickListener(v -> {

			// After 400 ms, the item at the position captured during binding is removed. The
			// listener then receives that same position before the list is redrawn.
			v.postDelayed(() -> {
			getListContentData().remove(id);

			if (deleteCommentListener!=null){
				deleteCommentListener.deleteComment(id);
			}
			UserCommentitemAdapter.this.notifyDataSetChanged();
			Utility.showToast(Utils.getApp(), "评论删除成功");
			}, 400);

		});

        return view;
    }


    @Override
    public int getLayoutResID() {
        return R.layout.appfatory_usercomment_itemcontent;
    }

    public interface DeleteCommentListener{
        void deleteComment(int id);
    }
}
