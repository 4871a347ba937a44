// Stand-in for LitePal 1.x org.litepal.LitePalApplication (the LitePal ORM is not served as a jar).
package org.litepal;

import android.content.Context;

/**
 * Holds the application context that LitePal reads its litepal.xml asset and opens its database
 * with. The app calls initialize(Context) from its own Application.onCreate.
 */
public class LitePalApplication {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context;
	}

	/** The context given to initialize(Context), or null before that call. */
	public static Context getContext() {
		return sContext;
	}
}
