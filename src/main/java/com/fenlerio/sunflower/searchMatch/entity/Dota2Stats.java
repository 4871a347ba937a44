/*
 * Plain text record of aggregate figures for one match type: game count, win percent and KDA. Each
 * field starts as an empty string, and Dota2RoleInfo keeps a list of these.
 */
package com.fenlerio.sunflower.searchMatch.entity;

public class Dota2Stats {
	private String matchType = "";
	private String num = "";
	private String winPercent = "";
	private String kda = "";
	
	public Dota2Stats() {
		super();
	}
	public String getMatchType() {
		return matchType;
	}
	public void setMatchType(String matchType) {
		this.matchType = matchType;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getWinPercent() {
		return winPercent;
	}
	public void setWinPercent(String winPercent) {
		this.winPercent = winPercent;
	}
	public String getKda() {
		return kda;
	}
	public void setKda(String kda) {
		this.kda = kda;
	}
	
	@Override
	public String toString() {
		return "Dota2Stats [matchType=" + matchType + ", num=" + num
				+ ", winPercent=" + winPercent + ", kda=" + kda + "]";
	}
	
	
}
