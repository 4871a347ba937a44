/*
 * Aggregates one player's profile for display: name, number and icon as text, plus three lists of
 * Dota2Matches, Dota2Heros and Dota2Stats records. The constructor creates the lists empty, so
 * callers can add straight to the lists the getters return without first calling a setter.
 */
package com.fenlerio.sunflower.searchMatch.entity;

import java.util.ArrayList;
import java.util.List;

public class Dota2RoleInfo {
	private String charaName = "";
	private String charaNo = "";
	private String charaIcon = "";
	private List<Dota2Matches> matchs;
	private List<Dota2Heros> heros;
	private List<Dota2Stats> stats;
	
	public Dota2RoleInfo() {
		super();
		charaName = "";
		charaNo = "";
		charaIcon = "";
		matchs = new ArrayList<Dota2Matches>();
		heros = new ArrayList<Dota2Heros>();
		stats = new ArrayList<Dota2Stats>();
	}
	
	public String getCharaIcon() {
		return charaIcon;
	}
	
	public void setCharaIcon(String charaIcon) {
		this.charaIcon = charaIcon;
	}
	public String getCharaName() {
		return charaName;
	}
	public void setCharaName(String charaName) {
		this.charaName = charaName;
	}
	public String getCharaNo() {
		return charaNo;
	}
	public void setCharaNo(String charaNo) {
		this.charaNo = charaNo;
	}
	
	public List<Dota2Matches> getMatchs() {
		return matchs;
	}

	/**
	 * Stores the given list reference as is, so later changes to the passed list show through
	 * getMatchs. setHeros and setStats behave the same way.
	 */
	public void setMatchs(List<Dota2Matches> matchs) {
		this.matchs = matchs;
	}
	
	public List<Dota2Heros> getHeros() {
		return heros;
	}
	
	public void setHeros(List<Dota2Heros> heros) {
		this.heros = heros;
	}

	public List<Dota2Stats> getStats() {
		return stats;
	}
	
	public void setStats(List<Dota2Stats> stats) {
		this.stats = stats;
	}
	
	@Override
	public String toString() {
		return "Dota2RoleInfo [charaName=" + charaName + ", charaNo="
				+ charaNo + ", matchs=" + matchs.toString() + ", heros="
				+ heros.toString() + ", stats=" + stats.toString() + "]";
	}

}
