/*
 * Feeds one ListView with one of three lists (followed users, groups or fans), chosen by the
 * selected type constant. Callers set the type with setTypeSelected before calling updateListView,
 * because setData stores the list in whichever field matches the current type, and getCount,
 * getItem and getView read from that same field. getView inflates or reuses a row, caches its
 * child views in a FansItemHolder kept on the row tag, then hands off to the binder for the type.
 * In fan rows the attention icon sends a follow request whose response goes to the supplied
 * Handler. In followed rows the icon opens IMPopmenu for a result.
 */
package com.fenlerio.sunflower.im.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.im.activity.IMPopmenu;
import com.fenlerio.sunflower.im.entity.Attentions;
import com.fenlerio.sunflower.im.entity.Fans;
import com.fenlerio.sunflower.im.entity.Group;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.utils.FrescoUtils;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 粉丝，关注界面的listView适配器
 */
public class FansListViewAdapter extends BaseAdapter {
	/**
	 * Handler
	 */
	private Handler hander;
	/**
	 * 日志tag
	 */
	private final String Tag="FansListViewAdapter";
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 用来展开item
	 */
	private LayoutInflater itemInflater;
	//============= 数据 ==================
	/**
	 * 关注数据
	 */
	private List<Attentions> mAttentions;
	/**
	 * 群组数据
	 */
	private List<Group> mGroup;
	/**
	 * 粉丝数据
	 */
	private List<Fans> mFans;
	//============= 数据 end================================
	
	/**
	 * 关注
	 */
	public static final int Type_Attentions=0;
	/**
	 * 群组
	 */
	public static final int Type_Groups=1;
	/**
	 * 粉丝
	 */
	public static final int Type_Fans=2;
	/**
	 * 选择的类型
	 */
	private int type_selected;
	
	/**
	 * 初始化
	 * @param mContext
	 * 上下文
	 * @param type
	 * 当前界面的 类型：关注、粉丝、群组
	 * @param handler
	 */
	public FansListViewAdapter(Context mContext,int type,Handler handler){
		this. context = mContext;
		// Kept for attend(), which passes it to the follow request so that the response is
		// delivered to the caller's Handler.
		this.hander = handler;
		//展开view
		itemInflater=LayoutInflater.from(context);
	}
	/**
	 * 设置当前的选择
	 * @param currentType
	 */
	public void setTypeSelected(int currentType){
		// Must be Type_Attentions, Type_Groups or Type_Fans; any other value makes getCount return
		// 0, and setData then stores nothing.
		type_selected=currentType;
	}
	
	/**
	 * 更新数据
	 * @param list
	 * 关注、粉丝、群组的数据
	 */
	public void updateListView(List<?> list){
		 // Works only if type_selected already matches the list's element type, since setData
		 // picks the destination field from it.
		 setData(list);
		 notifyDataSetChanged();
	}
	/**
	 * 设置数据
	 * @param list
	 */
	public void setData(List<?> list){
		// The cast is unchecked and the list is stored as it is, so a list with the wrong element
		// type only fails later, when a binder reads one of its elements.
		switch (type_selected) {
		// 设置当前选中的类型
		case Type_Attentions:
			mAttentions=(List<Attentions>) list;
			break;
		case Type_Groups:
			mGroup=(List<Group>) list;
			break;
		case Type_Fans:
			mFans=(List<Fans>) list;
			break;
		default:
			break;
		}
	}
	
	/**
	 * 重写
	 */
	@Override
	public int getCount() {
		// A null list for the selected type counts as empty, so the ListView asks for no rows (and
		// never calls getItem) until data arrives.
		int size=0;
		switch (type_selected) {
		// 设置当前选中的类型
		case Type_Attentions:
			if(mAttentions!=null){
				size=mAttentions.size();
			}
			break;
		case Type_Groups:
			if(mGroup!=null){
				size=mGroup.size();
			}
			break;
		case Type_Fans:
			if(mFans!=null){
				size=mFans.size();
			}
			break;
		default:
			break;
		}
		return size;
	}
	/**
	 * 重写
	 */
	@Override
	public Object getItem(int position) {
		Object object=null;
		switch (type_selected) {
		// 设置当前选中的类型
		case Type_Attentions:
			object=mAttentions.get(position);
			break;
		case Type_Groups:
			object=mGroup.get(position);
			break;
		case Type_Fans:
			object=mFans.get(position);
			break;
		default:
			break;
		}
		return object;
	}
	/**
	 * 重写
	 */
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the data changes.
		return position;
	}
	
	/**
	 * 重写
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FansItemHolder holder;
		// Each row view is inflated once; when it is reused, the holder on its tag spares the
		// findViewById lookups.
		if(convertView==null){
			convertView=itemInflater.inflate(R.layout.im_item_contacts, null);
			holder=new FansItemHolder();
			//找到控件，并赋值给holder
			holder.photo = (SimpleDraweeView) convertView.findViewById(R.id.iv_photo);
			holder.nickName = (TextView) convertView.findViewById(R.id.tv_mid_top_left);
			holder.age = (TextView) convertView.findViewById(R.id.tv_mid_top_right);
			holder.gender = (RelativeLayout) convertView.findViewById(R.id.tv_mid_top_right_layout);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_mid_bottom_left);
			holder.time = (TextView)convertView.findViewById(R.id.tv_mid_bottom_right);
			holder.attention = (ImageView) convertView.findViewById(R.id.tv_right);
			// =========================群组 特殊处理 ======================
			if(type_selected==Type_Groups){
				holder.distance.setVisibility(View.GONE);
				holder.time.setVisibility(View.GONE);
				holder.attention.setVisibility(View.INVISIBLE);
			}
			convertView.setTag(holder);
		}else{
			holder = (FansItemHolder) convertView.getTag();
		}
		// 设置数据
		switch (type_selected) {
			// 设置当前选中的类型
			case Type_Attentions:
				setAttentionsData(position, holder);
				break;
			case Type_Groups:
				setGroupsData(position, holder);
				break;
			case Type_Fans: 
				setFansData(position, holder);
				break;
			default:
				break;
		}
		return convertView;
	}
	
	/**
	 * 设置粉丝的数据
	 * @param position
	 * @param holder
	 */
	private void setFansData(int position, FansItemHolder holder){
		// Gender codes "1" and "2" show the age with the male or female background; anything else,
		// including null, shows the secrecy background and hides the age.
		final Fans entity=mFans.get(position);
		setImageBg(holder.photo,entity.getPhoto(), 1);
		holder.nickName.setText(entity.getNickName());
		// Visibility is set on every field, because a recycled row may come from an attention row
		// that hid them.
		holder.gender.setVisibility(View.VISIBLE);
		if("1".equals(entity.getGender())){
			holder.age.setVisibility(View.VISIBLE);
			holder.age.setText(entity.getAge());
			holder.gender.setBackgroundResource(R.drawable.mal_bg);
		}else if("2".equals(entity.getGender())){
			holder.age.setVisibility(View.VISIBLE);
			holder.age.setText(entity.getAge());
			holder.gender.setBackgroundResource(R.drawable.femal_bg);
		}else{
			holder.gender.setBackgroundResource(R.drawable.secrecy);
			holder.age.setVisibility(View.GONE);
		}
		holder.distance.setVisibility(View.VISIBLE);
		holder.distance.setText(entity.getDistance()+"km");
		holder.time.setVisibility(View.VISIBLE);
		holder.time.setText(entity.getTime());
		holder.attention.setVisibility(View.VISIBLE);
		// An attention value of 0 shows the plain follow icon; any other value shows the mutual
		// icon.
		if(entity.getAttention()==0){
			holder.attention.setImageResource(R.drawable.dynamic_attention);
		}else{
			holder.attention.setImageResource(R.drawable.dynamic_attention_each);
		}
		// A new listener is set on each bind so that a recycled view acts on the entity at its
		// current position.
		holder.attention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				attend(entity.getUserId());
			}
		});
	}
	
	/**
	 * 添加关注
	 */
	public void attend(String userid){
		//关注某人
		if(userid!=null){
			// The context is cast to Activity, so the adapter must be built with an Activity; any
			// exception, a failed cast included, is only printed, and a null userid sends nothing.
			try{
				Map<String,String> param=new HashMap<String, String>();
				param.put("followId", userid);
				//关注请求
				new JsonObjectRequestForResponse((Activity)(context),1, "/users/me/follow_user", param, hander, false);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 *设置关注数据
	 * @param position
	 * @param holder
	 */
	private void setAttentionsData(int position, FansItemHolder holder){
		//设置对应的数据
		final Attentions entity =mAttentions.get(position);
		//显示背景图片
		setImageBg(holder.photo,entity.getPhoto(), entity.getUserId());
		//设置昵称
		holder.nickName.setText(entity.getNickName());
		// User ids shorter than four characters get a bare row with only the photo and nickname
		// visible; setImageBg also gives them their own placeholder.
		if(entity.getUserId().length() < 4){
			holder.age.setVisibility(View.GONE);
			holder.age.setVisibility(View.GONE);
			holder.distance.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);
			holder.attention.setVisibility(View.GONE);
			holder.gender.setVisibility(View.GONE);
		}else{
		
			if("1".equals(entity.getGender())){
				//设置年龄，并设置男的背景
				holder.age.setVisibility(View.VISIBLE);
				holder.age.setText(entity.getAge());
				holder.gender.setVisibility(View.VISIBLE);
				holder.gender.setBackgroundResource(R.drawable.mal_bg);
			}else if("2".equals(entity.getGender())){
				//设置年龄，并设置女的背景
				holder.age.setVisibility(View.VISIBLE);
				holder.age.setText(entity.getAge());
				holder.gender.setVisibility(View.VISIBLE);
				holder.gender.setBackgroundResource(R.drawable.femal_bg);
			}else{
				//隐藏年龄，并设置保密的背景
				
				holder.gender.setVisibility(View.VISIBLE);
				holder.gender.setBackgroundResource(R.drawable.secrecy);
				holder.age.setVisibility(View.GONE);
			}
			
			//设置距离
			holder.distance.setVisibility(View.VISIBLE);
			holder.distance.setText(entity.getDistance()+"km");
			//设置在线时长
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(entity.getTime());
			//设置关注图标
			holder.attention.setVisibility(View.VISIBLE);
			// Unlike fan rows, a value of 0 here shows the already-followed icon; other values
			// show the mutual icon.
			if(entity.getAttention()==0){
				holder.attention.setImageResource(R.drawable.dynamic_attentioned);
			}else{
				holder.attention.setImageResource(R.drawable.dynamic_attention_each);
			}
			
			//关注的点击事件
			holder.attention.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Passes type 0 plus the user's id, nickname and photo URL to IMPopmenu,
					// started with request code 0 so that the hosting Activity gets the outcome in
					// onActivityResult.
					Intent intent = new Intent();
					intent.setClass(context, IMPopmenu.class);
					intent.putExtra("type", 0);
					intent.putExtra("userid", entity.getUserId());
					intent.putExtra("userName", entity.getNickName());
					intent.putExtra("userUrl", entity.getPhoto());
					
					YKLog.d("FansListViewAdapter", "userid="+entity.getUserId());
					((Activity)context).startActivityForResult(intent, 0);	
				}
			});
		}
	}
	/**
	 *设置群组数据
	 * @param position
	 * @param holder
	 */
	private void setGroupsData(int position, FansItemHolder holder){
		final Group entity =mGroup.get(position);
		FrescoUtils.setBitmapFromYouKa(holder.photo, entity.getGroupImageURL());
		//显示背景图片
		setImageBg(holder.photo,entity.getGroupImageURL(), 3);
		holder.nickName.setText(entity.getGroupName());
		// The group's game name goes into the age field, since group rows have no age.
		holder.age.setText(entity.getGameName());
		holder.gender.setVisibility(View.INVISIBLE);
		holder.distance.setVisibility(View.GONE);
		holder.time.setVisibility(View.GONE);
		holder.attention.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 设置图片
	 */
	private void setImageBg(SimpleDraweeView imageview,String url, int type){
		if(url!=null&&!url.isEmpty()){
			FrescoUtils.setBitmapFromYouKa(imageview,url);
		}else{
			if(type == 3) {
				FrescoUtils.setBitmapFromInternet(imageview,"res:///2130837677");
			} else {
				FrescoUtils.setBitmapFromInternet(imageview,"res:///2130837685");
			}
			
		}
	}
	/**
	 * 设置图片
	 * @param imageview
	 * @param url
	 * @param userId
	 */
	private void setImageBg(SimpleDraweeView imageview,String url, String userId) {
		if (url != null && !url.isEmpty()) {
			FrescoUtils.setBitmapFromYouKa(imageview,url);
		} else {
			// Same fallback rule as the int overload, but chosen by user id: ids under four
			// characters get their own placeholder, and a null id gets the general one.
			if(userId != null && userId.length() < 4) {
				FrescoUtils.setBitmapFromInternet(imageview,"res:///2130839493");
			} else {
				FrescoUtils.setBitmapFromInternet(imageview,"res:///2130837685");
			}
		}
	}
	/**
	 * 展开的view
	 */
	static class FansItemHolder{
		/**
		 * Found once per inflated row and reused across binds. gender is the layout whose
		 * background shows the gender; age holds the age text, or the game name in group rows.
		 */
		SimpleDraweeView photo ;
		TextView nickName;
		TextView age;
		RelativeLayout gender;
		TextView distance;
		TextView time;
		ImageView attention;
	}

}
