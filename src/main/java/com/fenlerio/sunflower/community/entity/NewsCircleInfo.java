package com.fenlerio.sunflower.community.entity;

import java.util.List;

/**
 * Reply of GET /community/official/article/recent, filled by Gson, so the field names are the
 * JSON keys. Only rows is read; each row is one banner article.
 */
public class NewsCircleInfo {
	private List<Rows> rows;

	public List<Rows> getRows() {
		return rows;
	}

	@Override
	public String toString() {
		return "NewsCircleInfo [rows=" + rows + "]";
	}

	/**
	 * One recent official article: its id, the banner image (a full http address or a path on
	 * the image server) and its publishing time.
	 */
	public static class Rows {
		private String articleId;
		private String titleImage;
		private String pubTime;

		public String getArticleId() {
			return articleId;
		}

		public String getTitleImage() {
			return titleImage;
		}

		public String getPubTime() {
			return pubTime;
		}

		@Override
		public String toString() {
			return "Rows [articleId=" + articleId + ", titleImage=" + titleImage
					+ ", pubTime=" + pubTime + "]";
		}
	}
}
