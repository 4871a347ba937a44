/*
 * Supplies game-role rows to a list view, using the details layout when mode is 0 and the bind
 * layout for any other mode. getView reuses a recycled row by reading the holder stored in its
 * tag, or else inflates the layout and caches its child views in a BlacklistItemHolder. It then
 * fills the photo, game icon, role name, power and area server from the GameRole at that position.
 * The list is kept by reference, so later changes to it reach the rows once the caller notifies
 * the adapter.
 */
package com.fenlerio.sunflower.personCenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.searchMatch.entity.GameRole;
import com.fenlerio.sunflower.utils.FrescoUtils;

import java.util.List;

public class BindRolesAdapter extends BaseAdapter {
	private LayoutInflater itemInflater;
	private Context context;
	private List<GameRole> mlist;
	/**
	 * Chooses the row layout for newly inflated rows: 0 picks item_details_bind_roles, and every
	 * other value picks item_bind_roles.
	 */
	private int mode;

	public BindRolesAdapter(Context context, List<GameRole> bindGameRoles, int mode) {
		this.mlist = bindGameRoles;
		this.context = context;
		itemInflater = LayoutInflater.from(this.context);
		this.mode = mode;
	}
	

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mlist.size() == 0) {
			return null;
		}
		BlacklistItemHolder holder = null;
		// A holder is built only when a fresh row is inflated; a recycled convertView already
		// carries one in its tag, set just below.
		if (convertView == null) {
			if (mode == 0) {
				convertView = itemInflater.inflate(R.layout.item_details_bind_roles, null);
			}else {
				convertView = itemInflater.inflate(R.layout.item_bind_roles, null);
			}
			holder = new BlacklistItemHolder();
			/** 得到各个控件的对象 */
			holder.rolePhoto = (SimpleDraweeView) convertView
					.findViewById(R.id.img_role);
			holder.roleName = (TextView) convertView.findViewById(R.id.role_name);
			holder.role_game_name = (TextView) convertView.findViewById(R.id.role_game_name);
			holder.gameIcon = (ImageView) convertView.findViewById(R.id.role_game_img);
			holder.role_fighting = (TextView) convertView
					.findViewById(R.id.role_fighting);
			convertView.setTag(holder);
		} else {
			holder = (BlacklistItemHolder) convertView.getTag();
		}

		GameRole entity = mlist.get(position);
		holder.rolePhoto.setTag(entity.getRoleImageURL());
		String tmpImageUrl = entity.getRoleImageURL();
		//显示了图片
		FrescoUtils.setBitmapFromInternet(holder.rolePhoto,
				tmpImageUrl);
		//显示了游戏图标
		if(!"".equals(entity.getGameId())){
		// A non-numeric game id makes Integer.valueOf throw NumberFormatException. Ids 1, 2 and 3
		// each map to their own icon, and any other number, such as 7, falls to icon_other.
		switch (Integer.valueOf(entity.getGameId())) {
		case 1:
			holder.gameIcon.setImageResource(R.drawable.icon_lol);
			break;
		case 2:
			holder.gameIcon.setImageResource(R.drawable.icon_doat2);
			break;
		case 3:
			holder.gameIcon.setImageResource(R.drawable.icon_wow);
			break;
		default:
			holder.gameIcon.setImageResource(R.drawable.icon_other);
			break;
		}
		}

		holder.roleName.setText(entity.getRole());

		// Appending an empty string hands setText a CharSequence, whatever type getPower returns.
		holder.role_fighting.setText(entity.getPower()+"");
		holder.role_game_name.setText(entity.getAreaServer());
		return convertView;
	}

	/**
	 * Caches one row's child views, so findViewById runs only when the row is first inflated.
	 */
	public class BlacklistItemHolder {
		public SimpleDraweeView rolePhoto;
		public TextView roleName;//角色名
		public ImageView gameIcon;//游戏
		public TextView role_game_name;//服务器
		public TextView role_fighting;//战斗力
		
		public TextView bind_role_title;//绑定角色title
	}
}
