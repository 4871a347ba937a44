/*
 * Checks the yoka tab's two lists against the stub server's store, which starts with three seeded
 * yokas. The tests cover the hot list's order and paging, the nearby list's order, the gender
 * switch that reloads both lists, and rows that open MyDetailsActivity with the yoka's id. Each
 * test adds yokas, signs a user in on MainActivity, then polls the rows' text until the server's
 * answer is shown. One test reads the duration the analytics log reports for a tap.
 */
package com.fenlerio.sunflower.yoka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.MainActivity;
import com.fenlerio.sunflower.personCenter.activity.MyDetailsActivity;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.yoka.entity.YokaInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import server.User;

/** Y1-Y3: the yoka tab's hot and nearby lists, the gender switch, and a row opening the profile. */
public class YokaBrowseTest extends YokaTestBase {

	@Test
	public void y1_hotListShowsYokasByHotScoreAndAvatarOpensProfile() throws Exception {
		User a = yoka("小美", 2, 30.57, 104.06);
		User b = yoka("阿月", 2, 30.58, 104.07);
		// One like lifts 阿月 to the top of the hot list, while 小美 has none and is listed last.
		yokaApi().yokaer(b.userId).likers.add("someone");
		MainActivity main = signedInOnYokaTab(registerUser(tel(), "123456", "玩家"));
		// The three yokas of the seed data (data/yoka.json) are listed from the start.
		idleUntil(() -> textsOf(main, R.id.yoka_hot_nickname).size() == 5);
		assertEquals(Arrays.asList("阿月", "小雪", "阿杰", "糖糖", "小美"), textsOf(main, R.id.yoka_hot_nickname));

		// Avatar 4 belongs to 小美, the last row, so the profile must open for a.
		assertTrue(views(main, R.id.yoka_img_show).get(4).performClick());
		Intent profile = waitStarted(main);
		assertEquals(MyDetailsActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(a.userId, profile.getStringExtra(MyDetailsActivity.WHOSE_ID));
	}

	@Test
	public void y1_aRefusedRefreshOrLoadMoreLeavesTheNextPageAfterTheShownRows() throws Exception {
		// Eight added plus three seeded makes 11 yokas, one more than the first page of 10.
		for (int i = 0; i < 8; i++) {
			yoka("翻页" + i, 2, 30.57, 104.06);
		}
		User me = registerUser(tel(), "123456", "玩家");
		MainActivity main = signedInOnYokaTab(me);
		ViewPager pager = (ViewPager) views(main, R.id.dynamic_vpager).get(0);
		// The hot list fragment is taken from the pager's page 0 so its refresh and load-more
		// handlers can be called directly.
		HotYokaFragment hot = (HotYokaFragment) pager.getAdapter().instantiateItem(pager, 0);
		idleUntil(() -> hot.getInfo().getRows().size() == 10);
		List<YokaInfo.Rows> shown = new ArrayList<YokaInfo.Rows>(hot.getInfo().getRows());
		// Ending the session makes both requests below fail; the pull layout's child 0 (header)
		// and child 1 (footer) then show the failure texts.
		server.store().endSessions(me);
		hot.onRefresh(hot.getPtrl());
		idleUntil(() -> "刷新失败".equals(((TextView) hot.getPtrl().getChildAt(0)).getText().toString()));
		hot.onLoadMore(hot.getPtrl());
		idleUntil(() -> "加载失败".equals(((TextView) hot.getPtrl().getChildAt(1)).getText().toString()));
		// With a new session cookie, load-more must fetch the page after the 10 shown rows, giving
		// 11, and leave those 10 unchanged and in order.
		SharePreferenceUtil.getInstance().setCookie(server.store().newSession(me));
		hot.onLoadMore(hot.getPtrl());
		idleUntil(() -> hot.getInfo().getRows().size() == 11);
		assertEquals(shown, hot.getInfo().getRows().subList(0, 10));
	}

	@Test
	public void y2_nearbyListSortedByDistanceAndRowOpensProfile() throws Exception {
		User far = yoka("远处", 2, 40.50, 116.40);
		yoka("近处", 2, 39.92, 116.41);
		User me = registerUser(tel(), "123456", "玩家");
		MainActivity main = signedInOnYokaTab(me);
		idleUntil(() -> textsOf(main, R.id.yoka_nearby_name).size() == 5);
		// The added yokas come first, nearer before farther, then the seeded ones.
		assertEquals(Arrays.asList("近处", "远处", "阿杰", "小雪", "糖糖"), textsOf(main, R.id.yoka_nearby_name));
		assertTrue(textsOf(main, R.id.yoka_nearby_distance).get(0).endsWith("km"));

		android.widget.ListView list = null;
		// Several ListViews share this id; the last one whose adapter holds 5 rows is taken, and
		// if none does, list stays null and the click below throws.
		for (android.view.View v : views(main, R.id.dynamiclistview)) {
			android.widget.ListView lv = (android.widget.ListView) v;
			if (lv.getAdapter() != null && lv.getAdapter().getCount() == 5) {
				list = lv;
			}
		}
		// Position 1 is 远处, so the profile must be far's.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent profile = waitStarted(main);
		assertEquals(far.userId, profile.getStringExtra(MyDetailsActivity.WHOSE_ID));
	}

	@Test
	public void x3_anEventsDurationCountsFromTheStartOfMainActivity() throws Exception {
		// Taken before MainActivity starts, so any duration counted from its start can be at most
		// now minus before.
		long before = System.currentTimeMillis();
		MainActivity main = signedInOnYokaTab(registerUser(tel(), "123456", "玩家"));
		// Three rows, because only the seeded yokas exist here.
		idleUntil(() -> textsOf(main, R.id.yoka_hot_nickname).size() == 3);
		assertTrue(views(main, R.id.yoka_img_show).get(0).performClick());
		String event = null;
		for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("MobclickAgent")) {
			// The last logged yoka event wins; if none is logged, event stays null and the matcher
			// throws.
			event = item.msg.startsWith("onEvent yoka ") ? item.msg : event;
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("duration=(\\d+)").matcher(event);
		assertTrue(event, m.find() && Long.parseLong(m.group(1)) <= System.currentTimeMillis() - before);
	}

	@Test
	public void y3_genderSwitchReloadsBothListsWithTheOtherGender() throws Exception {
		yoka("女游咖", 2, 30.57, 104.06);
		yoka("男游咖", 1, 30.57, 104.06);
		MainActivity main = signedInOnYokaTab(registerUser(tel(), "123456", "玩家"));
		idleUntil(() -> textsOf(main, R.id.yoka_hot_nickname).size() == 5);

		// Each tap flips the gender, first to male (阿杰 and the added 男游咖), then back to female.
		click(main, R.id.default_goback);
		idleUntil(() -> textsOf(main, R.id.yoka_hot_nickname).equals(Arrays.asList("阿杰", "男游咖"))
				&& textsOf(main, R.id.yoka_nearby_name).equals(Arrays.asList("阿杰", "男游咖")));
		click(main, R.id.default_goback);
		// The female yokas appear in a different order in each list, because one is ranked by hot
		// score and the other by distance.
		idleUntil(() -> textsOf(main, R.id.yoka_hot_nickname).equals(Arrays.asList("小雪", "糖糖", "女游咖"))
				&& textsOf(main, R.id.yoka_nearby_name).equals(Arrays.asList("小雪", "女游咖", "糖糖")));
	}
}
