/*
 * Feeds one list view from one of three lists (comments, rewards or praises), chosen by
 * type_selected. Both setData overloads, getCount, getItem and the row binders all branch on that
 * same field. Callers must therefore set the type first and then hand over the matching list;
 * switching type later reads whatever list was stored for that type. Each row reuses a holder of
 * photo, nickname, content and time views: getView hides the content view and a per-type binder
 * fills the rest. Tapping a photo opens that member's details through CommonUtils.
 */
package com.fenlerio.sunflower.community.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.community.entity.Comment;
import com.fenlerio.sunflower.community.entity.Praise;
import com.fenlerio.sunflower.community.entity.Reward;
import com.fenlerio.sunflower.utils.CommonUtils;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.RegularUtils;
import com.fenlerio.sunflower.utils.SpanUtils;
import com.fenlerio.sunflower.utils.TimeConversion;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.List;

public class DynamicDetailListAdapter extends BaseAdapter {

	/**
	 * Values for type_selected; for any other value getCount returns 0, getItem returns null and
	 * rows get no data.
	 */
	public static final int type_comment  = 0;
	public static final int type_reward  = 1;
	public static final int type_praise  = 2;
	private int type_selected = type_comment;
	
	private Activity context;
	private LayoutInflater itemInflater;
	private List<Comment> mComment;
	private List<Reward> mReward;
	private List<Praise> mPraise;
	
	public void setTypeSelected(int sType) {
		type_selected = sType;
	}
	public int getTypeSelected() {
		return type_selected;
	}
	
	public DynamicDetailListAdapter(Activity context) {
		this.context = context;
		itemInflater = LayoutInflater.from(this.context);
	}

	/**
	 * The unchecked cast trusts the caller: data must hold elements of the currently selected
	 * type, since a mismatch only fails later, when a row reads an element as that type.
	 */
	public void setData(List<?> data) {
		switch(type_selected) {
		case type_comment:
			mComment = (List<Comment>) data;
			break;
		case type_reward:
			mReward = (List<Reward>) data;
			break;
		case type_praise:
			mPraise = (List<Praise>) data;

			break;
		}
	}
	/**
	 * Reads the selected list directly, so setData must have been called for the current type
	 * before the list asks for a count.
	 */
	@Override
	public int getCount() {
		int ret = 0;
		switch(type_selected) {
		case type_comment:
			ret = mComment.size();
			break;
		case type_reward:
			ret = mReward.size();
			break;
		case type_praise:
			ret = mPraise.size();
			break;
		}
		return ret;
	}

	@Override
	public Object getItem(int position) {
		Object ret = null;
		switch(type_selected) {
		case type_comment:
			ret = mComment.get(position);
			break;
		case type_reward:
			ret = mReward.get(position);
			break;
		case type_praise:
			ret = mPraise.get(position);
			break;
		}
		return ret;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Reassigned on every getView call; each row keeps its own holder as its view tag, so this
	 * field only names the last row bound.
	 */
	private DetaiListAdapterHolder holder;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row carries its holder in the tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			convertView = itemInflater.inflate(R.layout.dynamic_detail_list_item, null);
			holder = new DetaiListAdapterHolder();
			holder.ivPhoto = (SimpleDraweeView) convertView.findViewById(R.id.iv_photo);
			holder.nickName = (TextView) convertView.findViewById(R.id.nickname);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (DetaiListAdapterHolder) convertView.getTag();
		}
		// Recycled rows may still show content from an earlier comment row. Hiding it here means
		// only setCommentItemData, which shows it again, leaves content visible.
		holder.content.setVisibility(View.GONE);
		setData(position,holder);
		return convertView;
	}
	
	private void setData(int position, DetaiListAdapterHolder holder) {
		switch(type_selected) {
		case type_comment:
			setCommentItemData(position, holder);
			break;
		case type_reward:
			setRewardItemData(position, holder);
			break;
		case type_praise:
			setPraiseItemData(position, holder);
			break;
		}
	}

	private void setCommentItemData(int position, DetaiListAdapterHolder holder) {
		Comment entity = mComment.get(position);
		holder.content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
		// An empty reply member id marks a plain comment. Otherwise the text gets the replied
		// member's nickname as a prefix (nickname A with content hi gives 回复@A:hi) before URLs are
		// converted and turned into clickable spans.
		if("".equals(entity.getReplyMemberId())) {
			String str ;
			str = RegularUtils.transferUrl(entity.getContent());
			YKLog.e(Tag, "207 -->>>  "+str);
			holder.content.setText(SpanUtils.getClickableHtml(str, entity, context));
		} else {
			String str = "回复@"+entity.getReplyMemberNickname()+":"+entity.getContent();
			str = RegularUtils.transferUrl(str);
			holder.content.setText(SpanUtils.getClickableHtml(str, entity, context));
		}
		
		FrescoUtils.setBitmapFromYouKa(holder.ivPhoto,entity.getMemberImageURL());
		setPhotoOnClick(holder, entity.getMemberId());
		holder.nickName.setText(entity.getMemberName());
		holder.content.setVisibility(View.VISIBLE);
		holder.time.setVisibility(View.VISIBLE);
		holder.time.setText(TimeConversion.convertTimeFromNow(entity.getDate()));
	}
	
	private void setRewardItemData(int position, DetaiListAdapterHolder holder) {
		Reward entity = mReward.get(position);
		FrescoUtils.setBitmapFromYouKa(holder.ivPhoto,entity.getMemberImageURL());
		setPhotoOnClick(holder, entity.getMemberId());
		holder.nickName.setText(entity.getMemberName());
		// The content text is set but stays hidden from getView, so reward rows show photo,
		// nickname and a time line such as 1.5km/ followed by getLongTime.
		holder.content.setText(String.valueOf(entity.getMemberDistance()));
		holder.time.setVisibility(View.VISIBLE);
		holder.time.setText(String.valueOf(entity.getMemberDistance())+"km/"+entity.getLongTime());
	}
	
	/**
	 * Binds praise rows exactly as reward rows, reading the same member fields from Praise.
	 */
	private void setPraiseItemData(int position, DetaiListAdapterHolder holder) {
		Praise entity = mPraise.get(position);
		FrescoUtils.setBitmapFromYouKa(holder.ivPhoto,entity.getMemberImageURL());
		setPhotoOnClick(holder, entity.getMemberId());
		holder.nickName.setText(entity.getMemberName());
		holder.content.setText(String.valueOf(entity.getMemberDistance()));
		holder.time.setVisibility(View.VISIBLE);
		holder.time.setText(String.valueOf(entity.getMemberDistance())+"km/"+entity.getLongTime());
	}
	
	/**
	 * The id is captured as final in a new listener on each bind, so a recycled photo view always
	 * opens the member of its current row.
	 */
	private void setPhotoOnClick(DetaiListAdapterHolder holder, final String id) {
		holder.ivPhoto.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				CommonUtils.goToPersonDetails(id, context);
			}
		});
	}
	
	private final String Tag = "DynamicDetailListAdapter";
	public class DetaiListAdapterHolder {
		SimpleDraweeView ivPhoto;
		TextView nickName;
		TextView content;
		TextView time;
	}
	
}
