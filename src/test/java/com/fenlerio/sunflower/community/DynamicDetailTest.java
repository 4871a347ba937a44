/*
 * Drives a dynamic's detail screen and its child screens: like, comment, reply through the popup
 * menu, and delete. It checks the outcome in the server store rather than only on screen.
 * community().counts(id) is read as likes at index 0 and comments at index 1, and it is null once
 * the dynamic is gone. Child activities are started by hand from the recorded intents, and their
 * results go back through returnResult, innermost first.
 */
package com.fenlerio.sunflower.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.entity.Dynamic;
import com.fenlerio.sunflower.community.activity.CommunityPopmenu;
import com.fenlerio.sunflower.community.activity.DynamicDetailActivity;
import com.fenlerio.sunflower.community.activity.PublishCommentActivity;
import com.fenlerio.sunflower.community.activity.ReplyCommentActivity;
import com.fenlerio.sunflower.db.SunflowerDB;
import com.fenlerio.sunflower.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** C4, C5, C7, C8, C10: a dynamic's detail, like, comment, reply, delete. */
public class DynamicDetailTest extends CommunityTestBase {

	@Test
	public void c4_rowOpensDetailWithItsComments() throws Exception {
		// Posted 0.009° north of the viewer (the location stand-in's fix, 116.404, 39.915): about 1 km.
		String id = community().post(other, "详情里的动态", 116.404, 39.924, null);
		MainActivity main = openCommunityTab();
		// One-element arrays let the idleUntil lambda hand back both the list found and the row
		// position. listHolding walks the whole view tree because the list sits inside nested
		// fragments.
		int[] pos = { -1 };
		ListView[] list = new ListView[1];
		idleUntil(() -> (list[0] = listHolding(main.getWindow().getDecorView(), id, pos)) != null);
		assertTrue(list[0].performItemClick(null, pos[0], pos[0]));
		Intent started = waitStarted(main);
		assertEquals(id, started.getStringExtra("dynamic_id"));
		Activity detail = start(DynamicDetailActivity.class, started);
		waitText(detail, "详情里的动态");
		waitText(detail, other.nickname);
		String km = ((TextView) detail.findViewById(R.id.dynamic_distance)).getText().toString();
		// A latitude difference of 0.009° is about 0.009 × 111.2 km ≈ 1.001 km, so the distance
		// label should begin "1.00" and end "km".
		assertTrue(km, km.startsWith("1.00") && km.endsWith("km"));
	}

	@Test
	public void c4_detailOpensOfflineAndShowsACommentWithATimeBeforeItsAtSign() {
		String id = community().post(other, "离线也能看", null, null, null);
		community().comment(me, id, "10:30 见@小美");
		// The comment is stored first, and only then is the active network cleared through the
		// ConnectivityManager shadow. The detail screen must open and show both texts with no
		// network.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DynamicDetailActivity detail = openDetail(id);
		waitText(detail, "离线也能看");
		waitText(detail, "10:30 见@小美");
	}

	@Test
	public void c5_likeCountsOncePerUser() {
		String id = community().post(other, "点个赞", null, null, null);
		DynamicDetailActivity detail = openDetail(id);
		waitText(detail, "点个赞");
		// The first tap must raise the stored like count to 1 and the second must bring it back to
		// 0, so one user's taps toggle rather than add up.
		click(detail.findViewById(R.id.dynamic_praise));
		idleUntil(() -> community().counts(id)[0] == 1);
		click(detail.findViewById(R.id.dynamic_praise));
		idleUntil(() -> community().counts(id)[0] == 0);
	}

	@Test
	public void c5_likeAfterARestartReachesTheListedDynamic() {
		String id = community().post(other, "重启后点赞", null, null, null);
		// After a restart the signed-in member is read from the database.
		SunflowerDB.getInstance().saveMember(SunflowerApp.getMember());
		SunflowerApp.setMember(null);
		MainActivity main = openCommunityTab();
		idleUntil(() -> listHolding(main.getWindow().getDecorView(), id, new int[1]) != null);
		// Built through a controller instead of start so that pause() can be called later. The
		// like must be written into the member's hot list by the time the screen pauses.
		ActivityController<DynamicDetailActivity> detail = Robolectric.buildActivity(DynamicDetailActivity.class,
				new Intent().putExtra("dynamic_id", id).putExtra("dynamic_type", 1)).setup();
		waitText(detail.get(), "重启后点赞");
		click(detail.get().findViewById(R.id.dynamic_praise));
		waitText(detail.get(), "赞  1");
		detail.pause();
		boolean praised = false;
		// The OR across all entries means that any hot entry with this id that is marked praised
		// passes.
		for (Dynamic d : SunflowerApp.getMember().getHotDynamics()) {
			praised |= id.equals(d.getDynamicId()) && d.isPraise();
		}
		assertTrue(praised);
	}

	@Test
	public void c7_commentIsStoredAndShown() throws Exception {
		String id = community().post(other, "求评论", null, null, null);
		DynamicDetailActivity detail = openDetail(id);
		waitText(detail, "求评论");
		click(detail.findViewById(R.id.dynamic_comment));
		Intent toPublish = waitStarted(detail);
		Activity publish = start(PublishCommentActivity.class, toPublish);
		((TextView) publish.findViewById(R.id.publish_edittext)).setText("说得好");
		click(publish.findViewById(R.id.default_left_txt_right_text));
		// Waits for the stored comment count and for the publish screen to finish. Only then is
		// its result code and intent fed back, so the detail screen can reload and show the
		// comment.
		idleUntil(() -> community().counts(id)[1] == 1);
		idleUntil(publish::isFinishing);
		returnResult(detail, toPublish, publish);
		waitText(detail, "说得好");

		// The same through the menu's 回复评论 row.
		click(detail.findViewById(R.id.image_menu));
		Intent toMenu = waitStarted(detail);
		Activity menu = start(CommunityPopmenu.class, toMenu);
		click(menu.findViewById(R.id.menu_fourth));
		Intent toComment = waitStarted(menu);
		Activity fromMenu = start(PublishCommentActivity.class, toComment);
		((TextView) fromMenu.findViewById(R.id.publish_edittext)).setText("再说一句");
		click(fromMenu.findViewById(R.id.default_left_txt_right_text));
		idleUntil(fromMenu::isFinishing);
		// Checked right after finishing, so the second comment must be stored before the publish
		// screen finishes.
		assertEquals(2, community().counts(id)[1]);
		returnResult(menu, toComment, fromMenu);
		// Results go back innermost first: publish to menu, then menu to detail.
		returnResult(detail, toMenu, menu);
		waitText(detail, "再说一句");
	}

	@Test
	public void c7_sensitiveWordIsRefusedBeforeSending() throws Exception {
		String id = community().post(other, "别乱说", null, null, null);
		// Opened directly with these extras rather than from the detail screen.
		Activity publish = start(PublishCommentActivity.class,
				new Intent().putExtra("Dynamic_ID", id).putExtra("User_Id", other.userId));
		((TextView) publish.findViewById(R.id.publish_edittext)).setText("这是" + firstSensitiveWord());
		click(publish.findViewById(R.id.default_left_txt_right_text));
		idleUntil(() -> "发布的评论包含非法信息，请修改！".equals(latestToast()));
		assertEquals(0, community().counts(id)[1]);
	}

	@Test
	public void c8_replyNamesTheCommentItAnswers() throws Exception {
		String id = community().post(me, "我的动态", null, null, null);
		String commentId = community().comment(other, id, "沙发");
		Intent pop = new Intent().putExtra("popmenu_type", CommunityPopmenu.Dynamic_Reply_Comment)
				.putExtra("popmenu_dynamic_id", id).putExtra("popmenu_dynamic_comment", commentId)
				.putExtra("popmenu_dynamic_comment_owner_id", other.userId);
		Activity menu = start(CommunityPopmenu.class, pop);
		click(menu.findViewById(R.id.menu_fourth));
		Intent started = waitStarted(menu);
		assertEquals(ReplyCommentActivity.class.getName(), started.getComponent().getClassName());
		Activity reply = start(ReplyCommentActivity.class, started);
		((TextView) reply.findViewById(R.id.publish_edittext)).setText("回你一句");
		click(reply.findViewById(R.id.default_left_txt_right_text));
		// Two comments means the other user's original comment plus the reply. The second comment
		// (index 1) must name the other user as the one it answers.
		idleUntil(() -> community().counts(id)[1] == 2);
		assertEquals(other.userId, community().repliedTo(id, 1));
	}

	@Test
	public void c10_deleteOwnDynamicOnly() throws Exception {
		String mine = community().post(me, "删掉我", null, null, null);
		String others = community().post(other, "删不掉", null, null, null);
		for (String id : new String[] { mine, others }) {
			// Both ids go through the same menu type and second row. Only the dynamic posted by
			// "me" may disappear (counts null), the other one stays with zero likes, and the last
			// toast is the refusal.
			Intent pop = new Intent().putExtra("popmenu_type", 7).putExtra("popmenu_dynamic_id", id);
			Activity menu = start(CommunityPopmenu.class, pop);
			click(menu.findViewById(R.id.menu_second));
			idleUntil(menu::isFinishing);
		}
		assertNull(community().counts(mine));
		assertEquals(0, community().counts(others)[0]);
		assertEquals("只能删除自己的动态", latestToast());
	}

	/** The list whose adapter holds the dynamic, with its position in pos[0]. */
	private static ListView listHolding(android.view.View v, String id, int[] pos) {
		// A list's own adapter is checked before its children. pos[0] is written only on a match,
		// and the search is depth-first with the first hit winning.
		if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
			android.widget.Adapter a = ((ListView) v).getAdapter();
			for (int i = 0; i < a.getCount(); i++) {
				Object item = a.getItem(i);
				if (item instanceof com.fenlerio.sunflower.community.entity.Dynamic
						&& id.equals(((com.fenlerio.sunflower.community.entity.Dynamic) item).getDynamicId())) {
					pos[0] = i;
					return (ListView) v;
				}
			}
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ListView l = listHolding(g.getChildAt(i), id, pos);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/**
	 * Reads only the first line of the UTF-8 asset, with whitespace trimmed.
	 */
	private static String firstSensitiveWord() throws Exception {
		java.io.InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getAssets().open("sensitive_words.txt");
		String first = new java.io.BufferedReader(new java.io.InputStreamReader(in, "UTF-8")).readLine().trim();
		in.close();
		return first;
	}
}
