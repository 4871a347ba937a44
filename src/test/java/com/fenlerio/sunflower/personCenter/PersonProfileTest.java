/*
 * Tests the person-centre screens reached from the "me" tab and from one's own profile. They cover
 * editing the nickname, the own and a yoka's profile figures and stars, following back a fan, the
 * tips received, and favouriting nearby bars. Each test seeds users and server records and opens
 * the screen the way a user would or through start(). It acts on the screen's views and then waits
 * until the server-side User or store shows the change. Lists are read through their adapters with
 * filledList and row.
 */
package com.fenlerio.sunflower.personCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.main.MainActivity;
import com.fenlerio.sunflower.personCenter.activity.ChangeDefaultBarActivity;
import com.fenlerio.sunflower.personCenter.activity.CollectInternetBarActivity;
import com.fenlerio.sunflower.personCenter.activity.FansActivity;
import com.fenlerio.sunflower.personCenter.activity.MyRewardedActivity;
import com.fenlerio.sunflower.personCenter.activity.UpdatePersonDetailsActivity;
import com.fenlerio.sunflower.personCenter.activity.MyDetailsActivity;
import com.fenlerio.sunflower.preference.SharePreferenceUtil;
import com.fenlerio.sunflower.preference.SunflowerPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

import server.CommunityApi;
import server.User;
import server.YokaApi;

/** P2-P5 from the "me" tab, and N3 (favourite bars nearby) from the own profile. */
public class PersonProfileTest extends PersonJobsBase {

	@Test
	public void p2_editTheNicknameFromTheMeTab() throws Exception {
		User me = user("旧名字");
		MainActivity main = meTab(me);
		// The header's right text saves the edit. The wait reads the server-side user, so it
		// passes only once the save request has landed.
		tapShown(main.findViewById(R.id.basic_edit));
		Activity edit = follow(main);
		assertTrue(edit instanceof UpdatePersonDetailsActivity);
		((TextView) edit.findViewById(R.id.update_nickName)).setText("新名字");
		edit.findViewById(R.id.update_details_header).findViewById(R.id.default_right_text).performClick();
		idleUntil(() -> "新名字".equals(me.nickname));
	}

	@Test
	public void p3_myAvatarOpensMyOwnProfile() throws Exception {
		User me = user("看自己");
		MainActivity main = meTab(me);
		// Tapping the avatar opens the logged-in user's MyDetailsActivity. The wait on the shown
		// nickname lets the hidden-view checks run on a loaded profile.
		main.findViewById(R.id.my_figure).performClick();
		Activity profile = follow(main);
		assertTrue(profile instanceof MyDetailsActivity);
		idleUntil(() -> "看自己".equals(text(profile, R.id.details_nickname)));
		// One's own profile offers no chat, follow or booking, and a non-yoka shows no yoka figures.
		for (int id : new int[] { R.id.nearby_im, R.id.nearby_attention, R.id.im_youka_yue, R.id.black_remove, R.id.yoka_order_num }) {
			assertTrue(!profile.findViewById(id).isShown());
		}
	}

	@Test
	public void p3_aYokaSeesItsOwnFigures() throws Exception {
		User me = user("游咖本人"), fan = user("顾客");
		// One paid order, one liker and one five-star rating seed the yoka's figures. The four
		// views are joined into one string so a single assertion compares them all.
		paidOrder(fan, me);
		YokaApi.of(server.store()).yokaer(me.userId).likers.add(fan.userId);
		YokaApi.of(server.store()).addAppraise(me.userId, fan, "很好", 5);
		MainActivity main = meTab(me);
		main.findViewById(R.id.my_figure).performClick();
		Activity profile = follow(main);
		idleUntil(() -> "游咖本人".equals(text(profile, R.id.details_nickname)));
		assertEquals("1 2 1 1", text(profile, R.id.yoka_order_num) + " " + text(profile, R.id.hot_num) + " "
				+ text(profile, R.id.yoka_comment_num) + " " + text(profile, R.id.pc_praise_num));
	}

	/** The stars the yoka rating bar of the profile fills. */
	private static int stars(Activity profile) {
		// Counts the rating bar's children whose drawable was created from icon_star_on. Every
		// child is cast to ImageView, so the bar must hold only image views.
		android.view.ViewGroup bar = (android.view.ViewGroup) profile.findViewById(R.id.yoka_ratingbar);
		int on = 0;
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (shadowOf(((android.widget.ImageView) bar.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.icon_star_on) {
				on++;
			}
		}
		return on;
	}

	@Test
	public void p3_y4_aYokasStarsAreItsRatingsMean() throws Exception {
		User me = user("星级游咖"), first = user("四星顾客"), second = user("两星顾客");
		// A first rating of 4, seen from the rater's side, must fill 4 stars. After a second
		// rating of 2, the yoka's own profile must fill 3, the mean (4 + 2) / 2.
		String no = doneOrder(first, me);
		assertEquals("0", post(first, "/yokaer/order_appraise/create", "orderNo=" + no + "&score=4&content=好").getString("ret"));
		loginAs(first);
		Activity seen = start(MyDetailsActivity.class, new Intent().putExtra(MyDetailsActivity.WHOSE_ID, me.userId));
		idleUntil(() -> stars(seen) == 4);

		no = doneOrder(second, me);
		assertEquals("0", post(second, "/yokaer/order_appraise/create", "orderNo=" + no + "&score=2&content=一般").getString("ret"));
		MainActivity main = meTab(me);
		main.findViewById(R.id.my_figure).performClick();
		Activity own = follow(main);
		idleUntil(() -> stars(own) == 3);
	}

	@Test
	public void p4_followBackAFan() throws Exception {
		User me = user("被关注"), fan = user("粉丝甲");
		// The fan follows me through the API. The fans row must show the fan's nickname, and its
		// right text follows back, which must add the fan to me.follows.
		assertEquals("0", post(fan, "/users/me/follow_user", "followId=" + me.userId).getString("ret"));
		MainActivity main = meTab(me);
		main.findViewById(R.id.follow_flower).performClick();
		Activity fans = follow(main);
		assertTrue(fans instanceof FansActivity);
		ListView list = filledList(fans.getWindow().getDecorView(), R.id.fr_listview);
		View row = row(list, 0);
		assertEquals("粉丝甲", text(row, R.id.tv_mid_top_left));
		row.findViewById(R.id.tv_right).performClick();
		idleUntil(() -> me.follows.contains(fan.userId));
	}

	@Test
	public void p5_tipsIReceivedAreListed() throws Exception {
		// 21 tips of 5 each cost 105, exactly the balance payer() gives the giver.
		User me = user("收赏"), giver = payer("打赏人", 105);
		String newsId = CommunityApi.of(server.store()).post(me, "第一条", null, null, "");
		for (int i = 0; i < 21; i++) {
			assertEquals("0", post(giver, "/community/user_news/reward", "newsId=" + newsId + "&rewardMoney=5&payPassword="
					+ rsa("111111")).getString("ret"));
		}
		// A page that the nearby-user list left in its own preference.
		SunflowerPreference.putInt(RuntimeEnvironment.getApplication(), "nearby_user", 4);
		// A page value of 4 is left under another list's key. The rows asserted below show the
		// tips screen still starts from its own first page.
		MainActivity main = meTab(me);
		main.findViewById(R.id.reward).performClick();
		Activity tips = follow(main);
		assertTrue(tips instanceof MyRewardedActivity);
		ListView list = filledList(tips.getWindow().getDecorView(), R.id.fr_listview);
		View row = row(list, 0);
		assertEquals("打赏人", text(row, R.id.tv_mid_top_left));
		assertEquals("5元", text(row, R.id.tv_right));
		// A refresh that the server refuses, once the one that the screen makes on resume is in.
		Thread.sleep(1000);
		// The first page holds 20 of the 21 tips. Ending me's sessions makes the refresh fail with
		// the 刷新失败,网络超时 toast. A new session cookie then lets onLoadMore fetch the next page, and
		// a count of 21 shows the 20 rows survived and the 21st was appended.
		idleUntil(() -> list.getAdapter().getCount() == 20);
		server.store().endSessions(me);
		((MyRewardedActivity) tips).onRefresh(null);
		idleUntil(() -> "刷新失败,网络超时".equals(latestToast()));
		SharePreferenceUtil.getInstance().setCookie(server.store().newSession(me));
		((MyRewardedActivity) tips).onLoadMore(null);
		idleUntil(() -> list.getAdapter().getCount() == 21);
	}

	@Test
	public void n3_favouriteANearbyBarThenDropIt() throws Exception {
		User me = user("收藏网吧");
		loginAs(me);
		Activity profile = start(MyDetailsActivity.class, new Intent().putExtra("user_id", me.userId));
		click(profile, R.id.my_detail_collect_bar_layout);
		Activity bars = follow(profile);
		assertTrue(bars instanceof CollectInternetBarActivity);
		ListView nearby = filledList(bars.getWindow().getDecorView(), R.id.protect_bar_not_recommend);
		// Nearest first from the position the screen sends (the location stand-in's, in Beijing).
		assertEquals("极速网吧 星际网咖 电竞馆", text(row(nearby, 0), R.id.cafe_name) + " " + text(row(nearby, 1), R.id.cafe_name)
				+ " " + text(row(nearby, 2), R.id.cafe_name));
		// Each pass favourites the top nearby row. After pass i, me.bars holds i bars and the
		// nearby list holds 3 - i rows, so three passes empty it. The first name taken must head
		// the favourites list.
		String name = text(row(nearby, 0), R.id.cafe_name);
		for (int i = 1; i <= 3; i++) {
			int favourites = i;
			row(nearby, 0).findViewById(R.id.cafe_collect).performClick();
			idleUntil(() -> me.bars.size() == favourites && nearby.getAdapter().getCount() == 3 - favourites);
		}
		ListView mine = filledList(bars.getWindow().getDecorView(), R.id.protect_bar_recommend);
		assertEquals(name, text(row(mine, 0), R.id.cafe_name));

		idleUntil(() -> mine.getChildAt(0) != null);
		// A leftward swipe of 200 px starts 5 px inside the first favourite's top right corner and
		// runs DOWN, MOVE, UP over 100 ms. It opens the row's popup, and clicking the popup's
		// content drops one bar, leaving 2 on the server.
		int y = mine.getChildAt(0).getTop() + 5, x = mine.getWidth() - 5;
		long t = SystemClock.uptimeMillis();
		mine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		mine.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 200, y, 0));
		mine.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 200, y, 0));
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
		idleUntil(() -> me.bars.size() == 2);

		// Reopened from the profile (now through the default-bar screen), it lists what the server holds.
		Activity again = start(MyDetailsActivity.class, new Intent().putExtra("user_id", me.userId));
		// Waits until the reopened profile lists its favourite bars. The entry then opens
		// ChangeDefaultBarActivity, whose right header text leads on to the bars list.
		filledList(again.getWindow().getDecorView(), R.id.protect_internet_bar);
		click(again, R.id.my_detail_collect_bar_layout);
		Activity change = follow(again);
		assertTrue(change instanceof ChangeDefaultBarActivity);
		click(change, R.id.default_right_text);
		Activity reopened = follow(change);
		ListView kept = filledList(reopened.getWindow().getDecorView(), R.id.protect_bar_recommend);
		assertEquals(2, kept.getAdapter().getCount());
		// The rows must follow the order of me.bars on the server, compared by barName.
		for (int i = 0; i < 2; i++) {
			assertEquals(me.bars.get(i).getAsJsonObject().get("barName").getAsString(), text(row(kept, i), R.id.cafe_name));
		}

		// Another user's profile opens that user's bars.
		User owner = user("两家网吧");
		// The owner favourites bars 1 and 2 through the API. The logged-in user stays the same,
		// yet the owner's profile must list the owner's 2 bars.
		post(owner, "/users/netbar/follow", "barId=1");
		post(owner, "/users/netbar/follow", "barId=2");
		Activity theirs = start(MyDetailsActivity.class, new Intent().putExtra("user_id", owner.userId));
		click(theirs, R.id.my_detail_collect_bar_layout);
		Activity ownerBars = follow(theirs);
		assertEquals(2, filledList(ownerBars.getWindow().getDecorView(), R.id.protect_bar_recommend).getAdapter().getCount());
	}
}
