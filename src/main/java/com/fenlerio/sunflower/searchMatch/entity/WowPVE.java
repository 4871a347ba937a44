/*
 * Holds one raid's record: its name, four kill-count strings (lfr, normal, heroic, mythic) and a
 * boss value, all kept as text with no parsing or totals.
 */
package com.fenlerio.sunflower.searchMatch.entity;

public class WowPVE {
	private String raidName;
	private String lfrKills;
	private String normalKills;
	private String heroicKills;
	private String mythicKills;
	private String boss;
	
	
	public String getRaidName() {
		return raidName;
	}


	public void setRaidName(String raidName) {
		this.raidName = raidName;
	}


	public String getLfrKills() {
		return lfrKills;
	}


	public void setLfrKills(String lfrKills) {
		this.lfrKills = lfrKills;
	}


	public String getNormalKills() {
		return normalKills;
	}


	public void setNormalKills(String normalKills) {
		this.normalKills = normalKills;
	}


	public String getHeroicKills() {
		return heroicKills;
	}


	public void setHeroicKills(String heroicKills) {
		this.heroicKills = heroicKills;
	}


	public String getMythicKills() {
		return mythicKills;
	}


	public void setMythicKills(String mythicKills) {
		this.mythicKills = mythicKills;
	}


	public String getBoss() {
		return boss;
	}


	public void setBoss(String boss) {
		this.boss = boss;
	}


	/**
	 * Stores each argument as is, so null strings passed in stay null.
	 */
	public WowPVE(String raidName, String lfrKills, String normalKills,
			String heroicKills, String mythicKills, String boss) {
		super();
		this.raidName = raidName;
		this.lfrKills = lfrKills;
		this.normalKills = normalKills;
		this.heroicKills = heroicKills;
		this.mythicKills = mythicKills;
		this.boss = boss;
	}
	
	/**
	 * Sets all six fields to "" so callers and toString see empty text instead of null.
	 */
	public WowPVE()
	{
		raidName = "";
		lfrKills = "";
		normalKills = "";
		heroicKills = "";
		mythicKills = "";
		boss = "";
	}
	
	@Override
	public String toString() {
		// Prints every field, showing any null passed to the full constructor as "null".
		return "WowPVE [raidName=" + raidName + ", lfrKills=" + lfrKills
				+ ", normalKills=" + normalKills + ", heroicKills="
				+ heroicKills + ", mythicKills=" + mythicKills + ", boss="
				+ boss + "]";
	}

}
