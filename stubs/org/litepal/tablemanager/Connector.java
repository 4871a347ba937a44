// Stand-in for LitePal 1.x org.litepal.tablemanager.Connector (the LitePal ORM is not served as a jar).
package org.litepal.tablemanager;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the database named in the app's assets/litepal.xml, creating the tables of the classes
 * listed there on first use and adding missing tables and columns when the version goes up.
 */
public class Connector {

	private static final String CONFIG_FILE = "litepal.xml";

	private static String sDbName;
	private static int sVersion;
	private static List<String> sClassNames;
	private static SQLiteOpenHelper sHelper;

	/**
	 * The writable database. After a caller has closed it, the next call opens it again.
	 */
	public static synchronized SQLiteDatabase getDatabase() {
		if (sHelper == null) {
			loadConfig();
			sHelper = new SQLiteOpenHelper(LitePalApplication.getContext(), sDbName, null, sVersion) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					TableModel.createTables(db);
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					TableModel.createTables(db);
				}
			};
		}
		return sHelper.getWritableDatabase();
	}

	/** Class names of the mapping entries of litepal.xml, in file order. */
	static synchronized List<String> getClassNames() {
		loadConfig();
		return sClassNames;
	}

	/**
	 * Reads <litepal><dbname value=""/><version value=""/><list><mapping class=""/>...</list></litepal>.
	 */
	private static void loadConfig() {
		if (sClassNames != null) {
			return;
		}
		List<String> classNames = new ArrayList<String>();
		String dbName = null;
		int version = 1;
		try {
			InputStream in = LitePalApplication.getContext().getAssets().open(CONFIG_FILE);
			try {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(in, "UTF-8");
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event != XmlPullParser.START_TAG) {
						continue;
					}
					if ("dbname".equals(parser.getName())) {
						dbName = parser.getAttributeValue(null, "value").trim();
					} else if ("version".equals(parser.getName())) {
						version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
					} else if ("mapping".equals(parser.getName())) {
						classNames.add(parser.getAttributeValue(null, "class").trim());
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read assets/" + CONFIG_FILE, e);
		}
		if (!dbName.endsWith(".db")) {
			dbName = dbName + ".db";
		}
		sDbName = dbName;
		sVersion = version;
		sClassNames = classNames;
	}
}
