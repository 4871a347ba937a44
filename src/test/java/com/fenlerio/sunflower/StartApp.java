package com.fenlerio.sunflower;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerio.sunflower.main.GuideActivity;
import com.fenlerio.sunflower.main.LoginAndRegisterActivity;
import com.fenlerio.sunflower.main.MainActivity;
import com.fenlerio.sunflower.main.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program: the server stand-in, then the app from its launcher under Robolectric, and
 * follows it as a user does (first run: welcome, guide swiped to its end, login screen) up to the
 * login screen or MainActivity, printing
 * each screen it reaches with the texts and controls on it. Not a test (no "Test" suffix, so a
 * plain `mvn test` skips it); run it with `mvn test -Dtest=StartApp`.
 */
public class StartApp extends AppTest {

	@Test
	public void startApp() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = start(WelcomeActivity.class, launcher);
		print(screen);
		while (!(screen instanceof LoginAndRegisterActivity || screen instanceof MainActivity)) {
			if (screen instanceof GuideActivity) {
				swipeToEnd((ViewPager) screen.findViewById(R.id.vp));
			}
			screen = follow(screen);
			print(screen);
		}
	}

	/** Pages the guide to its last page, then drags left on it, as a user does. */
	private static void swipeToEnd(ViewPager pager) {
		for (int page = 1; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			System.out.println("  (guide page " + (page + 1) + " of " + pager.getAdapter().getCount() + ")");
		}
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 500, 0));
		System.out.println("  (swiped left on the last guide page)");
	}

	/** Prints the activity and the shown texts and controls of its window. */
	public static void print(Activity activity) {
		System.out.println("\n===== screen: " + activity.getClass().getName());
		walk(activity.getWindow().getDecorView(), "  ");
	}

	private static void walk(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = describe(view);
		if (line != null) {
			System.out.println(indent + line);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				walk(group.getChildAt(i), line == null ? indent : indent + "  ");
			}
		}
	}

	private static String describe(View view) {
		String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
		String type = view.getClass().getSimpleName();
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String text = "\"" + tv.getText() + "\"";
			if (tv.getText().length() == 0 && tv.getHint() != null) {
				text = "hint \"" + tv.getHint() + "\"";
			}
			String checked = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [x]" : " [ ]") : "";
			return type + id + checked + " " + text;
		}
		if (view instanceof ImageView && (view.isClickable() || view.getContentDescription() != null)) {
			return type + id + (view.getContentDescription() == null ? "" : " \"" + view.getContentDescription() + "\"")
					+ (view.isClickable() ? " (button)" : "");
		}
		if (view.hasOnClickListeners() && !(view instanceof ViewGroup && id.isEmpty())) {
			return type + id + " (clickable)";
		}
		return null;
	}

	private static String idName(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return String.valueOf(view.getId());
		}
	}
}
