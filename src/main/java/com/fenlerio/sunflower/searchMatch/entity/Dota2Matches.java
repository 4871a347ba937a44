/*
 * Plain data holder describing a single match as text fields plus one MVP flag. Text fields start
 * empty and the flag starts false, so a freshly built record reads and prints without nulls until
 * setters are called.
 */
package com.fenlerio.sunflower.searchMatch.entity;

public class Dota2Matches {
	private String hero  = "";
	private String heroIcon = "";
	private String type = "";
	private String kda = "";
	private String result = "";
	/**
	 * The only non-string field. It is set through setMvp, read through isMvp, and printed as true
	 * or false by toString.
	 */
	private boolean mvp = false;
	private String matchTime = "";
	private String matchType = "";
	
	public Dota2Matches() {
		super();
	}
	
	public String getHero() {
		return hero;
	}

	public void setHero(String hero) {
		this.hero = hero;
	}

	public String getHeroIcon() {
		return heroIcon;
	}

	public void setHeroIcon(String heroIcon) {
		this.heroIcon = heroIcon;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String getKda() {
		return kda;
	}

	public void setKda(String kda) {
		this.kda = kda;
	}

	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	
	public boolean isMvp() {
		return mvp;
	}
	public void setMvp(boolean mvp) {
		this.mvp = mvp;
	}
	
	public String getMatchTime() {
		return matchTime;
	}
	public void setMatchTime(String matchTime) {
		this.matchTime = matchTime;
	}
	
	public String getMatchType() {
		return matchType;
	}

	public void setMatchType(String matchType) {
		this.matchType = matchType;
	}

	/**
	 * Prints every field, so each match in a Dota2RoleInfo's matchs list renders in full when that
	 * object is printed.
	 */
	@Override
	public String toString() {
		return "Dota2Matches [hero=" + hero + ", heroIcon=" + heroIcon
				+ ", type=" + type + ", kda=" + kda + ", result=" + result
				+ ", mvp=" + mvp + ", matchTime=" + matchTime + ", matchType="
				+ matchType + "]";
	}

}
