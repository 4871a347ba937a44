/*
 * Drives the community screens end to end against the test server: tipping from a dynamic's detail
 * and from a list row, publishing with two pictures and a place, reporting a dynamic, a comment
 * and a user, and following, unfollowing and blocking. Each test sets fields on the server-side
 * records me and other, then moves through the screens as a user would. An activity's started
 * intent is taken with waitStarted, and the next screen is built from it with start. Checks read
 * those records, toasts or activity results back. detailAfterBalance must run before tipThreeOfTen
 * or the refused-tip steps, because it is what opens the tip dialog they read.
 */
package com.fenlerio.sunflower.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.activity.CommunityPopmenu;
import com.fenlerio.sunflower.community.activity.DynamicDetailActivity;
import com.fenlerio.sunflower.community.activity.ExposeDynamicActivity;
import com.fenlerio.sunflower.community.activity.PublishDynamicActivity;
import com.fenlerio.sunflower.community.activity.PublishLocationActivity;
import com.fenlerio.sunflower.main.CommunityFragment;
import com.fenlerio.sunflower.main.MainActivity;
import com.fenlerio.sunflower.personCenter.activity.ExposeSomeoneActivity;
import com.fenlerio.sunflower.ui.crop.CropImageActivity;
import com.fenlerio.sunflower.ui.photodraweeview.PhotoViewPagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** C6, C9 with X2, C11, C12 with X1, C13: tips, publishing, reports, following and blocking. */
public class CommunityJobsTest extends CommunityTestBase {

	/** The detail of someone else's dynamic, opened after the community tab has read the balance. */
	private DynamicDetailActivity detailAfterBalance(String content, double balance) {
		// The balance and pay password must be set before the tab opens, because the community tab
		// reads the balance when it loads.
		me.balance = balance;
		me.payPassword = "123456";
		String id = community().post(other, content, null, null, null);
		openCommunityTab();
		// Compares numbers rather than strings, so any textual form of the amount passes; for
		// example "10" and "10.00" both parse to 10.0.
		idleUntil(() -> Double.parseDouble(SunflowerApp.getPayMoney()) == balance);
		DynamicDetailActivity detail = openDetail(id);
		waitText(detail, content);
		// Opens the tip dialog, which the caller then reaches as ShadowDialog's latest dialog.
		click(detail.findViewById(R.id.dynamic_reward));
		return detail;
	}

	/** In the open tip dialog: 3 yuan, the pay password, and the author has 3 of my 10. */
	private void tipThreeOfTen() {
		// The order of the two lookups matters: before bt_ok the latest dialog is the tip dialog,
		// and after it the latest is the pay-password dialog.
		Dialog reward = ShadowDialog.getLatestDialog();
		click(reward.findViewById(R.id.bt_third));
		click(reward.findViewById(R.id.bt_ok));
		Dialog charge = ShadowDialog.getLatestDialog();
		((TextView) charge.findViewById(R.id.charge_edit)).setText("123456");
		click(charge.findViewById(R.id.charge_submit));
		// The payment lands on the server after the reply, so the test waits on the author's
		// balance; my 10 minus the 3 yuan tipped leaves 7, checked with a 0.001 tolerance because
		// balances are doubles.
		idleUntil(() -> other.balance == 3);
		assertEquals(7, me.balance, 0.001);
	}

	@Test
	public void c6_tipPaysTheAuthorAfterThePayPassword() {
		DynamicDetailActivity detail = detailAfterBalance("求打赏", 10);
		tipThreeOfTen();
		// A finished tip shows the tipper's nickname on the detail screen.
		waitText(detail, me.nickname);
	}

	@Test
	public void c6_tipFromAListRow() {
		me.balance = 10;
		me.payPassword = "123456";
		community().post(other, "列表里打赏", null, null, null);
		// The follow is stored before the tab opens, so the tab's first load of the followed list
		// already includes this author.
		me.follows.add(other.userId);
		MainActivity main = openCommunityTab();
		idleUntil(() -> Double.parseDouble(SunflowerApp.getPayMoney()) == 10);
		// The followed tab lists only this test's author.
		click(main.findViewById(R.id.dynamic_tab_attention));
		View row = waitText(main, "列表里打赏");
		// Climbs from the matched text up through its parents until an ancestor holds the row's
		// tip control, which is the list row itself.
		while (row.findViewById(R.id.op_reward) == null) {
			row = (View) row.getParent();
		}
		TextView tip = (TextView) row.findViewById(R.id.op_reward);
		waitShown(tip);
		assertEquals("打赏", tip.getText().toString());
		click(tip);
		tipThreeOfTen();
	}

	@Test
	public void c6_tipRefusedForAShortBalance() {
		detailAfterBalance("没钱打赏", 2);
		Dialog reward = ShadowDialog.getLatestDialog();
		click(reward.findViewById(R.id.bt_five));
		click(reward.findViewById(R.id.bt_ok));
		// Asking for 5 yuan with a balance of 2 is refused. The toast appears, no password dialog
		// follows (the tip dialog is still the latest), and the author receives nothing.
		assertEquals("余额不足，请您充值后使用！", latestToast());
		assertTrue(ShadowDialog.getLatestDialog() == reward);
		assertEquals(0, other.balance, 0.001);
	}

	@Test
	public void c9_publishWithPhotoAndPlace_x2_photoOpensBig() throws Exception {
		MainActivity main = openCommunityTab();
		click(fragmentView(main).findViewById(R.id.default_goback));
		// The publish screen is built from the intent the community tab started, as the system
		// would build it.
		Activity publish = start(PublishDynamicActivity.class, waitStarted(main));
		((TextView) publish.findViewById(R.id.publish_edittext)).setText("晒图");
		// Two pictures: the menu's camera row; the "camera" writes a picture into the file it was given.
		for (int i = 0; i < 2; i++) {
			click(publish.findViewById(R.id.publish_add_pic));
			Intent toMenu = waitStarted(publish);
			Activity menu = start(CommunityPopmenu.class, toMenu);
			click(menu.findViewById(R.id.menu_third));
			Intent capture = waitStarted(menu);
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
			// Acts as the camera: it writes the 40x30 picture to the file named in EXTRA_OUTPUT,
			// then returns OK with an empty intent, because the picture is already in that file.
			writePng(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			shadowOf(menu).receiveResult(capture, Activity.RESULT_OK, new Intent());
			returnResult(publish, toMenu, menu);
		}
		// The place: the icon beside the post opens the location screen; the current address is picked.
		View pos = publish.findViewById(R.id.publish_pos);
		tapShown(pos);
		Intent toPlace = waitStarted(publish);
		Activity place = start(PublishLocationActivity.class, toPlace);
		ListView places = (ListView) place.findViewById(R.id.location_list);
		// Waits until both place rows have loaded before clicking row 1.
		idleUntil(() -> places.getCount() == 2);
		places.performItemClick(null, 1, 1);
		returnResult(publish, toPlace, place);
		click(publish.findViewById(R.id.default_left_txt_right_text));
		idleUntil(publish::isFinishing);
		// The new dynamic's id is read from index 0 of the member's own dynamics.
		String id = SunflowerApp.getMember().getMyDynamics().get(0).getDynamicId();
		DynamicDetailActivity detail = openDetail(id);
		waitText(detail, "晒图");
		waitText(detail, "经度116.4");
		AdapterView<?> pics = (AdapterView<?>) detail.findViewById(R.id.dynamic_pics);
		// Waits for the adapter, for the count and for both laid-out children, so that
		// getChildAt(0) and getChildAt(1) are not null.
		idleUntil(() -> pics.getAdapter() != null && pics.getCount() == 2 && pics.getChildCount() == 2);
		waitShown(pics.getChildAt(0));
		waitShown(pics.getChildAt(1));
		pics.performItemClick(null, 1, 1);
		Activity big = start(PhotoViewPagerActivity.class, waitStarted(detail));
		// The big-picture viewer's pager is the first child of its content view; opening it from
		// the second picture puts it on page 1 of 2.
		ViewPager pager = (ViewPager) ((ViewGroup) big.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void c11_reportDynamicAndComment() throws Exception {
		String id = community().post(other, "违规动态", null, null, null);
		String commentId = community().comment(other, id, "违规评论");
		DynamicDetailActivity detail = openDetail(id);
		waitText(detail, "违规动态");
		click(detail.findViewById(R.id.image_menu));
		Activity menu = start(CommunityPopmenu.class, waitStarted(detail));
		click(menu.findViewById(R.id.menu_second));
		Activity expose = start(ExposeDynamicActivity.class, waitStarted(menu));
		click(expose.findViewById(R.id.radio_exp_adv_layout));
		click(expose.findViewById(R.id.radio_exp_report));
		// A successful report of the dynamic ends with this toast.
		idleUntil(() -> "举报成功".equals(latestToast()));
		// The comment: its row menu (type 9) reports it through the comment path.
		Intent pop = new Intent().putExtra("popmenu_type", CommunityPopmenu.Dynamic_Reply_Comment)
				.putExtra("popmenu_dynamic_id", id).putExtra("popmenu_dynamic_comment", commentId)
				.putExtra("popmenu_dynamic_comment_owner_id", other.userId);
		Activity commentMenu = start(CommunityPopmenu.class, pop);
		click(commentMenu.findViewById(R.id.menu_second));
		Activity exposeComment = start(ExposeDynamicActivity.class, waitStarted(commentMenu));
		click(exposeComment.findViewById(R.id.radio_exp_report));
		idleUntil(exposeComment::isFinishing);
		// The comment report finishes with result code 10 and sends back the reported comment's id
		// as "commentId".
		assertEquals(10, shadowOf(exposeComment).getResultCode());
		assertEquals(commentId, shadowOf(exposeComment).getResultIntent().getStringExtra("commentId"));
	}

	@Test
	public void c12_reportUserWithCroppedPicture_x1() throws Exception {
		Intent pop = new Intent().putExtra("popmenu_type", CommunityPopmenu.popmenu_dynamic_ohter)
				.putExtra("popmenu_dynamic_owner_id", other.userId);
		Activity menu = start(CommunityPopmenu.class, pop);
		click(menu.findViewById(R.id.menu_third));
		Activity expose = start(ExposeSomeoneActivity.class, waitStarted(menu));
		((TextView) expose.findViewById(R.id.publish_edittext)).setText("骂人");
		// The picture: the album row, then the square crop (X1).
		click(expose.findViewById(R.id.publish_add_pic));
		Intent toPicker = waitStarted(expose);
		Activity picker = start(CommunityPopmenu.class, toPicker);
		click(picker.findViewById(R.id.menu_second));
		Intent pick = waitStarted(picker);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File chosen = new File(picker.getCacheDir(), "chosen.png");
		writePng(chosen);
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		Intent toCrop = waitStarted(picker);
		Activity crop = start(CropImageActivity.class, toCrop);
		ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
		// Reaches the crop confirm control by position: the second child of the root's second
		// child, so a change to the crop layout breaks this line.
		click(((ViewGroup) root.getChildAt(1)).getChildAt(1));
		idleUntil(crop::isFinishing);
		returnResult(picker, toCrop, crop);
		// The picker answers with result code 1 and the cropped picture's URI as a string under
		// "album".
		assertEquals(1, shadowOf(picker).getResultCode());
		String album = shadowOf(picker).getResultIntent().getStringExtra("album");
		// The 40x30 picture comes back as its centred 30x30 square.
		java.awt.image.BufferedImage square = javax.imageio.ImageIO.read(new File(Uri.parse(album).getPath()));
		// The square's side is the shorter side of the 40x30 source, that is, 30.
		assertEquals(30, square.getWidth());
		assertEquals(30, square.getHeight());
		returnResult(expose, toPicker, picker);
		click(expose.findViewById(R.id.default_left_txt_right_text));
		idleUntil(() -> "投诉成功".equals(latestToast()));
	}

	@Test
	public void c13_followUnfollowAndBlock() throws Exception {
		String id = community().post(other, "关注我", null, null, null);
		DynamicDetailActivity detail = openDetail(id);
		waitText(detail, "关注我");
		click(detail.findViewById(R.id.image_menu));
		Activity menu = start(CommunityPopmenu.class, waitStarted(detail));
		click(menu.findViewById(R.id.menu_third));
		idleUntil(() -> me.follows.contains(other.userId));
		// Each row is clicked on a new profile menu opened with pop_attention true; after
		// menu_fourth and then menu_second, the follow is gone and the author is on my black list.
		for (int row : new int[] { R.id.menu_fourth, R.id.menu_second }) {
			Intent pop = new Intent().putExtra("popmenu_type", CommunityPopmenu.popmenu_dynamic_ohter)
					.putExtra("popmenu_dynamic_owner_id", other.userId).putExtra("pop_attention", true);
			Activity profileMenu = start(CommunityPopmenu.class, pop);
			click(profileMenu.findViewById(row));
			idleUntil(profileMenu::isFinishing);
		}
		assertTrue(me.follows.isEmpty());
		assertTrue(me.blackList.contains(other.userId));
	}

	/**
	 * Finds the community tab among MainActivity's fragments, and fails the test if it has none.
	 */
	private static android.view.View fragmentView(MainActivity main) {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof CommunityFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no community tab");
	}

	/** A small picture file, as a camera or the album would give. */
	private static void writePng(File file) throws Exception {
		// The parent folders are created first, because the camera's target path or the cache
		// folder may not exist yet; the blank 40x30 size is what the crop check relies on.
		file.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30,
				java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
	}
}
