/*
 * Walks a user through several community screens reached from MainActivity's tabs and from
 * ShortCutActivity. Each step clicks a view and checks the component or extras of the intent that
 * waitStarted reports. It then starts the next activity by hand with that intent, because
 * Robolectric records started activities rather than launching them. Data the screens need, such
 * as posts, groups and user positions, is written into the server store first.
 */
package com.fenlerio.sunflower.community;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerio.sunflower.R;
import com.fenlerio.sunflower.application.SunflowerApp;
import com.fenlerio.sunflower.community.activity.AboutYokaOfficialActivity;
import com.fenlerio.sunflower.community.activity.MyDynamicActivity;
import com.fenlerio.sunflower.community.activity.NewsDetailsActivity;
import com.fenlerio.sunflower.community.activity.OfficialYoKaActivity;
import com.fenlerio.sunflower.community.activity.PublishDynamicActivity;
import com.fenlerio.sunflower.im.activity.GroupDetailActivity;
import com.fenlerio.sunflower.im.activity.NearbyUserListActivity;
import com.fenlerio.sunflower.main.MainActivity;
import com.fenlerio.sunflower.main.SearchDataActivity;
import com.fenlerio.sunflower.main.ShortCutActivity;
import com.fenlerio.sunflower.net.JsonUtil;
import com.fenlerio.sunflower.personCenter.activity.NoDynamicActivity;

import org.json.JSONObject;
import org.junit.Test;

import server.ImApi;
import server.Reply;

/** C14-C17: dynamics lists of a person, official articles, search, nearby people. */
public class CommunityPagesTest extends CommunityTestBase {

	@Test
	public void c14_myDynamicsStartEmptyThenList() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		click(main.findViewById(R.id.main_tab_me));
		// my_dynamic_num only exists once the "me" tab has been inflated, hence the null check.
		// The count is "0" because "me" has posted nothing yet.
		idleUntil(() -> main.findViewById(R.id.my_dynamic_num) != null
				&& "0".equals(((TextView) main.findViewById(R.id.my_dynamic_num)).getText().toString()));
		click(main.findViewById(R.id.my_dynamic));
		Intent toEmpty = waitStarted(main);
		assertEquals(NoDynamicActivity.class.getName(), toEmpty.getComponent().getClassName());
		Activity empty = start(NoDynamicActivity.class, toEmpty);
		click(empty.findViewById(R.id.default_right_img));
		Intent toPublish = waitStarted(empty);
		assertEquals(PublishDynamicActivity.class.getName(), toPublish.getComponent().getClassName());
		// The post goes into the store directly, and the publish screen is never started. The
		// canceled result at the next line must still make the empty screen start another
		// activity, which the test opens as MyDynamicActivity to find the new post.
		community().post(me, "我的第一条", null, null, null);
		org.robolectric.Shadows.shadowOf(empty).receiveResult(toPublish, Activity.RESULT_CANCELED, null);
		Activity mine = start(MyDynamicActivity.class, waitStarted(empty));
		waitText(mine, "我的第一条");
	}

	@Test
	public void c14_someonesDynamicsOpenTheirDetail() throws Exception {
		String id = community().post(other, "别人的动态", null, null, null);
		// The other user's member record is built by serialising memberRow through Reply.GSON and
		// parsing it with jsonToMember, the same JSON path a server reply takes. It is set before
		// the list opens.
		SunflowerApp.setOtherMember(JsonUtil.jsonToMember(
				new JSONObject(Reply.GSON.toJson(Reply.withRows(Reply.ok(), other.memberRow())))));
		Activity list = start(MyDynamicActivity.class, new Intent().putExtra("userId", other.userId));
		waitText(list, "别人的动态");
		ListView rows = (ListView) list.findViewById(R.id.dynamiclistview);
		// A null view at position 0 clicks the first row. Its dynamic_id extra must be the id
		// returned by post.
		rows.performItemClick(null, 0, 0);
		assertEquals(id, waitStarted(list).getStringExtra("dynamic_id"));
	}

	@Test
	public void c15_officialArticleThenAboutPage() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		click(main.findViewById(R.id.main_tab_message));
		TextView header = waitText(main, "今日头条");
		tapShown(header);
		Intent toOfficial = waitStarted(main);
		assertEquals(OfficialYoKaActivity.class.getName(), toOfficial.getComponent().getClassName());
		Activity official = start(OfficialYoKaActivity.class, toOfficial);
		TextView title = waitText(official, "社区公约");
		// The image and the title share a row parent, so looking up offical_image from the title's
		// parent finds that article's image. The article is expected to carry articleId "1".
		click(((View) title.getParent()).findViewById(R.id.offical_image));
		Intent toArticle = waitStarted(official);
		assertEquals("1", toArticle.getStringExtra("articleId"));
		Activity article = start(NewsDetailsActivity.class, toArticle);
		tapShown(article.findViewById(R.id.news_photo));
		Intent toAbout = waitStarted(article);
		assertEquals(AboutYokaOfficialActivity.class.getName(), toAbout.getComponent().getClassName());
		start(AboutYokaOfficialActivity.class, toAbout);
	}

	@Test
	public void c16_searchUsersAndGroups() throws Exception {
		ImApi.of(server.store()).createGroup(other, "周末开黑群", "0", 116.40, 39.91);
		Activity shortcut = start(ShortCutActivity.class, null);
		View row = shortcut.findViewById(R.id.search);
		waitShown(row);
		// The "搜索" label must sit directly inside the search row, which proves the clicked row is
		// the labelled one.
		assertEquals(row, waitText(shortcut, "搜索").getParent());
		click(row);
		Activity search = start(SearchDataActivity.class, waitStarted(shortcut));
		ListView rows = (ListView) search.findViewById(R.id.fight_record_list);
		TextView box = (TextView) search.findViewById(R.id.fr_filter_edit);
		box.setText(other.nickname);
		click(search.findViewById(R.id.search_user));
		waitText(search, other.nickname + "");
		// Exactly one user row is expected, so clicking position 0 opens that user's user_id. The
		// same ListView and text box are then reused for the group search.
		idleUntil(() -> rows.getCount() == 1);
		rows.performItemClick(null, 0, 0);
		assertEquals(other.userId, waitStarted(search).getStringExtra("user_id"));
		box.setText("开黑");
		click(search.findViewById(R.id.search_group));
		waitText(search, "周末开黑群");
		rows.performItemClick(null, 0, 0);
		Intent group = waitStarted(search);
		assertEquals(GroupDetailActivity.class.getName(), group.getComponent().getClassName());
	}

	@Test
	public void c17_nearbyPeopleByDistance() throws Exception {
		// The coordinates are set on the server-side user before the nearby screen loads, so the
		// first row of the list is expected to be this user.
		other.lng = 116.404;
		other.lat = 39.915;
		Activity shortcut = start(ShortCutActivity.class, null);
		View row = shortcut.findViewById(R.id.nearby_people_layout);
		waitShown(row);
		assertEquals(row, waitText(shortcut, "附近的人").getParent());
		click(row);
		Activity nearby = start(NearbyUserListActivity.class, waitStarted(shortcut));
		waitText(nearby, other.nickname);
		ListView rows = (ListView) nearby.findViewById(R.id.blacklsitview);
		rows.performItemClick(null, 0, 0);
		assertEquals(other.userId, waitStarted(nearby).getStringExtra("user_id"));
	}
}
