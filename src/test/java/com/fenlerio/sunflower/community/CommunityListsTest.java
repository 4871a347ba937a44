/*
 * Checks the community tab's hot, nearby and followed lists against dynamics that are posted
 * straight into the server store through community(). Each test posts first and then opens the tab
 * with openCommunityTab, so the posts already exist when the screen loads. Results are awaited
 * with idleUntil on fragment data or on the signed-in member's cached lists, not only on visible
 * rows.
 */
package com.fenlerio.sunflower.community;

import com.fenlerio.sunflower.main.MainActivity;

import org.junit.Test;

/** C1-C3: the community tab's hot, nearby and followed lists. */
public class CommunityListsTest extends CommunityTestBase {

	@Test
	public void c1_hotTabShowsDynamicsAndBanner() {
		community().post(other, "今晚开黑有人吗", null, null, null);
		MainActivity main = openCommunityTab();
		waitText(main, "今晚开黑有人吗");
		// The hot fragment is looked up again on every poll because it may not be attached yet.
		// The test waits for exactly three entries, not just the one posted dynamic.
		idleUntil(() -> ((com.fenlerio.sunflower.community.HotDynamicFragment) hot(main)).getInfos() != null
				&& ((com.fenlerio.sunflower.community.HotDynamicFragment) hot(main)).getInfos().size() == 3);
	}

	@Test
	public void c2_nearbyTabListsByDistance() {
		// Both posts share latitude 39.91 with "me" (116.40, 39.91 from the base set-up). This one
		// is 1.00° east of "me", and the next one is only 0.01° east, so the nearer post must come
		// first.
		community().post(other, "远处的", 117.40, 39.91, "远处");
		community().post(other, "近处的", 116.41, 39.91, "近处");
		MainActivity main = openCommunityTab();
		click(main.findViewById(com.fenlerio.sunflower.R.id.dynamic_tab_nearby));
		// The test waits until both posts are cached before it checks their order. nearbyIds reads
		// the member's nearby list, not the ListView.
		idleUntil(() -> nearbyIds(main).size() == 2);
		org.junit.Assert.assertEquals("近处的", nearbyIds(main).get(0));
	}

	@Test
	public void c3_followedTabShowsOnlyFollowedUsers() {
		server.User third = registerUser("13911110000", "abc123", "第三人");
		community().post(other, "关注的人发的", null, null, null);
		community().post(third, "没关注的人发的", null, null, null);
		// The follow is added to the server-side user before the tab opens, and the third user is
		// never followed. The followed list must therefore end with one entry.
		me.follows.add(other.userId);
		MainActivity main = openCommunityTab();
		click(main.findViewById(com.fenlerio.sunflower.R.id.dynamic_tab_attention));
		waitText(main, "关注的人发的");
		idleUntil(() -> com.fenlerio.sunflower.application.SunflowerApp.getMember().getAttentionDynamics().size() == 1);
	}

	/**
	 * Searches the top-level fragments for the CommunityFragment and then its child fragments for
	 * the hot list. Returns null while either of them is not attached yet.
	 */
	private static android.support.v4.app.Fragment hot(MainActivity main) {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof com.fenlerio.sunflower.main.CommunityFragment) {
				for (android.support.v4.app.Fragment c : f.getChildFragmentManager().getFragments()) {
					if (c instanceof com.fenlerio.sunflower.community.HotDynamicFragment) {
						return c;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Collects the content text of each cached nearby dynamic, in list order, so index 0 is the
	 * first listed.
	 */
	private static java.util.List<String> nearbyIds(MainActivity main) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (com.fenlerio.sunflower.community.entity.Dynamic d : com.fenlerio.sunflower.application.SunflowerApp.getMember().getNearbyDynamics()) {
			out.add(d.getContent());
		}
		return out;
	}
}
