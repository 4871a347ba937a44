package com.fenlerio.sunflower.community.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of GET /community/search, filled by Gson, so the field names are the JSON keys. type is
 * "1" when the rows are people and "2" when they are groups; it echoes the request's type.
 */
public class SearchInfo {
	private String type;
	// Starts empty, because the result list reads its size before the first reply.
	private List<Rows> rows = new ArrayList<Rows>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<Rows> getRows() {
		return rows;
	}

	public void setRows(List<Rows> rows) {
		this.rows = rows;
	}

	@Override
	public String toString() {
		return "SearchInfo [type=" + type + ", rows=" + rows + "]";
	}

	/**
	 * One hit. For a person id is the user id, no the user number, and age and gender are set;
	 * for a group id is the group id, no the group number, and num, maxNum and gameId are set.
	 * Every value is kept as a string; numbers in the reply are read as their text.
	 */
	public static class Rows {
		private String id;
		private String no;
		private String name;
		private String icon;
		private String age;
		private String gender;
		private String num;
		private String maxNum;
		private String gameId;

		public String getId() {
			return id;
		}

		public String getNo() {
			return no;
		}

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}

		public String getAge() {
			return age;
		}

		public String getGender() {
			return gender;
		}

		public String getNum() {
			return num;
		}

		public String getMaxNum() {
			return maxNum;
		}

		public String getGameId() {
			return gameId;
		}

		/**
		 * Hits with the same id are the same hit, so paging and refreshing add no duplicates.
		 */
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Rows)) {
				return false;
			}
			Rows other = (Rows) o;
			return id == null ? other.id == null : id.equals(other.id);
		}

		@Override
		public int hashCode() {
			return id == null ? 0 : id.hashCode();
		}

		@Override
		public String toString() {
			return "Rows [id=" + id + ", no=" + no + ", name=" + name + ", icon="
					+ icon + ", age=" + age + ", gender=" + gender + ", num=" + num
					+ ", maxNum=" + maxNum + ", gameId=" + gameId + "]";
		}
	}
}
