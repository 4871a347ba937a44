/*
 * Shows a messages screen with two pages in a ViewPager, each a FansFragment (type 0 for
 * attentions, type 1 for groups), with tab labels, a sliding underline and a search box that
 * filters the visible page. onCreate must run initHeader, initTextView and initWidth before
 * initViewPager, because that method uses filter_edit, tvAttentions and position_one. When a page
 * is selected, getListDataByType copies that fragment's full list into the shared dataList and
 * clears the search text. Each text change then calls fileData, which filters dataList by direct
 * or pinyin substring and hands the result to the fragment's adapter. onActivityResult reloads the
 * attentions page when request and result codes are both 0.
 */
package com.fenlerio.sunflower.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.im.entity.Attentions;
import com.fenlerio.sunflower.im.entity.Group;
import com.fenlerio.sunflower.im.ui.ClearEditText;
import com.fenlerio.sunflower.main.BaseActivity;
import com.fenlerio.sunflower.ui.FragmentViewPagerAdapter;
import com.fenlerio.sunflower.utils.ViewTools;
import com.fenlerio.sunflower.utils.YKLog;
import com.fenlerio.sunflower.utils.pinyin4j;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 消息
 *
 */
public class IMActivity extends BaseActivity {

	
	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;
	private TextView tvAttentions;
	private Fragment 	attentionsFragment;
	private Fragment 	groupsFragment;
	private TextView tvGroups;
	private int position_one;
	private ImageView ivBottomLine;
	private FragmentViewPagerAdapter fvpAdapter;
	private ClearEditText filter_edit;
	public interface SearchToFragmentListener {
		public void searchData(String newText);
	}

	String tag = IMActivity.class.getSimpleName();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_im);
		initHeader();
		initTextView();
		initWidth();
		initViewPager();
		
	}

	private void initHeader(){
		ImageView iv = (ImageView) this.findViewById(R.id.iv_goback);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
	}
	private void initWidth(){
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		// Distance the underline slides between the two tabs; the value ViewTools.dip2px gives for
		// 80 is used as the TranslateAnimation offset.
		position_one = (int) ViewTools.dip2px(this, 80);

	}
	private void initTextView(){
		tvAttentions = (TextView) findViewById(R.id.im_tab_attentions);
		tvGroups = (TextView) findViewById(R.id.im_tab_group);
		tvAttentions.setOnClickListener(new TabOnClickListener(0));
		tvGroups.setOnClickListener(new TabOnClickListener(1));
	}

	private void initViewPager(){
		viewPager = (ViewPager) findViewById(R.id.im_fragment_vpager);
		// With only two pages, a limit of 3 keeps both fragments alive, so their lists and
		// adapters stay reachable while switching and filtering.
		viewPager.setOffscreenPageLimit(3);

		fragments = new ArrayList<Fragment>();
		// The constructor argument matches the page index, and both getListDataByType and fileData
		// switch on that same index.
		attentionsFragment = new FansFragment(0);		
		groupsFragment = new FansFragment(1);
		
		filter_edit.addTextChangedListener(new mTextWatcher());
		// The pages are made anew when the system recreates the screen, so the filter text is not
		// restored onto them before they have lists.
		filter_edit.setSaveEnabled(false);
		
		fragments.add(attentionsFragment);
		fragments.add(groupsFragment);
		fvpAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
		viewPager.setCurrentItem(0);
		// Marks the first tab as selected before any page-selected callback has run.
		tvAttentions.getPaint().setFakeBoldText(true);
		tvAttentions.invalidate();
		//获取数据源
		getListDataByType(0);
		
		// Page changes, from swiping or from a TabOnClickListener, all pass through this callback.
		fvpAdapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {
			
			// Starts at 0 to match the initial page, so the first move to page 1 animates from 0
			// to position_one.
			private int currentIndex;

			@Override
			public void onExtraPageSelected(int i) {
				int currentItem = viewPager.getCurrentItem();
				//获取数据源
				getListDataByType(currentItem);
				// Clearing only non-empty text avoids an extra refilter when nothing was typed.
				if(filter_edit.getText().length() != 0){
					filter_edit.setText("");
				}
				
				Animation animation = null;
				// A TranslateAnimation is built only when the tab actually changes; for example,
				// going 0 to 1 slides from x=0 to x=position_one.
				switch (i) {
				case 0:
					if (currentIndex == 1) {
						// 1----0
						animation = new TranslateAnimation(position_one, 0, 0, 0);
					}
					setTabTxtColor(0);
					break;
				case 1:
					if (currentIndex == 0) {
						// 0----1
						animation = new TranslateAnimation(0, position_one, 0, 0);
					}
					setTabTxtColor(1);
					break;


				default:
					break;
				}
				// Remembered so the next selection knows which direction to slide.
				currentIndex = i;
				// Fill-after keeps the underline drawn under the selected tab once the animation
				// ends.
				animation.setFillAfter(true);// true表示图片停在动画结束位置
				animation.setDuration(300);//设置动画持续时间为0.3秒				
				ivBottomLine.startAnimation(animation);
			}

			@Override
			public void onExtraPageScrolled(int arg0, float arg1, int arg2) {
				super.onExtraPageScrolled(arg0, arg1, arg2);
			}

			@Override
			public void onExtraPageScrollStateChanged(int state) {
				super.onExtraPageScrollStateChanged(state);
			}
		});
	}

	
	/**
	 * The selected tab gets alpha 1 and bold text, the other 0.7 and regular; for example, index 1
	 * brightens tvGroups and dims tvAttentions.
	 */
	private void setTabTxtColor(int index){
		TextView[] tvArr = {tvAttentions,tvGroups};
		for(int i = 0;i < tvArr.length; i++){
			tvArr[i].setAlpha(index == i ? 1f : 0.7f);
			tvArr[i].getPaint().setFakeBoldText(index == i);
			tvArr[i].invalidate();
		}
	}
	/**
	 * 查询监听
	 */
	private class mTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every edit, including a programmatic clear, refilters the page that is currently
			// shown.
			fileData(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
	/**
	 * 当前item的位置
	 * @return
	 */
	public int getCurrentItemType() {
		// Falls back to page 0 while the pager has not been set up yet.
		if(viewPager != null){
			return viewPager.getCurrentItem();
		}else{
			return 0;
		}
	}
	
	/**
	 * Full unfiltered list of the page last loaded by getListDataByType; it holds Attentions for
	 * page 0 and Group for page 1, and fileData casts it to match.
	 */
	private List<?> dataList = null;
	
	/**
	 * 获取基础数据
	 * @param position
	 * @return
	 */
	public List<?> getListDataByType(int position){
		// Any other position leaves dataList as it was.
		switch (position) {
		case 0:
			dataList = (ArrayList) ((FansFragment)attentionsFragment).getmFanslist();
			break;
		case 1:
			dataList = (ArrayList) ((FansFragment)groupsFragment).getmFanslist();
			break;
		default:
			break;
		}
		// Callers get the pager's fragment list; the loaded data is read through dataList.
		return fragments;
	}

	/**
	 * @param newText 所需要匹配的字符
	 * 进行模糊查询
	 */
	public void fileData(String newText) {

		int type = getCurrentItemType();
		switch (type) {
		case 0:
			List<Attentions> filterDateAt = new ArrayList<Attentions>();			
			// An empty query shows the whole unfiltered list again.
			if (TextUtils.isEmpty(newText)) {
				filterDateAt = (List<Attentions>) dataList;
			} else {
				filterDateAt.clear();
				for (Attentions attentions : (List<Attentions>)dataList) {
					String name = attentions.getNickName();
					// A direct substring match on the nickname is tried first; pinyin conversion
					// runs only when it misses.
					if (name.contains(newText)) {
						filterDateAt.add(attentions);
					} else {
						// 进行汉语拼音匹配
						try {
							String nameStr = pinyin4j
									.makeStringByStringSet(pinyin4j
											.getPinyin(name));
							String newTextPinyin = pinyin4j
									.makeStringByStringSet(pinyin4j
											.getPinyin(newText));
							// Both the name and the query go through getPinyin and
							// makeStringByStringSet, and the item is kept when the query's string
							// is contained in the name's.
							if (nameStr.contains(newTextPinyin)) {
								filterDateAt.add(attentions);
							}
						} catch (Exception e) {
							// A conversion failure drops only this item; filtering continues with
							// the next one.
							e.printStackTrace();
						}

					}
				}
			}
			// 不用从新new Adapter只需要更新adapter的list集合
			((FansFragment)attentionsFragment).getAdapter().updateListView(filterDateAt);

			break;
		case 1:
			// Same two-step matching as page 0, applied to group names.
			List<Group> filterGroups = new ArrayList<Group>();
			if (TextUtils.isEmpty(newText)) {
				filterGroups = (List<Group>) dataList;
			} else {
				filterGroups.clear();
				for (Group mGroup : (List<Group>)dataList) {
					String name = mGroup.getGroupName();
					if (name.contains(newText)) {
						filterGroups.add(mGroup);
					} else {
						// 进行汉语拼音匹配
						try {
							String nameStr = pinyin4j
									.makeStringByStringSet(pinyin4j
											.getPinyin(name));
							String newTextPinyin = pinyin4j
									.makeStringByStringSet(pinyin4j
											.getPinyin(newText));
							if (nameStr.contains(newTextPinyin)) {
								filterGroups.add(mGroup);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}
			// 不用从新new Adapter只需要更新adapter的list集合
			((FansFragment)groupsFragment).getAdapter().updateListView(filterGroups);

			break;
		default:
			break;
		}
	}

	/**
	 * Clicking a tab only moves the pager; styling, data reload and the underline animation happen
	 * in the page-selected callback.
	 */
	public class TabOnClickListener implements View.OnClickListener{
		private int index = 0;
		public TabOnClickListener(int i){
			index = i;
		}
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		YKLog.i(tag,requestCode+"/"+resultCode);
		// Only the code pair 0/0 triggers a reload, and only while the attentions page is showing;
		// the fragment's onRefresh is passed its own pull-to-refresh view.
		if(requestCode == 0 && resultCode == 0){
			if (viewPager != null) {
				int currentItem = viewPager.getCurrentItem();
				if (currentItem == 0) {
					// 当前是关注界面
					((FansFragment)attentionsFragment).onRefresh(((FansFragment)attentionsFragment).getPtrl());
				}
			}
		}
	}

}
