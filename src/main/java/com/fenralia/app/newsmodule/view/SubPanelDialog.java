/*
 * A dialog that shows a grid of users, where tapping an entry toggles a red highlight on its name
 * and avatar border. The change button only shows a toast, and the okay button closes the dialog.
 * Every close that goes through dismiss stores a per-user flag through ConfiguRation and shows a
 * short toast first. The adapter starts with an empty list, so the grid stays empty until setData
 * supplies users.
 */
package com.fenralia.app.newsmodule.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.app.assembly.util.ConfiguRation;
import com.fenralia.app.assembly.views.CircularImageViewX;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.user.model.UserInfo;
import com.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SubPanelDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private View contentView;
	private GridView mGridView;
	private UserSubAdapter adapter;
	private TextView mChange;
	private TextView mOkey;

	public SubPanelDialog(Context context) {
		this(context,0);
	}

	public SubPanelDialog(Context context, int themeResId) {
		super(context, R.style.loadingDialogStyle);
		mContext = context;
		setDialogView(mContext);
	}

	/**
	 * Runs from the constructor, so the content, grid adapter and button listeners exist before
	 * the dialog is first shown.
	 */
	protected void setDialogView(Context mContext) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.sub_panel_layout, null);
		setContentView(contentView);
		mGridView = (GridView) contentView.findViewById(R.id.userGridView);
		adapter = new UserSubAdapter(mContext);
		mGridView.setAdapter(adapter);

		mChange = (TextView) contentView.findViewById(R.id.subPanelChange);
		mOkey = (TextView) contentView.findViewById(R.id.subPanelOkay);

		mChange.setOnClickListener(this);
		mOkey.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.subPanelChange){
			ToastUtil.showToastCenter(mContext,R.string.change_another_group,Toast.LENGTH_SHORT);

		}else if (v.getId() == R.id.subPanelOkay) {
			dismiss();
		}
	}

	/**
	 * Dialog.cancel ends in dismiss, so back presses and outside taps that cancel also store the
	 * flag, not just the okay button.
	 */
	@Override
	public void dismiss() {
		UserInfo info = UserInfo. getUserInfo(mContext);
		ConfiguRation conf = new ConfiguRation(mContext);
		// The key joins "SUB_" with the current user's id; an id of 42 gives "SUB_42".
		conf.shardBoolean("SUB_"+info.getUserid(),true);
		ToastUtil.showToastCenter(mContext,"dismiss",Toast.LENGTH_SHORT);
		super.dismiss();
	}

	class UserSubAdapter extends BaseAdapter{

		private Context mContext;
		private List<TestUser> mUsers;
		/**
		 * Selection is tested with contains, which uses equals; TestUser does not override it, so
		 * users match by object identity.
		 */
		private List<TestUser> mChecked;

		public UserSubAdapter(Context context) {
			mContext = context;
			mUsers = new ArrayList<>();
			mChecked = new ArrayList<>();
		}

		/**
		 * Replaces the user list and redraws; users already selected stay in mChecked.
		 */
		protected void setData(List<TestUser> data){
			mUsers = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mUsers.size();
		}

		@Override
		public Object getItem(int i) {
			return mUsers.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			ViewHolder holder = null;
			View view = null;
			// A view is inflated only when none is offered for reuse; the holder is stored in the
			// tag so reused views skip the lookups.
			if (convertView == null){
				holder = new ViewHolder();
				view = View.inflate(mContext, R.layout.user_sub_item,null);
				holder.mUserIco = (CircularImageViewX) view.findViewById(R.id.sub_ico);
				holder.mUserName = (TextView)view.findViewById(R.id.sub_name);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder)view.getTag();
			}
			TestUser mUser = mUsers.get(i);
			holder.mUserIco.defaultBackGroundColor = Color.TRANSPARENT;
			holder.mUserIco.load(mUser.getAvatar());
			holder.mUserName.setText(mUser.getName());

			// Selected users get a red name and border; others are reset to dark gray and
			// transparent, since a reused view may carry the old colours.
			if (mChecked.contains(mUser)){
				holder.mUserName.setTextColor(Color.RED);
				holder.mUserIco.setBorderColor(Color.RED);
			}else{
				holder.mUserName.setTextColor(Color.DKGRAY);
				holder.mUserIco.setBorderColor(Color.TRANSPARENT);
			}
			// A new listener is set on every bind and captures this row's user; a tap toggles the
			// user in mChecked and redraws the whole grid so the colours update.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!mChecked.contains(mUser)){
						mChecked.add(mUser);
					}else{
						mChecked.remove(mUser);
					}
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}

	class ViewHolder{
		CircularImageViewX mUserIco;
		TextView mUserName;
	}

	/**
	 * Plain name and avatar pair; the avatar string is passed to the image view's load.
	 */
	class TestUser{

		private String name;
		private String avatar;

		public TestUser(String name,String avatar) {
			this.name = name;
			this.avatar = avatar;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
	}
}
