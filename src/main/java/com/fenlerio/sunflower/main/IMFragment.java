/*
 * Hosts a four-page ViewPager made of a message page and three list pages, with tab labels, a
 * sliding underline and a search popup. onCreateView must run initViewPager before initSearch,
 * because ivSearch is only found inside initViewPager. Selecting page 1, 2 or 3 caches that page's
 * list in dataList. Text typed in the popup reaches fileData, which filters the cached list by
 * name and hands the result to that page's adapter. The search icon is hidden on page 0, and
 * curIndex records the last selected page so the underline can slide from it.
 */
package com.fenlerio.sunflower.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.im.FansFragment;
import com.fenlerio.sunflower.main.MessageFragment;
import com.fenlerio.sunflower.im.activity.IMSearchPopmenu;
import com.fenlerio.sunflower.im.entity.Attentions;
import com.fenlerio.sunflower.im.entity.Fans;
import com.fenlerio.sunflower.im.entity.Group;
import com.fenlerio.sunflower.im.ui.ClearEditText;
import com.fenlerio.sunflower.ui.FragmentViewPagerAdapter;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class IMFragment extends BackHandledFragment implements IMSearchPopmenu.fileData{

	private final String Tag = "IMFragment";
	private ViewPager viewPager;
	private FragmentViewPagerAdapter fvpAdapter;
	private ArrayList<Fragment> fragments;
	private TextView tvMessage;
	private TextView tvFans;
	private TextView tvAttentions;
	private TextView tvGroups;
	private ImageView ivBottomLine;
	private ImageView ivSearch;
	/**
	 * X offsets of tabs 1, 2 and 3, each a multiple of one tab width computed in initWidth.
	 */
	private int position_one;
	private int position_two;
	private int position_three;
	private Fragment messageFragment;
	private Fragment fansFragment;
	private Fragment attentionsFragment;
	private Fragment groupsFragment;
	private SearchToFragmentListener listener;
	/**
	 * Page the underline currently rests on; it starts at 0 and is updated after each slide
	 * animation is started.
	 */
	private int curIndex;
	private IMSearchPopmenu isearch;
	/**
	 * List of the last selected list page, cached by getListDataByType and read by fileData; it is
	 * null until such a page is selected.
	 */
	private List<?> dataList = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_im, null);
		parentView.setFocusable(true);
		parentView.setFocusableInTouchMode(true);
		initTextView(parentView);
		initWidth(parentView);
		initViewPager(parentView);
		initSearch(parentView);
		return parentView;
	}
	private void initWidth(View parentView){
		RelativeLayout im_tab_layout = (RelativeLayout)parentView.findViewById(R.id.im_tab_layout);
		int paddingLeft = im_tab_layout.getPaddingLeft();
		int paddingRight = im_tab_layout.getPaddingRight();
		YKLog.e(Tag, "paddingLeft="+paddingLeft + ";paddingRight"+paddingRight);
		Display currDisplay = getActivity().getWindowManager().getDefaultDisplay();
		// One tab's width is the usable screen width split four ways. For example, a 1080-pixel
		// screen with 24-pixel side padding gives (1080-48)/4 = 258.
		int displayWidth = (currDisplay.getWidth()-paddingLeft-paddingRight)/4;
		ivBottomLine = (ImageView)parentView.findViewById(R.id.iv_bottom_line);
		ViewGroup.LayoutParams lp = ivBottomLine.getLayoutParams();
		lp.height = ivBottomLine.getLayoutParams().height;
		lp.width = displayWidth;
		ivBottomLine.setLayoutParams(lp);
		// The 16-pixel padding on each side narrows the drawn line inside its tab-wide bounds.
		ivBottomLine.setPadding(16, 0, 16, 0);

		// With a 258-pixel tab these become 258, 516 and 774, the start x of tabs 1 to 3.
		position_one = displayWidth;
		position_two = position_one * 2;
		position_three = position_one * 3;
	}
	private void initSearch(View parentView){
		ivSearch.setClickable(true);
		ivSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each click builds a fresh popup after dismissing any earlier one, so listeners
				// are attached only once, to the new popup's views.
				if(isearch != null) isearch.dismiss();
				isearch = new IMSearchPopmenu(getActivity());
				//设置 popwindow 不拦截touch消息和事件
				isearch.setPopupWindowTouchModal(false);
				ClearEditText textView = isearch.getSearchContent();
				TextView search_img = isearch.getSearch_img();
				//点击按钮时关闭弹窗并恢复完整列表
				search_img.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						isearch.dismiss();
						fileData("");  
					}
				});
				//编辑框内容改变时，回调接口实时返回编辑框内容
				mTextWatcher watcher = new mTextWatcher();
				textView.addTextChangedListener(watcher);
				// Anchored to the search icon, so the popup opens at the icon's screen position,
				// or closes if already showing.
				isearch.showPopupWindow(ivSearch);
				//编辑框自动获取焦点
				textView.setFocusableInTouchMode(true);
				textView.requestFocus();
				//设置打开popwindow自动唤醒软键盘
				Timer timer = new Timer();
				// After 500 ms on the Timer's own thread, the task first cancels its Timer so it
				// runs only once. It then asks the input method manager to show the keyboard for
				// the edit box.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						InputMethodManager inputManager = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(textView, 0); 

					}
				}, 500);
			}
		});

	}

	/**
	 * Only onTextChanged acts. Every edit sends the whole current text, not just the change, to
	 * fileData, so the list is refiltered on each keystroke.
	 */
	private class mTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			fileData(s.toString());
		}
	}
	private void initTextView(View parentView){

		tvMessage = (TextView)parentView.findViewById(R.id.im_tab_message);
		tvFans = (TextView)parentView.findViewById(R.id.im_tab_fans);
		tvAttentions = (TextView)parentView.findViewById(R.id.im_tab_attentions);
		tvGroups = (TextView)parentView.findViewById(R.id.im_tab_group);

		// Each listener only moves the pager to its page, 0 to 3; the page-change callback then
		// updates the colours and the underline.
		tvMessage.setOnClickListener(new TabOnClickListener(0));
		tvFans.setOnClickListener(new TabOnClickListener(1));
		tvAttentions.setOnClickListener(new TabOnClickListener(2));
		tvGroups.setOnClickListener(new TabOnClickListener(3));
	}
	/**
	 * Resets all four labels to the default colour first, so only the given view ends up showing
	 * the pressed colour.
	 */
	private void setTabTxtColor(TextView view){

		tvMessage.setTextColor(getResources().getColor(R.color.globe_default_color));
		tvFans.setTextColor(getResources().getColor(R.color.globe_default_color));
		tvAttentions.setTextColor(getResources().getColor(R.color.globe_default_color));
		tvGroups.setTextColor(getResources().getColor(R.color.globe_default_color));
		view.setTextColor(getResources().getColor(R.color.globe_pressed_color));

	}

	private void initViewPager(View parentView){
		viewPager = (ViewPager)parentView.findViewById(R.id.im_fragment_vpager);

		// Page order sets the indices used elsewhere: page 0 is messages, and pages 1 to 3 are
		// FansFragment built with types 0, 1 and 2, matching getListDataByType(item - 1).
		fragments = new ArrayList<Fragment>();
		messageFragment = new MessageFragment();
		fansFragment = new FansFragment(0);
		attentionsFragment = new FansFragment(1);
		groupsFragment = new FansFragment(2);
		fragments.add(messageFragment);
		fragments.add(fansFragment);
		fragments.add(attentionsFragment);
		fragments.add(groupsFragment);

		fvpAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), viewPager, fragments);
		viewPager.setCurrentItem(0);

		ivSearch = (ImageView)parentView.findViewById(R.id.im_search);
		// Hidden at the start because page 0 is shown first and has no list to filter.
		ivSearch.setVisibility(View.INVISIBLE);
		fvpAdapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {

			@Override
			public void onExtraPageSelected(int position) {

				// Icon visibility and data caching follow the pager's current item, while the
				// underline follows position.
				int item = viewPager.getCurrentItem();
				if(item ==0){
					ivSearch.setVisibility(View.INVISIBLE);
				}else{
					ivSearch.setVisibility(View.VISIBLE);
				}
				
				if(item !=0){
					// Caches the newly shown page's list so later searches filter it; for example,
					// page 3 stores the groups list.
					getListDataByType(item-1);
				}
				Animation animation = null;
				// Each case slides the underline from the offset of curIndex to that of the new
				// page. For example, going from page 1 to page 3 moves it from 258 to 774 with a
				// 258-pixel tab.
				switch (position) {
				case 0:
					if (curIndex == 1) {
						animation = new TranslateAnimation(position_one, 0, 0, 0);
					} else if (curIndex == 2) {
						animation = new TranslateAnimation(position_two, 0, 0, 0);
					} else if (curIndex == 3) {
						animation = new TranslateAnimation(position_three, 0, 0, 0);
					}
					setTabTxtColor(tvMessage);
					break;
				case 1:
					if (curIndex == 0) {
						animation = new TranslateAnimation(0, position_one, 0, 0);
					} else if (curIndex == 2) {
						animation = new TranslateAnimation(position_two, position_one, 0, 0);
					} else if (curIndex == 3) {
						animation = new TranslateAnimation(position_three, position_one, 0, 0);
					}
					setTabTxtColor(tvFans);
					break;
				case 2:
					if (curIndex == 0) {
						animation = new TranslateAnimation(0, position_two, 0, 0);
					} else if (curIndex == 1) {
						animation = new TranslateAnimation(position_one, position_two, 0, 0);
					} else if (curIndex == 3) {
						animation = new TranslateAnimation(position_three, position_two, 0, 0);
					}
					setTabTxtColor(tvAttentions);
					break;
				case 3:
					if (curIndex == 0) {
						animation = new TranslateAnimation(0, position_three, 0, 0);
					} else if (curIndex == 1) {
						animation = new TranslateAnimation(position_one, position_three, 0, 0);
					} else if (curIndex == 2) {
						animation = new TranslateAnimation(position_two, position_three, 0, 0);
					}
					setTabTxtColor(tvGroups);
					int currentPageIndex = fvpAdapter.getCurrentPageIndex();
					YKLog.i("IMFragment", currentPageIndex+"");
					break;
				default:
					break;
				}

				// Fill-after keeps the line at its destination once the 300 ms slide ends.
				// curIndex is then set so the next slide starts from there.
				animation.setFillAfter(true);
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
				curIndex = position;
			}
		});
	}
	@Override
	protected boolean onBackPressed() {
		// Never consumes the back press.
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only one flag is written: a conflict takes precedence over a removed account, and
		// neither key is set otherwise.
		if (((MainActivity)getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity)getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean( "account_removed", true);
		}
	}

	public class TabOnClickListener implements View.OnClickListener{

		private int index=0;
		public TabOnClickListener(int i){
			index=i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}
	public interface SearchToFragmentListener {
		void searchData(String text);
	}
	
	/**
	 * Maps the pager page to a list type. Pages 2 and 3 give 1 and 2, while pages 0 and 1, and a
	 * null pager, all give 0.
	 */
	public int getCurrentItemType() {
		int position = 0;
		if(viewPager !=null){
			if(viewPager.getCurrentItem() != 0){
				position = viewPager.getCurrentItem()-1;
			}
		}
		return position;
	}
	/**
	 * Stores the chosen page's list in dataList and returns it; a type outside 0 to 2 leaves the
	 * previous list in place and returns it.
	 */
	public List<?> getListDataByType(int type){
		switch (type) {
		case 0:
			dataList = (ArrayList) ((FansFragment)fansFragment).getmFanslist();
			break;
		case 1:
			dataList = (ArrayList) ((FansFragment)attentionsFragment).getmFanslist();
			break;
		case 2:
			dataList = (ArrayList) ((FansFragment)groupsFragment).getmFanslist();
			break;
		}
		return dataList;
	}
	@Override
	public void fileData(String searchContent) {
		
		// The messages page has no list to filter; a null pager falls through and is treated as
		// type 0.
		if(viewPager != null && viewPager.getCurrentItem() == 0) return;
		int type = getCurrentItemType();
		
		//实现数据过滤
		switch (type) {
		// Empty text shows the whole cached list. Otherwise matching is a case-sensitive substring
		// test on the nickname, so "an" keeps "Dana" but drops "Andy".
		case 0:
			List<Fans> listFans = new ArrayList<Fans>();
			String nickName = "";
			if(TextUtils.isEmpty(searchContent)){
				listFans = (List<Fans>) dataList;
			}else{
				listFans.clear();
				for(Fans fans : (List<Fans>)dataList){
					nickName = fans.getNickName();
					if(nickName.contains(searchContent)){
						listFans.add(fans);
					}
				}
			}
			
			((FansFragment)fansFragment).getAdapter().updateListView(listFans);
			
			break;
		// Same filtering as type 0, applied to the attentions list and its nicknames.
		case 1:
			List<Attentions> listAttentions = new ArrayList<Attentions>();
			nickName = "";
			if(TextUtils.isEmpty(searchContent)){
				listAttentions = (List<Attentions>) dataList;
			}else{
				listAttentions.clear();
				for(Attentions atten : (List<Attentions>)dataList){
					nickName = atten.getNickName();
					if(nickName.contains(searchContent)){
						listAttentions.add(atten);
					}
				}
			}
			
			((FansFragment)attentionsFragment).getAdapter().updateListView(listAttentions);
			
			break;
		// Groups are matched by group name instead of nickname.
		case 2:
			List<Group> listGroup = new ArrayList<Group>();
			String groupName = "";
			if(TextUtils.isEmpty(searchContent)){
				listGroup = (List<Group>) dataList;
			}else{
				listGroup.clear();
				for(Group group : (List<Group>)dataList){
					groupName = group.getGroupName();
					if(groupName.contains(searchContent)){
						listGroup.add(group);
					}
				}
			}
			
			((FansFragment)groupsFragment).getAdapter().updateListView(listGroup);
			break;
		}
		
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The popup is anchored to this fragment's search icon, so it is dismissed along with the
		// fragment's views.
		if(isearch != null) isearch.dismiss();
	}

}
