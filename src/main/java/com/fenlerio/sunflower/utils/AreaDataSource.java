/*
 * Loads the region table from the app's assets into a static list on first use and answers every
 * lookup by a linear scan over that list. Each region points at its parent by code, so following
 * parent codes walks from county to city to province. Lookups by code or by name return the first
 * match in file order. Every public method goes through getAreas, so whichever call comes first
 * triggers the load.
 */
package com.fenlerio.sunflower.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenlerio.sunflower.application.SunflowerApp;

/**
 * 省、市、区县数据，来自 assets/area.json：每项有行政区划代码 code、名称 name 和上级代码 parent，
 * 省级的 parent 为 "0"。直辖市（北京市、上海市……）下面直接是区县，没有市一级。
 * 首次查询时读入
 */
public class AreaDataSource {

	private static final String Tag = "AreaDataSource";

	private static final String AREA_FILE = "area.json";

	/** 省级区域的上级代码 */
	private static final String ROOT = "0";

	/**
	 * Cached regions in file order; null until getAreas first runs, and never reset after that.
	 */
	private static List<Area> areas;

	public static class Area {
		private String code;
		private String name;
		private String parent;

		private Area(String code, String name, String parent) {
			this.code = code;
			this.name = name;
			this.parent = parent;
		}

		public String getCode() {
			return code;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Synchronized so that concurrent first calls load the file only once. The whole asset is read
	 * into memory and decoded as UTF-8 before parsing. On an IO or JSON error, the entries parsed
	 * so far (possibly none) are still cached, so later calls return that list without trying the
	 * load again.
	 */
	private static synchronized List<Area> getAreas() {
		if (areas == null) {
			List<Area> list = new ArrayList<Area>();
			try {
				InputStream in = SunflowerApp.getInstance().getAssets().open(AREA_FILE);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				JSONArray ja = new JSONArray(out.toString("UTF-8"));
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					list.add(new Area(jo.getString("code"), jo.getString("name"), jo.getString("parent")));
				}
			} catch (IOException e) {
				YKLog.e(Tag, "read " + AREA_FILE + " failed", e);
			} catch (JSONException e) {
				YKLog.e(Tag, "parse " + AREA_FILE + " failed", e);
			}
			areas = list;
		}
		return areas;
	}

	/**
	 * The first region whose code equals the argument wins; a null code matches nothing because
	 * equals(null) is false, so null is returned.
	 */
	private static Area findByCode(String code) {
		for (Area area : getAreas()) {
			if (area.getCode().equals(code)) {
				return area;
			}
		}
		return null;
	}

	private static Area findByName(String name) {
		for (Area area : getAreas()) {
			if (area.getName().equals(name)) {
				return area;
			}
		}
		return null;
	}

	/**
	 * 上级代码为 parentCode 的全部区域，按数据文件中的顺序；"0" 得到全部省级区域
	 */
	public static List<Area> findAreasByParent(String parentCode) {
		List<Area> list = new ArrayList<Area>();
		for (Area area : getAreas()) {
			if (area.parent.equals(parentCode)) {
				list.add(area);
			}
		}
		return list;
	}

	/**
	 * 由代码得到区域名称，例如 "420100" 得到 "武汉市"；没有这个代码时返回 null
	 */
	public static String findCityNameByCode(String code) {
		Area area = findByCode(code);
		return area == null ? null : area.getName();
	}

	/**
	 * byParent 为 true 时得到代码所在的上一级区域的名称，例如区县 "420111"（洪山区）得到 "武汉市"，
	 * 直辖市的区 "110105"（朝阳区）得到 "北京市"；省级区域没有上级，得到它自己的名称。
	 * byParent 为 false 时同 findCityNameByCode(code)。没有这个代码时返回 null
	 */
	public static String findCityNameByCode(String code, boolean byParent) {
		Area area = findByCode(code);
		if (area == null) {
			return null;
		}
		// A province's parent is ROOT, so it keeps its own name; if the parent code is missing
		// from the table, the area's own name is returned as well.
		if (byParent && !ROOT.equals(area.parent)) {
			Area parent = findByCode(area.parent);
			if (parent != null) {
				return parent.getName();
			}
		}
		return area.getName();
	}

	/**
	 * 由名称得到区域代码，例如 "武汉市" 得到 "420100"；重名时取数据文件中的第一个，
	 * 没有这个名称时返回 null
	 */
	public static String findAreaCodeByName(String name) {
		Area area = findByName(name);
		return area == null ? null : area.getCode();
	}

	/**
	 * 城市下辖的区县名称，例如 "武汉市" 得到 {"江岸区", "江汉区", ...}；直辖市同样得到它的区。
	 * 没有这个城市时返回 null
	 */
	public static String[] findCityAreasByCityname(String cityName) {
		Area city = findByName(cityName);
		if (city == null) {
			return null;
		}
		List<Area> children = findAreasByParent(city.getCode());
		String[] names = new String[children.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = children.get(i).getName();
		}
		return names;
	}

	/**
	 * 是否直辖市：省级区域且名称以 "市" 结尾。直辖市在选择地区时市一级只列它自己
	 */
	public static boolean dinstinctByName(String name) {
		Area area = findByName(name);
		// Example: "北京市" has parent "0" and ends with 市, so true; a province named with 省 fails
		// the suffix test; a prefecture city such as "武汉市" ends with 市 but its parent is a
		// province code, so false.
		return area != null && ROOT.equals(area.parent) && name.endsWith("市");
	}
}
