/*
 * Two-tab screen whose pager holds two FansFragment pages, one built with 0 and one with 1, plus a
 * search box that filters the visible page's list. Tab taps move the pager. Page selection swaps
 * the shared dataList, clears the search box, recolours the tabs and slides the underline. Each
 * keystroke in the search box calls fileData, which filters dataList by name and pushes the result
 * into the current page's adapter. The header's back icon replaces the activity's content area
 * with a MessageFragment.
 */
package com.fenlerio.sunflower.im;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.im.entity.Attentions;
import com.fenlerio.sunflower.im.ui.ClearEditText;
import com.fenlerio.sunflower.main.BackHandledFragment;
import com.fenlerio.sunflower.main.MainActivity;
import com.fenlerio.sunflower.main.MessageFragment;
import com.fenlerio.sunflower.ui.FragmentViewPagerAdapter;
import com.fenlerio.sunflower.utils.ViewTools;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.List;

public class IMFragment extends BackHandledFragment {
	private final String Tag = "IMFragment";

	private TextView tvAttentions;

	private TextView tvGroups;

	private ImageView ivBottomLine;

	/**
	 * Underline travel distance in pixels: 80dp converted for this screen's density, so the line
	 * sits at 0 under the first tab and at this offset under the second.
	 */
	private int position_one;

	private ViewPager viewPager;

	private ArrayList<Fragment> fragments;

	private Fragment attentionsFragment;

	private Fragment groupsFragment;

	private FragmentViewPagerAdapter fvpAdapter;

	private ClearEditText filter_edit;

	/**
	 * Unfiltered list of whichever page is current; refreshed by getListDataByType and read by
	 * fileData as the source to filter.
	 */
	private List<?> dataList = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_im, null);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// Order matters: initHeader sets filter_edit, which initViewPager then uses to register
		// the text watcher.
		initHeader(view);
		initTextView(view);
		initWidth(view);
		initViewPager(view);
		return view;
	}

	private void initHeader(final View view) {
		ImageView iv = (ImageView) view.findViewById(R.id.iv_goback);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction fragmentTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(
						R.anim.push_right_in, R.anim.push_right_out,
						R.anim.push_left_in, R.anim.push_left_out);
				fragmentTransaction.addToBackStack(null);
				// Added to the back stack, so pressing back returns here with the reverse push
				// animations.
				fragmentTransaction.replace(R.id.content, new MessageFragment())
						.commit();
			}
		});
		filter_edit = (ClearEditText) view.findViewById(R.id.filter_edit);

	}

	private void initWidth(View parentView) {
		ivBottomLine = (ImageView) parentView.findViewById(R.id.iv_bottom_line);
		// For example, at density 2.0 this gives position_one = 160 px.
		position_one = ViewTools.dip2px(getActivity(), 80);
	}

	private void initTextView(View parentView) {
		tvAttentions = (TextView) parentView.findViewById(R.id.im_tab_attentions);
		tvGroups = (TextView) parentView.findViewById(R.id.im_tab_group);
		// Indexes match pager positions: 0 is the attentions page, 1 the groups page.
		tvAttentions.setOnClickListener(new TabOnClickListener(0));
		tvGroups.setOnClickListener(new TabOnClickListener(1));
	}

	private void initViewPager(View parentView) {
		viewPager = (ViewPager) parentView.findViewById(R.id.im_fragment_vpager);

		fragments = new ArrayList<Fragment>();
		// The constructor argument picks the page kind; index 0 feeds Attentions items and 1 feeds
		// Group items in fileData.
		attentionsFragment = new FansFragment(0);
		groupsFragment = new FansFragment(1);

		filter_edit.addTextChangedListener(new mTextWatcher());

		fragments.add(attentionsFragment);
		fragments.add(groupsFragment);

		fvpAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(),
				viewPager, fragments);

		viewPager.setCurrentItem(0);
		// Loads page 0's list into dataList so a search typed before any page change has data to
		// filter.
		getListDataByType(0);
		fvpAdapter
				.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {
					@Override
					public void onExtraPageScrolled(int arg0, float arg1,
							int arg2) {
						super.onExtraPageScrolled(arg0, arg1, arg2);
						YKLog.i(Tag, "hehe");
					}

					@Override
					public void onExtraPageScrollStateChanged(int arg0) {
						super.onExtraPageScrollStateChanged(arg0);
						YKLog.i(Tag, "mimi" + arg0);
					}

					// Position before this selection, starting at 0 to match the initial page; it
					// decides which way the underline slides.
					private int currentIndex;

					@Override
					public void onExtraPageSelected(int i) {
						int currentIndexItem = viewPager.getCurrentItem();
						// Runs before the search box is cleared, so the watcher's fileData("")
						// call already sees the new page's list.
						getListDataByType(currentIndexItem);
						// Clearing the text fires onTextChanged, which restores the new page's
						// full list in its adapter.
						filter_edit.setText("");
						TranslateAnimation animation = null;
						// slide the tab underline from the previous tab to the selected one
						switch (i) {
						case 0:
							if (currentIndex == 1) {
								animation = new TranslateAnimation(position_one,
										0, 0, 0);
							}
							setTabTxtColor(0);
							break;
						case 1:
							if (currentIndex == 0) {
								animation = new TranslateAnimation(0,
										position_one, 0, 0);
							}
							setTabTxtColor(1);
							break;
						}
						// Recorded after building the animation, because the checks above compare
						// against the old position.
						currentIndex = i;
						// Fill-after keeps the underline at its end offset instead of snapping
						// back to where it started.
						animation.setFillAfter(true);
						animation.setDuration(300);
						ivBottomLine.startAnimation(animation);
					}

				});
	}

	private void setTabTxtColor(int index) {
		if (index == 0) {
			tvAttentions.setTextColor(getResources().getColor(
					R.color.globe_pressed_color));
			tvGroups.setTextColor(getResources().getColor(
					R.color.globe_default_color));
		} else {
			tvGroups.setTextColor(getResources().getColor(
					R.color.globe_pressed_color));
			tvAttentions.setTextColor(getResources().getColor(
					R.color.globe_default_color));

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only one flag is written; when both conditions hold, isConflict wins and account_removed
		// is not saved.
		if (((MainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}

	public class TabOnClickListener implements View.OnClickListener {
		private int index = 0;

		public TabOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager; colours, underline and list swap are handled in
			// onExtraPageSelected.
			viewPager.setCurrentItem(index);
		}
	}

	public interface SearchToFragmentListener {
		public void searchData(String ket);
	}

	@Override
	protected boolean onBackPressed() {
		// Returns false for every back press; what the caller does with that is decided in
		// BackHandledFragment.
		return false;
	}

	public int getCurrentItemType() {
		// Falls back to 0 before onCreateView has run, when the pager is still null.
		if (viewPager != null) {
			int type = viewPager.getCurrentItem();
			return type;
		}
		return 0;
	}

	/**
	 * Reads the chosen page's fan list into dataList; a type other than 0 or 1 leaves dataList
	 * unchanged.
	 */
	public List<?> getListDataByType(int type) {
		switch (type) {
		case 0:
			dataList = (ArrayList<?>) ((FansFragment) attentionsFragment).getmFanslist();
			break;
		case 1:
			dataList = (ArrayList<?>) ((FansFragment) groupsFragment).getmFanslist();
			break;
		}
		return fragments;
	}

	public void fileData(String content) {
		int type = getCurrentItemType();
		switch (type) {
		case 0:
			List<Attentions> attentionList = new ArrayList<Attentions>();
			// Empty text shows the full unfiltered list by passing dataList itself to the adapter.
			if (TextUtils.isEmpty(content)) {
				attentionList = (List<Attentions>) dataList;
			} else {
				attentionList.clear();
				for (Attentions attentions : (List<Attentions>) dataList) {
					String personName = attentions.getNickName();
					// Case-sensitive substring match: for example "an" keeps "Anna"? no, but keeps
					// "Joan", since contains compares exact characters.
					if (personName.contains(content)) {
						attentionList.add(attentions);
					}
				}
			}

			((FansFragment) attentionsFragment).getAdapter().updateListView(
					attentionList);
			break;
		case 1:
			List<com.fenlerio.sunflower.im.entity.Group> groupList = new ArrayList<com.fenlerio.sunflower.im.entity.Group>();
			if (TextUtils.isEmpty(content)) {
				groupList = (List<com.fenlerio.sunflower.im.entity.Group>) dataList;
			} else {
				groupList.clear();
				for (com.fenlerio.sunflower.im.entity.Group group : (List<com.fenlerio.sunflower.im.entity.Group>) dataList) {
					// Groups are matched on group name, the same way attentions are matched on
					// nickname.
					String personName = group.getGroupName();
					if (personName.contains(content)) {
						groupList.add(group);
					}
				}
			}

			((FansFragment) groupsFragment).getAdapter().updateListView(
					groupList);
			break;
		}
	};

	private class mTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			YKLog.i(Tag, "gegeeg");
			// Filtering runs on every text change, including the programmatic clear done on page
			// selection.
			fileData(s.toString());

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

}
