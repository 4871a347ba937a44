/*
 * Tests a yoka's profile as another signed-in user sees it: its card and buttons, liking it, and
 * the page of its appraisals. profileOf opens MyDetailsActivity the way the app does, through
 * CommonUtils.goToPersonDetails from a plain activity, and follow starts the activity that call
 * asked for. Likes and appraisals are set or read in the stub server's store, so each test
 * compares the screen with the store.
 */
package com.fenlerio.sunflower.yoka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.personCenter.activity.MyDetailsActivity;
import com.fenlerio.sunflower.personCenter.activity.YokerAllOrderAppraisesActivity;
import com.fenlerio.sunflower.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.User;

/** Y4, Y9, Y10: a yoka's profile, liking it, and its appraisals. */
public class YokaProfileTest extends YokaTestBase {

	/** The profile goToPersonDetails opens for the user, started as the system would. */
	private static MyDetailsActivity profileOf(User u) throws Exception {
		// A bare Activity, built and set up only to launch from.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		CommonUtils.goToPersonDetails(u.userId, from);
		return (MyDetailsActivity) follow(from);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void y4_profileShowsTheYokaCard() throws Exception {
		User y = yoka("小美", 2, 30.57, 104.06);
		yokaApi().yokaer(y.userId).likers.add("fan");
		loginAs(registerUser(tel(), "123456", "玩家"));
		MyDetailsActivity p = profileOf(y);
		// One liker was added above, so the praise count must read 1 once loaded.
		idleUntil(() -> "小美".equals(text(p, R.id.details_nickname)) && "1".equals(text(p, R.id.pc_praise_num)));
		// Another user's yoka profile offers chat, follow and booking, and shows the yoka figures.
		assertTrue(p.findViewById(R.id.nearby_im).isShown() && p.findViewById(R.id.nearby_attention).isShown()
				&& p.findViewById(R.id.im_youka_yue).isShown() && p.findViewById(R.id.yoka_order_num).isShown());
		// No dynamics: the latest-dynamic block is hidden.
		idleUntil(() -> p.findViewById(R.id.person_details_dynamic).getVisibility() == android.view.View.GONE);
	}

	@Test
	public void y9_likeIsCountedOncePerUser() throws Exception {
		User y = yoka("小美", 2, 30.57, 104.06);
		loginAs(registerUser(tel(), "123456", "玩家"));
		MyDetailsActivity p = profileOf(y);
		idleUntil(() -> "0".equals(text(p, R.id.pc_praise_num)));

		// The same button likes and then unlikes, and the store's likers go 0, 1, 0, so a user's
		// like is counted at most once.
		click(p, R.id.pc_praise_layout);
		idleUntil(() -> "1".equals(text(p, R.id.pc_praise_num)));
		assertEquals(1, yokaApi().yokaer(y.userId).likers.size());
		click(p, R.id.pc_praise_layout);
		idleUntil(() -> "0".equals(text(p, R.id.pc_praise_num)));
		assertEquals(0, yokaApi().yokaer(y.userId).likers.size());
	}

	@Test
	public void y10_allAppraisalsOfTheYoka() throws Exception {
		User y = yoka("小美", 2, 30.57, 104.06);
		User writer = registerUser(tel(), "123456", "老顾客");
		// One appraisal with score 5; its content and the writer's nickname must appear in the
		// single row.
		yokaApi().addAppraise(y.userId, writer, "技术很好", 5);
		loginAs(registerUser(tel(), "123456", "玩家"));
		MyDetailsActivity p = profileOf(y);
		click(p, R.id.ll_yokerInfo);
		Intent all = waitStarted(p);
		assertEquals(YokerAllOrderAppraisesActivity.class.getName(), all.getComponent().getClassName());
		// The all-appraisals screen is started with the Intent the profile sent, carrying whatever
		// extras the profile put in.
		Activity list = start(YokerAllOrderAppraisesActivity.class, all);
		android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.lv_list);
		idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		android.view.View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("技术很好", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("老顾客", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
	}
}
