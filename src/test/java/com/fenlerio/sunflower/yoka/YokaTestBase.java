package com.fenlerio.sunflower.yoka;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlerio.sunflower.AppTest;
import com.fenlerio.sunflower.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;

import server.StubServer;
import server.User;
import server.YokaApi;

/** Yoka area helpers: yokas kept in the server's store, the yoka tab, views found by id. */
public abstract class YokaTestBase extends AppTest {

	private static int nextTel;

	/** Each test starts on a fresh server (same port), so no yoka of another test is listed. */
	@Before
	public void freshServer() throws Exception {
		int port = server.port();
		server.stop();
		server = StubServer.start(port);
	}

	protected static YokaApi yokaApi() {
		return YokaApi.of(server.store());
	}

	protected static String tel() {
		return String.valueOf(13900000000L + (++nextTel));
	}

	/** An approved yoka with an offline (30/h) and an online price, at the given place. */
	protected static User yoka(String nickname, int gender, double lat, double lng) {
		User u = registerUser(tel(), "123456", nickname);
		u.gender = gender;
		u.lat = lat;
		u.lng = lng;
		YokaApi.Yokaer y = yokaApi().approve(u.userId);
		y.flPriceId = "1";
		y.olPriceId = "3";
		return u;
	}

	/** A signed-in user on MainActivity, whose first tab is the yoka market. */
	protected static MainActivity signedInOnYokaTab(User me) throws Exception {
		loginAs(me);
		return start(MainActivity.class, null);
	}

	/** The shown TextViews with this id under the activity's window, in layout order. */
	protected static List<TextView> texts(Activity a, int id) {
		List<TextView> out = new ArrayList<TextView>();
		for (View v : views(a, id)) {
			out.add((TextView) v);
		}
		return out;
	}

	protected static List<View> views(Activity a, int id) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		List<View> out = new ArrayList<View>();
		collect(root, id, out);
		return out;
	}

	private static void collect(View v, int id, List<View> out) {
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	protected static List<String> textsOf(Activity a, int id) {
		List<String> out = new ArrayList<String>();
		for (TextView t : texts(a, id)) {
			out.add(t.getText().toString());
		}
		return out;
	}

	protected static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}
}
