/*
 * Holds one rating entry keyed by slug: the rating plus weekly and season counts of games played,
 * won and lost. All values are strings, and the class does no arithmetic, so nothing checks that
 * played equals won plus lost.
 */
package com.fenlerio.sunflower.searchMatch.entity;

public class WowPVP {
	 /**
	  * Each field is a string, so counts such as weeklyWon need parsing before any sum or ratio.
	  */
	 private String slug;
	 private String rating;
	 private String weeklyPlayed;
	 private String weeklyWon;
	 private String weeklyLost;
	 private String seasonPlayed;
	 private String seasonWon;
	 private String seasonLost;
	 
	public String getSlug() {
		return slug;
	}
	public void setSlug(String slug) {
		this.slug = slug;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public String getWeeklyPlayed() {
		return weeklyPlayed;
	}
	public void setWeeklyPlayed(String weeklyPlayed) {
		this.weeklyPlayed = weeklyPlayed;
	}
	public String getWeeklyWon() {
		return weeklyWon;
	}
	public void setWeeklyWon(String weeklyWon) {
		this.weeklyWon = weeklyWon;
	}
	public String getWeeklyLost() {
		return weeklyLost;
	}
	public void setWeeklyLost(String weeklyLost) {
		this.weeklyLost = weeklyLost;
	}
	public String getSeasonPlayed() {
		return seasonPlayed;
	}
	public void setSeasonPlayed(String seasonPlayed) {
		this.seasonPlayed = seasonPlayed;
	}
	public String getSeasonWon() {
		return seasonWon;
	}
	public void setSeasonWon(String seasonWon) {
		this.seasonWon = seasonWon;
	}
	public String getSeasonLost() {
		return seasonLost;
	}
	public void setSeasonLost(String seasonLost) {
		this.seasonLost = seasonLost;
	}
	/**
	 * Stores all eight arguments unchanged. A null argument stays null.
	 */
	public WowPVP(String slug, String rating, String weeklyPlayed,
			String weeklyWon, String weeklyLost, String seasonPlayed,
			String seasonWon, String seasonLost) {
		super();
		this.slug = slug;
		this.rating = rating;
		this.weeklyPlayed = weeklyPlayed;
		this.weeklyWon = weeklyWon;
		this.weeklyLost = weeklyLost;
		this.seasonPlayed = seasonPlayed;
		this.seasonWon = seasonWon;
		this.seasonLost = seasonLost;
	}
	
	/**
	 * Sets all eight fields to "" so a freshly built entry prints and compares as empty text
	 * rather than null.
	 */
	public WowPVP()
	{
		slug = "";
		rating = "";
		weeklyPlayed = "";
		weeklyWon = "";
		weeklyLost = "";
		seasonPlayed = "";
		seasonWon = "";
		seasonLost = "";
	}
	@Override
	public String toString() {
		// Prints every field in declaration order, with nulls from the full constructor shown as
		// "null".
		return "WowPVP [slug=" + slug + ", rating=" + rating
				+ ", weeklyPlayed=" + weeklyPlayed + ", weeklyWon=" + weeklyWon
				+ ", weeklyLost=" + weeklyLost + ", seasonPlayed="
				+ seasonPlayed + ", seasonWon=" + seasonWon + ", seasonLost="
				+ seasonLost + "]";
	}

}
