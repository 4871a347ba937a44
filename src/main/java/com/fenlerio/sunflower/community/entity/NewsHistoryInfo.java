package com.fenlerio.sunflower.community.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of GET /community/official/article/list, filled by Gson, so the field names are the JSON
 * keys. Each row is one day with the articles published on it.
 */
public class NewsHistoryInfo {
	// Starts empty so that a screen can clear or add rows before the first reply arrives.
	private List<Rows> rows = new ArrayList<Rows>();

	public List<Rows> getRows() {
		return rows;
	}

	public void setRows(List<Rows> rows) {
		this.rows = rows;
	}

	@Override
	public String toString() {
		return "NewsHistoryInfo [rows=" + rows + "]";
	}

	/**
	 * One day of the list. date is shown as is and parsed with the pattern "yyyy年MM月dd".
	 */
	public static class Rows {
		private String date;
		private List<Articles> articles = new ArrayList<Articles>();

		public String getDate() {
			return date;
		}

		public List<Articles> getArticles() {
			return articles;
		}

		/**
		 * Rows of the same date are the same row, so a page loaded twice adds no duplicate.
		 */
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Rows)) {
				return false;
			}
			Rows other = (Rows) o;
			return date == null ? other.date == null : date.equals(other.date);
		}

		@Override
		public int hashCode() {
			return date == null ? 0 : date.hashCode();
		}

		@Override
		public String toString() {
			return "Rows [date=" + date + ", articles=" + articles + "]";
		}
	}

	/**
	 * One article of a day: its id, title and title image (a full http address or a path on the
	 * image server).
	 */
	public static class Articles {
		private String articleId;
		private String title;
		private String titleImage;

		public String getArticleId() {
			return articleId;
		}

		public String getTitle() {
			return title;
		}

		public String getTitleImage() {
			return titleImage;
		}

		@Override
		public String toString() {
			return "Articles [articleId=" + articleId + ", title=" + title
					+ ", titleImage=" + titleImage + "]";
		}
	}
}
