/*
 * Tests two things: choosing a default among the user's favourite bars, and picking one of a
 * yoka's bars for an order. Favourites are written straight into the User's bar list on the stub
 * server. favourites copies bars from the store and marks the first as default, and priorityOf
 * reads a bar's priority back to check what the screen changed.
 */
package com.fenlerio.sunflower.yoka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.personCenter.activity.ChangeDefaultBarActivity;
import com.fenlerio.sunflower.yoka.activity.SelectionNetCafeActivity;
import com.fenlerio.sunflower.yoka.entity.NetBarDetail;

import org.junit.Test;

import server.User;

/** N1: choosing the default among my favourite bars; N2: picking a yoka's bar for an order. */
public class YokaNetBarTest extends YokaTestBase {

	/** The user's favourite bars, as if favourited earlier (the first is the default). */
	private static void favourites(User u, String... barIds) {
		for (String id : barIds) {
			// A deep copy, so setting priority on the user's bar leaves the store's bar unchanged.
			com.google.gson.JsonObject b = yokaApi().bar(id).deepCopy();
			// Priority "1" marks the default and goes only to a bar added to an empty list; later
			// bars get "0".
			b.addProperty("priority", u.bars.size() == 0 ? "1" : "0");
			u.bars.add(b);
		}
	}

	private static String priorityOf(User u, String barId) {
		for (com.google.gson.JsonElement e : u.bars) {
			if (barId.equals(e.getAsJsonObject().get("barId").getAsString())) {
				return e.getAsJsonObject().get("priority").getAsString();
			}
		}
		// Returns null when the user has no such bar, which fails the equals checks in the tests.
		return null;
	}

	@Test
	public void n1_anotherFavouriteBarBecomesTheDefault() throws Exception {
		User me = registerUser(tel(), "123456", "玩家");
		favourites(me, "1", "2");
		loginAs(me);
		ChangeDefaultBarActivity a = start(ChangeDefaultBarActivity.class, null);
		ListView list = (ListView) a.findViewById(R.id.lv_search_result);
		// The default bar is shown in the header; the list holds the others.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		// Row 0 is bar "2", the only favourite that is not the default.
		View second = list.getAdapter().getView(0, null, list);
		assertEquals("极速网吧", ((TextView) second.findViewById(R.id.tv_bar_name)).getText().toString());
		assertTrue(second.findViewById(R.id.tv_bar_config).performClick());
		// Making bar 2 the default must also demote bar 1 to "0".
		idleUntil(() -> "1".equals(priorityOf(me, "2")));
		assertEquals("0", priorityOf(me, "1"));
	}

	@Test
	public void n2_aBarOfTheYokaIsPickedForTheOrder() throws Exception {
		User y = yoka("小美", 2, 30.57, 104.06);
		favourites(y, "1", "3");
		loginAs(registerUser(tel(), "123456", "玩家"));
		SelectionNetCafeActivity a = start(SelectionNetCafeActivity.class, new Intent().putExtra("userId", y.userId));
		ListView list = (ListView) a.findViewById(R.id.lv_search_result);
		idleUntil(() -> list.getAdapter().getCount() == 2);

		// Row 1 is bar "3". The choice is only checked after going back, through result code 11
		// and the serializable row extra.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		tapShown(a.findViewById(R.id.iv_goback));
		assertEquals(11, shadowOf(a).getResultCode());
		NetBarDetail.Rows row = (NetBarDetail.Rows) shadowOf(a).getResultIntent().getSerializableExtra("row");
		assertEquals("3", row.getBarId());
		assertEquals("电竞馆", row.getBarName());
	}
}
