/*
 * Walks a user through applying to become a yoka and editing an approved yoka card. Each test then
 * checks the server's Yokaer record that the screens wrote. Screens that open other activities are
 * handled by hand: the test makes the started Intent's result itself with receiveResult, or starts
 * the next screen directly. Wheel dialogs are turned and confirmed through pick, and album
 * pictures are handed back through picture. The application test ends only when an IM approval
 * notice turns the signed-in member into a yoka.
 */
package com.fenlerio.sunflower.yoka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.activity.CommunityPopmenu;
import com.fenlerio.sunflower.main.MainActivity;
import com.fenlerio.sunflower.net.RequestManager;
import com.fenlerio.sunflower.personCenter.activity.ChangeDefaultBarActivity;
import com.fenlerio.sunflower.personCenter.activity.ConfigBarActivity;
import com.fenlerio.sunflower.ui.wheel.ChangeAddressDialog;
import com.fenlerio.sunflower.ui.wheel.ChangeGameDialog;
import com.fenlerio.sunflower.ui.wheel.ChangeSimpleDialog;
import com.fenlerio.sunflower.ui.wheel.WheelView;
import com.fenlerio.sunflower.yoka.activity.ModifyYokaActivity;
import com.fenlerio.sunflower.yoka.activity.ModifyYokaPriceActivity;
import com.fenlerio.sunflower.yoka.activity.YokaInfoActivity;
import com.fenlerio.sunflower.yoka.activity.YokaProtocolActivity;

import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.User;
import server.YokaApi;

/** Y7: applying to become a yoka, under review until approved; Y8: editing my yoka card. */
public class YokaApplyTest extends YokaTestBase {

	/**
	 * A counter shared by every test in the class, so each written picture gets its own file name.
	 */
	private static int pictures;

	private static String label(MainActivity main) {
		// The right-hand title view of the yoka tab is a TextView whose label changes with the
		// user's state: "陪玩申请", "审核中" or "资料修改".
		return ((TextView) main.findViewById(R.id.default_right_img)).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the view until it opens a wheel dialog of the type (its list may still be loading), turns
	 * the wheel to item (if >= 0) and confirms.
	 */
	private static void pick(View view, Class<? extends Dialog> type, int item) {
		// performClick comes first, so each pass clicks again until the dialog opens. The loop
		// ends only when that dialog is showing.
		idleUntil(() -> view.performClick() && type.isInstance(ShadowDialog.getLatestDialog())
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		// An item of -1 leaves the wheel on the item it opened with.
		if (item >= 0) {
			((WheelView) d.findViewById(R.id.wv_content)).setCurrentItem(item);
		}
		assertTrue(d.findViewById(R.id.btn_myinfo_sure).performClick());
	}

	private static void pick(View view, int item) {
		pick(view, ChangeSimpleDialog.class, item);
	}

	/** The view opens CommunityPopmenu; the album picture it hands back (result 1, "album") is returned. */
	private static void picture(Activity a, View view) throws Exception {
		// AdapterView rejects setOnClickListener, so a picture grid is tapped as an item click at
		// position 0.
		if (view instanceof AdapterView) {
			((AdapterView<?>) view).performItemClick(view, 0, 0);
		} else {
			assertTrue(view.performClick());
		}
		Intent pop = waitStarted(a);
		assertEquals(CommunityPopmenu.class.getName(), pop.getComponent().getClassName());
		// A real 40×30 PNG is written, so the form has an image file it can load.
		File png = new File(a.getCacheDir(), "pic" + (++pictures) + ".png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB),
				"png", png);
		// Result code 1 with the "album" URI is the reply the form expects from the popup. Passing
		// popmenu_view_id back tells the form which of its views asked for the picture.
		shadowOf(a).receiveResult(pop, 1, new Intent().putExtra("album", Uri.fromFile(png).toString())
				.putExtra("popmenu_view_id", pop.getIntExtra("popmenu_view_id", 0)));
	}

	/** The system notice of an approved application (msgType -4), as the IM service delivers it. */
	private static void approvalNotice(User to) throws Exception {
		// The notice is sent as coming from "admin" with msgType "-4".
		sendCmd("admin", to.userId, "com.fenlerio.sunflower.im.cmd.system",
				java.util.Map.of("msgType", "-4", "contentStr", "你的陪玩申请已通过"));
	}

	/** Requests of the app's queue whose replies have not reached their screens yet. */
	private static int unanswered() {
		try {
			// Volley keeps its queued and in-flight requests in a private set, so it is read by
			// reflection.
			java.lang.reflect.Field f = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
			f.setAccessible(true);
			java.util.Set<?> requests = (java.util.Set<?>) f.get(RequestManager.getRequestQueue());
			// The queue's own threads add to and remove from this set, so it is locked while its
			// size is read.
			synchronized (requests) {
				return requests.size();
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void y7_applicationStaysUnderReviewUntilApproved() throws Exception {
		User me = registerUser(tel(), "123456", "玩家");
		MainActivity main = signedInOnYokaTab(me);
		idleUntil(() -> "陪玩申请".equals(label(main)));
		click(main, R.id.default_right_img);
		YokaProtocolActivity protocol = (YokaProtocolActivity) follow(main);
		// Agree works once the agreement is read to its end.
		protocol.findViewById(R.id.protocol_webview).scrollTo(0, 10);
		click(protocol, R.id.yoka_agree);
		Activity form = follow(protocol);

		// No favourite bar yet: the bar row opens ConfigBarActivity; the bar favourited there shows.
		click(form, R.id.appli_netbar_layout);
		Intent config = waitStarted(form);
		assertEquals(ConfigBarActivity.class.getName(), config.getComponent().getClassName());
		// The bar is a deep copy, so adding "priority" does not change the server's own bar
		// record.
		JsonObject bar = yokaApi().bar("1").deepCopy();
		bar.addProperty("priority", "1");
		me.bars.add(bar);
		// Passing RESULT_OK back from ConfigBarActivity makes the form read the user's bars again
		// and show the one just favourited.
		shadowOf(form).receiveResult(config, Activity.RESULT_OK, null);
		idleUntil(() -> bar.get("barName").getAsString().equals(text(form.getWindow().getDecorView(), R.id.appli_netbar_txt)));

		for (int id : new int[] { R.id.yoka_img, R.id.idcard_img_1, R.id.idcard_img_2, R.id.add_photo_layout }) {
			// The four picture views are the yoka photo, two ID-card images and one extra photo.
			// Each goes through the popup and the album result.
			picture(form, form.findViewById(id));
		}
		pick(form.findViewById(R.id.appli_city), ChangeAddressDialog.class, -1);
		// The later assertion expects item 1 of this price wheel to be saved as flPriceId "1".
		pick(form.findViewById(R.id.appli_voice_price_down), 1);
		pick(form.findViewById(R.id.appli_game), -1);
		pick(form.findViewById(R.id.appli_game_server), ChangeGameDialog.class, -1);
		pick(form.findViewById(R.id.appli_game_rare), -1);
		((TextView) form.findViewById(R.id.appli_game_level_txt)).setText("30");
		((TextView) form.findViewById(R.id.appli_game_name_txt)).setText("剑圣");
		((TextView) form.findViewById(R.id.appli_phone_num_txt)).setText("13812345678");
		((TextView) form.findViewById(R.id.appli_id_num_txt)).setText("420101199001011234");
		// Submitting sends the whole form and then returns to MainActivity with the Intent checked
		// below.
		click(form, R.id.yoka_applicate);

		Intent back = waitStarted(form);
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		YokaApi.Yokaer y = yokaApi().yokaer(me.userId);
		// Status 2 is the value the server holds for this pending application. The realm comes
		// from the default game-server pick, and the photo list holds 3 entries.
		assertEquals(2, y.status);
		assertEquals("1", y.flPriceId);
		assertEquals("1001", y.gameCharas.get(0).getAsJsonObject().get("realmId").getAsString());
		assertEquals(3, y.photos.size());
		assertFalse(y.avatarUrl.isEmpty());

		// MainActivity is started with the Intent the form sent, as if it had come back to the
		// front.
		MainActivity again = start(MainActivity.class, back);
		idleUntil(() -> "审核中".equals(label(again)));
		click(again, R.id.default_right_img);
		// While the application is under review, the right-hand button only shows a dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The tab's /users/is_yokaer reply ("false") is in before the approval, which it would undo.
		idleUntil(() -> unanswered() == 0);

		yokaApi().approve(me.userId);
		approvalNotice(me);
		// The notice makes the app mark the member as a yoka, with no restart.
		idleUntil(() -> SunflowerApp.getMember().isYokaer());
	}

	@Test
	public void y8_approvedApplicationShowsItsCard() throws Exception {
		User me = registerUser(tel(), "123456", "新游咖");
		// Registers straight on the server with two roles given as comma-separated lists. The card
		// below shows the name of the second role.
		post(me, "/yokaer/reg", "olPriceId=3&flPriceId=1&contract=13812345678&realmId=1001,3001&charaRank=a,b"
				+ "&charaName=first,second&charaLv=30,20");
		yokaApi().approve(me.userId);
		MainActivity main = signedInOnYokaTab(me);
		idleUntil(() -> "资料修改".equals(label(main)));
		click(main, R.id.default_right_img);
		View root = follow(main).getWindow().getDecorView();
		// The info page loads asynchronously. With flPriceId 1 and olPriceId 3 it reads 30 per
		// hour offline and 10 per hour online.
		idleUntil(() -> "线下30元/小时".equals(text(root, R.id.offline)));
		assertEquals("线上10元/小时", text(root, R.id.online_voice));
		assertEquals("13812345678", text(root, R.id.yoka_phone_num));
		assertEquals("second", text(root, R.id.add_appli_game_name_txt));
	}

	@Test
	public void y8_yokaEditsTheCard() throws Exception {
		User me = yoka("小美", 2, 30.57, 104.06);
		MainActivity main = signedInOnYokaTab(me);
		idleUntil(() -> "资料修改".equals(label(main)));
		click(main, R.id.default_right_img);
		YokaInfoActivity info = (YokaInfoActivity) follow(main);
		idleUntil(() -> "线下30元/小时".equals(text(info.getWindow().getDecorView(), R.id.offline)));
		click(info, R.id.default_right_text);
		ModifyYokaActivity edit = (ModifyYokaActivity) follow(info);
		View root = edit.getWindow().getDecorView();
		idleUntil(() -> "线上10元/小时".equals(text(root, R.id.online_voice)));

		picture(edit, edit.findViewById(R.id.yoka_img));
		// The new avatar is uploaded as soon as it is picked, before the card is saved.
		idleUntil(() -> !yokaApi().yokaer(me.userId).avatarUrl.isEmpty());

		// Prices: the online one becomes 20/h in ModifyYokaPriceActivity, which hands both back.
		click(edit, R.id.yoka_price_layout);
		Intent toPrices = waitStarted(edit);
		// The price screen is started directly rather than through follow, so the test keeps both
		// screens and can hand the result back itself.
		ModifyYokaPriceActivity prices = start(ModifyYokaPriceActivity.class, toPrices);
		pick(prices.findViewById(R.id.online_voice), 2);
		assertEquals("20元/小时", text(prices.getWindow().getDecorView(), R.id.online_voice));
		click(prices, R.id.default_right_text);
		// The price screen's own result code and Intent are delivered to the edit screen, as the
		// system would deliver them on finishing.
		shadowOf(edit).receiveResult(toPrices, shadowOf(prices).getResultCode(), shadowOf(prices).getResultIntent());
		assertEquals("线上20元/小时", text(root, R.id.online_voice));

		// A new game role with one audit picture.
		click(edit, R.id.add_game);
		// add_game adds a role block, and the new block is child 0 of the layout.
		View role = ((ViewGroup) edit.findViewById(R.id.add_game_layout)).getChildAt(0);
		pick(role.findViewById(R.id.add_appli_game), -1);
		pick(role.findViewById(R.id.add_appli_game_server), ChangeGameDialog.class, -1);
		pick(role.findViewById(R.id.add_appli_game_rare), -1);
		((TextView) role.findViewById(R.id.add_appli_game_level_txt)).setText("18");
		((TextView) role.findViewById(R.id.add_appli_game_name_txt)).setText("提莫");
		// The role's audit picture comes from its grid, which is tapped as item 0.
		picture(edit, role.findViewById(R.id.modi_yoka_gridView));
		((TextView) edit.findViewById(R.id.yoka_phe_num)).setText("13700000000");
		click(edit, R.id.default_right_text);

		YokaApi.Yokaer y = yokaApi().yokaer(me.userId);
		// Saving is asynchronous, so the assertions wait until the server holds the new role and
		// contact number.
		idleUntil(() -> y.gameCharas.size() == 1 && "13700000000".equals(y.contract));
		// The second price item became olPriceId "4", the offline price stayed flPriceId "1", and
		// the rank left on its default item is saved as "青铜".
		assertEquals("4", y.olPriceId);
		assertEquals("1", y.flPriceId);
		JsonObject chara = y.gameCharas.get(0).getAsJsonObject();
		assertEquals("提莫", chara.get("charaName").getAsString());
		assertEquals("青铜", chara.get("charaRank").getAsString());
		assertEquals(1, chara.getAsJsonArray("urlList").size());

		// The default bar row opens ChangeDefaultBarActivity.
		click(edit, R.id.modi_addr_layout);
		// Only the Intent is checked, so the bar screen itself is never started.
		assertEquals(ChangeDefaultBarActivity.class.getName(), waitStarted(edit).getComponent().getClassName());
	}
}
