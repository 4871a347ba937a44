/*
 * Hosts a community screen with three swipeable pages (hot, nearby, attention) under tab labels,
 * plus a bar that slides under the selected tab. onCreateView wires the header and tabs, sizes the
 * bar into three equal slots, then builds the ViewPager, whose page-change callback animates the
 * bar from the slot in curIndex to the new one. On resume, and whenever the fragment is shown
 * again, it requests the wallet balance, and CommunityHandler stores the returned "availAmount"
 * app-wide. A popup menu can also be built that leads to the nearby user and group lists and
 * restores window opacity when closed.
 */
package com.fenlerio.sunflower.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.AttentionDynamicFragment;
import com.fenlerio.sunflower.community.HotDynamicFragment;
import com.fenlerio.sunflower.community.NearbyDynamicFragment;
import com.fenlerio.sunflower.community.activity.PublishDynamicActivity;
import com.fenlerio.sunflower.im.activity.NearbyGroupListActivity;
import com.fenlerio.sunflower.im.activity.NearbyUserListActivity;
import com.fenlerio.sunflower.net.JsonObjectRequestForResponse;
import com.fenlerio.sunflower.ui.FragmentViewPagerAdapter;
import com.fenlerio.sunflower.utils.UmUtils;
import com.fenlerio.sunflower.utils.ViewTools;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityFragment extends BackHandledFragment {
	private final String Tag = "CommunityFragment";
	private TextView tvHot;		//最热
	private TextView tvNearby;	//附近
	private TextView tvAttention; //话题
	private ImageView ivBottomLine;  //指示条
	private ViewPager viewPager;
	
	private HotDynamicFragment hotFragment;
	private Fragment nearbyFragment;
	private Fragment attentionFragment;
	
	private FragmentViewPagerAdapter fvpAdapter;
	private ArrayList<Fragment> fragments;
	
	private ImageView ivLeft;		//发布
	private ImageView tvRight;		//快捷菜单
	
	/**
	 * Never changed from 0 here, so it is the x of the first slot, while position_one and
	 * position_two are the x of the second and third slots.
	 */
	private int offset = 0;//动画图片偏移量  
    private int position_one;//图片总偏移量 
    private int position_two;
	/**
	 * Starts at 0 to match the first page; the page callback reads it as the animation's start
	 * slot before overwriting it.
	 */
	private int curIndex;  //当前页卡编号
	
	private PopupWindow popupwindow;

	/**
	 * Only assigned in onHiddenChanged, where it is always the hot page.
	 */
	private RefreshCurrentViewPagerListener rcvp;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order of the init calls matters: initViewPager restyles tvHot, so initTextView must
		// run first, and the starting animation needs position_one, which only initWidth sets.
		View v = inflater.inflate(R.layout.fragment_community, null);
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		
		//初始化控件
		initTextView(v);
		
		//初始化
		initWidth(v); //指示条
		
		//初始化ViewPager
		initViewPager(v);
		
		//确定初始指示条位置
		TranslateAnimation animation = new TranslateAnimation(position_one, offset, 0, 0);  
		// Slides the bar from the second slot (position_one) to offset 0, and fillAfter keeps it
		// parked under the first tab.
		animation.setFillAfter(true);
		animation.setDuration(300);//动画持续时间0.3秒  
		ivBottomLine.startAnimation(animation);//执行动画  
		
		return v;
	}

	//初始化指示条
	@SuppressLint("NewApi")
	private void initWidth(View parentView) {
		ivBottomLine = (ImageView)parentView.findViewById(R.id.iv_bottom_line);
		getActivity().getWindowManager().getDefaultDisplay();
		
		//图片内存控制大小，越大越耗内存
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeResource fills only outWidth and outHeight without
		// allocating pixels, so width and rightW are just the drawable's pixel width and are only
		// logged.
		opts.inJustDecodeBounds = true;  
		BitmapFactory.decodeResource(getResources(), R.drawable.community_dynamic, opts);
	    opts.inSampleSize = 1;  
		opts.inJustDecodeBounds = false;
		//确定左右图片位置
		int width = opts.outWidth;    //指示条图片宽度  
		int rightW = opts.outWidth;
	    
	    YKLog.e(Tag, "width = "+width+",rightW = "+rightW);
		
	    // Each tab slot is this wide. For example, if ViewTools.dip2px returns 180 for 60, the
	    // slots start at 0, 180 and 360.
	    int displayWidth = ViewTools.dip2px(getActivity(), 60);   //要显示指示条的宽度,包括左右padding，因为leftW还有padding
	    
		ViewGroup.LayoutParams lp = ivBottomLine.getLayoutParams();
		lp.height = ivBottomLine.getLayoutParams().height;
		lp.width = displayWidth;
		ivBottomLine.setLayoutParams(lp);
		// 5 dp of horizontal padding on each side narrows the visible bar inside its slot.
		ivBottomLine.setPadding(ViewTools.dip2px(getActivity(), 5), 0, ViewTools.dip2px(getActivity(), 5), 0);
		
	    // Slot i starts at i * displayWidth, so the bar moves over a range of twice the slot
	    // width.
	    position_one = displayWidth;
	    position_two = position_one*2;	//两个图片的距离，即指示条的移动范围
	    
	    YKLog.e(Tag, "displayWidth = "+displayWidth);
	}

	private void initTextView(View parentView) {
		ivLeft = (ImageView)parentView.findViewById(R.id.default_goback);
		tvRight = (ImageView)parentView.findViewById(R.id.default_right_img);
		ivLeft.setOnClickListener(new HeaderLeftOnClickListener());
		tvRight.setOnClickListener(new HeaderRightOnClickListener());
		
		tvHot = (TextView)parentView.findViewById(R.id.dynamic_tab_hot);
		tvNearby = (TextView)parentView.findViewById(R.id.dynamic_tab_nearby);
		tvAttention = (TextView)parentView.findViewById(R.id.dynamic_tab_attention);
		
		// These indices must match the order of the fragments list built in initViewPager.
		tvHot.setOnClickListener(new TabOnClickListener(0));
		tvNearby.setOnClickListener(new TabOnClickListener(1));
		tvAttention.setOnClickListener(new TabOnClickListener(2));
	}
	
	
	//取消浮层
	public void disMissPop(PopupWindow popupwindow2){
		// Besides closing the popup, this makes the right header image visible again.
		popupwindow2.dismiss();
		
		tvRight.setVisibility(View.VISIBLE);
	}
	//菜单背景色 
	public void backgroundAlpha(float bgAlpha){
	     // Alpha applies to the whole activity window, from 0.0 to 1.0.
	     WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
	     lp.alpha = bgAlpha; //0.0-1.0
	     getActivity().getWindow().setAttributes(lp);
	}
	
	//设置添加屏幕的背景透明度
	class poponDismissListener implements PopupWindow.OnDismissListener{
	
		@Override
		public void onDismiss() {
			// Brings the window back to full opacity whenever the popup closes, however it was
			// closed.
			backgroundAlpha(1f);
		}
	}
	public void initPopupWindowView(){
		View customView = getActivity().getLayoutInflater().inflate(R.layout.community_menu_view, null, false);
		// Setting a background drawable together with outside-touchable and focusable lets the
		// popup close on an outside touch or the back key.
		popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  
	    popupwindow.setBackgroundDrawable(new BitmapDrawable());  
	    popupwindow.setOutsideTouchable(true);  
	    popupwindow.setFocusable(true);  
	    customView.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
	        public boolean onTouch(View v, MotionEvent event) {
	            // A touch on the menu's root closes the popup and clears the field, so a later
	            // show must rebuild it through this method. Returning false leaves the event
	            // unconsumed.
	            if (popupwindow != null && popupwindow.isShowing()) {
	                disMissPop(popupwindow);
	                popupwindow = null;
	            }
	            return false;
	        }
	    });
	    popupwindow.setOnDismissListener(new poponDismissListener());
	    
	    RelativeLayout pop_ral = (RelativeLayout) customView.findViewById(R.id.pop_ral);
		int statusBarHeight = ViewTools.getStatusHeight(getActivity());
		YKLog.e(Tag, "statusBarHeight = "+statusBarHeight);
	    // The top padding is 10 dp plus the status bar height and the right padding is 10 dp,
	    // which keeps the menu clear of the status bar.
	    pop_ral.setPadding(0, ViewTools.dip2px(getActivity(), 10)+statusBarHeight, ViewTools.dip2px(getActivity(), 10), 0);
	    
	    TextView bt_users = (TextView) customView.findViewById(R.id.button_users);  
	    TextView bt_groups = (TextView) customView.findViewById(R.id.button_groups);  

	    bt_users.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	YKLog.i(Tag, "bt_users onClick");
            	// The null check makes a second tap harmless after the field has been cleared. The
            	// list screen still opens either way.
            	if (popupwindow != null && popupwindow.isShowing()) {
	                disMissPop(popupwindow);
	                popupwindow = null;
	            }
            	
            	startActivity(new Intent(getActivity(), NearbyUserListActivity.class));
            }  
        });
	    bt_groups.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	YKLog.i(Tag, "bt_groups onClick");
            	if (popupwindow != null && popupwindow.isShowing()) {
	                disMissPop(popupwindow);
	                popupwindow = null;
	            }
            	
            	startActivity(new Intent(getActivity(), NearbyGroupListActivity.class));
            }  
        });
	 
	}
	//切换时改变文字颜色
	public void setBgColor(int index) { 
		// The selected tab gets full opacity and fake bold, and the others get 0.7 and normal
		// weight. An index outside 0 to 2 dims all three tabs.
		TextView[] views = {tvHot, tvNearby, tvAttention};
		
		for(int i=0;i<views.length;i++){
			views[i].setAlpha(index == i ? 1.0f : 0.7f);	//透明度
			views[i].getPaint().setFakeBoldText(index == i);	//加粗
			views[i].invalidate();
		}
	}
	
	private void initViewPager(View parentView) {
		// An offscreen limit of 3 keeps all three pages alive, so swiping does not destroy their
		// views.
		viewPager = (ViewPager)parentView.findViewById(R.id.dynamic_vpager);
		//viewpager预加载view个数
		viewPager.setOffscreenPageLimit(3);
		fragments = new ArrayList<Fragment>();
		hotFragment = new HotDynamicFragment();
		nearbyFragment = new NearbyDynamicFragment();
		attentionFragment = new AttentionDynamicFragment();
		fragments.add(hotFragment);
		fragments.add(nearbyFragment);
		fragments.add(attentionFragment);
		
		// Using the child fragment manager makes the pages children of this fragment.
		fvpAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), viewPager, fragments);
		viewPager.setCurrentItem(0);
		
		// Applies by hand the same styling that setBgColor(0) would give the first tab.
		tvHot.getPaint().setFakeBoldText(true);
		tvHot.invalidate();
		tvNearby.setAlpha(0.7f);
		tvAttention.setAlpha(0.7f);
		
		fvpAdapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {
			
			@Override
			public void onExtraPageSelected(int curpage) {
				// When this runs, curIndex still holds the previous page. For example, going from
				// page 2 to page 0 animates from position_two (360 in the example above) to 0.
				TranslateAnimation animation = null;  
                // In each case the start x is the previous slot and the end x is the target slot.
                switch (curpage) {
                    case 0:
                    	//设置按钮颜色
                    	setBgColor(0);
                        if (curIndex == 1) {  
                            animation = new TranslateAnimation(position_one, 0, 0, 0);  
                        } else if (curIndex == 2) {  
                            animation = new TranslateAnimation(position_two, 0, 0, 0);  
                        }  
                        animation.setFillAfter(true);   //True:图片停在动画结束位置  
                        animation.setDuration(300);  
                        //开始动画  
                        ivBottomLine.startAnimation(animation);  
                        break;
                    case 1:
                    	//设置按钮颜色
                    	setBgColor(1);
                        if (curIndex == 0) {  
                            animation = new TranslateAnimation(0, position_one, 0, 0);  
                        } else if (curIndex == 2) {  
                            animation = new TranslateAnimation(position_two, position_one, 0, 0);  
                        }  
                        animation.setFillAfter(true);   //True:图片停在动画结束位置  
                        animation.setDuration(300);  
                        //开始动画  
                        ivBottomLine.startAnimation(animation);  
                        break;
                    case 2:
                    	//设置按钮颜色
                    	setBgColor(2);
                        if (curIndex == 0) {  
                            animation = new TranslateAnimation(0, position_two, 0, 0);  
                        } else if (curIndex == 1) {  
                            animation = new TranslateAnimation(position_one, position_two, 0, 0);  
                        }  
                        animation.setFillAfter(true);   //True:图片停在动画结束位置  
                        animation.setDuration(300);  
                        //开始动画  
                        ivBottomLine.startAnimation(animation);  
						break;
				}
	             
             // This must come after the switch, because each case reads the old value.
             curIndex = curpage;  
			}
		});
	}
	
	/**
	 * Called again on every hide or show change, so it always ends up as the hot page.
	 */
	public void setRefreshCurrentViewPagerListener(RefreshCurrentViewPagerListener rcv){
		rcvp = rcv;
	}

	//viewpager的tab选择监听  
	public class TabOnClickListener implements View.OnClickListener{
		private int index=0;
		public TabOnClickListener(int i){
			index = i;
		}
		@Override
		public void onClick(View v) {
			// Only switches the pager page. The colours and bar are updated through the
			// page-change callback.
			viewPager.setCurrentItem(index);
		}
	}

	//头部左侧 点击事件监听
	public class HeaderLeftOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			YKLog.i(Tag, "HeaderLeft OnClick");
			
			startActivity(new Intent(getActivity(), PublishDynamicActivity.class));
		}
	}
	
	//头部右侧 点击事件监听
	public class HeaderRightOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			YKLog.i(Tag, "HeaderRight OnClick");
			
			// The right header opens ShortCutActivity, not the popup menu.
			startActivity(new Intent(getActivity(), ShortCutActivity.class));
		}
	}
	
	//Resume的时候尝试连接服务器
	@Override
	public void onResume() {
		// Sends the balance request with method code 0 and no body, and the reply goes to a new
		// CommunityHandler. Page tracking starts here and ends in onPause, both under
		// MainActivity's name.
		super.onResume();
		
		//获取钱包余额
		new JsonObjectRequestForResponse(getActivity(), 0, "/users/account/balance", null, new CommunityHandler(), false);
		
		
		//添加miid跟踪
		UmUtils.onPageStart("com.fenlerio.sunflower.main.MainActivity");
	}
	
	
	/**
	 * Handles only what == 0 and expects msg.obj to be a JSONObject. A missing "url" throws
	 * JSONException, which is caught and printed. A reply without availAmount leaves the stored
	 * balance unchanged.
	 */
	public class CommunityHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				JSONObject json = (JSONObject) msg.obj;
				try {
					//钱包余额
					if("/users/account/balance".equals(json.getString("url"))){
						if(json.has("availAmount")){
							String balance_money = json.getString("availAmount");
							SunflowerApp.setPayMoney(balance_money);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			}
		}
	}
	
	
	
	@Override
	public void onPause() {
		super.onPause();
		//添加少跟踪
		UmUtils.onPageEnd("com.fenlerio.sunflower.main.MainActivity");
	}
	
	@Override
	protected boolean onBackPressed() {
		// Returns false, so this fragment claims no back press.
		return false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The listener always points at hotFragment, so showing the fragment again refreshes the
		// hot page whichever tab is current. It also fetches the balance again.
		setRefreshCurrentViewPagerListener(hotFragment);
		if(!hidden){		
			//获取钱包余额
			new JsonObjectRequestForResponse(getActivity(), 0, "/users/account/balance", null, new CommunityHandler(), false);
			rcvp.regreshViewPager();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves MainActivity's flags. isConflict takes precedence, so account_removed is written
		// only when there is no conflict. The cast fails if the host is any other activity.
		super.onSaveInstanceState(outState);
		if(((MainActivity)getActivity()).isConflict){
			outState.putBoolean("isConflict", true);
		} else if(((MainActivity)getActivity()).getCurrentAccountRemoved()){
			outState.putBoolean("account_removed", true);
		}
	}
	
	/**
	 * Implemented by pages that can reload themselves. hotFragment is passed as one.
	 */
	public interface RefreshCurrentViewPagerListener{
		public void regreshViewPager();
	}
}
