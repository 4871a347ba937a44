package com.fenlerio.sunflower.im.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.im.entity.SFMessage;
import com.fenlerio.sunflower.ui.emjoicon.EmojiconTextView;
import com.fenlerio.sunflower.utils.FrescoUtils;

import java.util.List;

/**
 * The message list must not be null; getCount and getItem use it directly.
 */
public class MessageListViewSwipAdapter extends BaseAdapter {
	private List<SFMessage> mMessagelist;
    private Context context;
    private LayoutInflater itemInflater;
    static class Holder{
    	SimpleDraweeView photo;
    	TextView nickName;
    	EmojiconTextView content;
    	TextView date;
    	TextView newsCount;
    	
    }
	/**
	 * The list is kept by reference, so outside changes appear after notifyDataSetChanged.
	 */
	public MessageListViewSwipAdapter(Context mContext,List<SFMessage> messagelist) {
		this.context=mContext;
		this.mMessagelist=messagelist;
		itemInflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mMessagelist.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessagelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			convertView=itemInflater.inflate(R.layout.im_item_message, null);
			holder=new Holder();
			holder.photo = (SimpleDraweeView)convertView.findViewById(R.id.iv_photo);
			holder.nickName = (TextView)convertView.findViewById(R.id.tv_mid_top);
			holder.content=(EmojiconTextView)convertView.findViewById(R.id.tv_mid_bottom);
			holder.date = (TextView)convertView.findViewById(R.id.tv_right_top);
			holder.newsCount=(TextView)convertView.findViewById(R.id.tv_newsCount);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		SFMessage msg=mMessagelist.get(position);
		setImageViewBg(msg.getSenderImageURL(),holder.photo);
		holder.nickName.setText(msg.getSenderName());
		holder.content.setText(msg.getContent());
		holder.date.setText(msg.getDate());
		
		// getTime carries the unread count, either as a plain number or prefixed with "Count". For
		// example, "Count3" gives "3" because substring(5) drops the five prefix characters.
		String count=msg.getTime();
		//新消息数不为0时显示数量
		if(count != null && count.contains("Count")) {
			String chatCount = "0";
			try{
				chatCount = count.substring(5,count.length());
			}catch(Exception e){
				
			}
			// In the prefixed form a zero count also hides the content preview, and a non-zero
			// count shows it again. The plain form always shows it.
			if(!"0".equals(chatCount)){
				holder.newsCount.setText(chatCount);
				holder.newsCount.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.VISIBLE);
			}else{
				holder.newsCount.setVisibility(View.GONE);
				holder.content.setVisibility(View.GONE);
			}
		} else {
			holder.content.setVisibility(View.VISIBLE);
			if(!"0".equals(count)){
				holder.newsCount.setText(count);
				holder.newsCount.setVisibility(View.VISIBLE);
			}else{
				holder.newsCount.setVisibility(View.GONE);
			}
			
		}
		
		
		return convertView;
	}
	
	public void setImageViewBg(String url,SimpleDraweeView imageview){
		// Fixed keys in the sender image field select bundled icons. Any other non-empty value is
		// loaded as a remote image, and null or empty uses the generic placeholder.
		if(url!=null&&!url.equals("")&&url.equals("match_invite")){
			FrescoUtils.setBitmapFromInternet(imageview,"res:///2130839479");
		} else if(url!=null&&!url.equals("")&&url.equals("group_invite")){
			FrescoUtils.setBitmapFromInternet(imageview,"res:///2130839348");
		} else if(url!=null&&!url.equals("")&&url.equals("chat_Room")){
			FrescoUtils.setBitmapFromInternet(imageview,"res:///2130837637");
		}else if(url!=null&&!url.equals("")&&url.equals("Order_Msg")){
			FrescoUtils.setBitmapFromInternet(imageview,"res:///2130839529");
		}else if(url!=null&&!url.equals("")&&url.equals("Comment_Msg")){
			FrescoUtils.setBitmapFromInternet(imageview,"res:///2130839599");
		}else if(url!=null&&!url.equals("")&&url.equals("System_Msg")){
			FrescoUtils.setBitmapFromInternet(imageview,"res:///2130839428");
		}else if(url!=null&&url.length()!=0){
			FrescoUtils.setBitmapFromYouKa(imageview,url);
		}else{
			FrescoUtils.setBitmapFromInternet(imageview,"res:///2130837685");
		} 
	}
	/**
	 * This replaces the list reference; a null list makes getCount throw.
	 */
	public void updateListView(List<SFMessage> filterDateList) {
		this.mMessagelist=filterDateList;
		notifyDataSetChanged();
	}

}
