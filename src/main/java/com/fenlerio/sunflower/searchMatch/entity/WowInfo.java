/*
 * Holds one character's profile as strings: realm, name, two item levels, icon, level, class,
 * race, gender, achievement points and guild. It also holds lists of WowPVE raid entries and
 * WowPVP rating entries. The no-argument constructor gives empty lists. The full constructor sets
 * only the strings and leaves both lists null, because it does not chain to the no-argument
 * constructor.
 */
package com.fenlerio.sunflower.searchMatch.entity;

import java.util.ArrayList;
import java.util.List;

public class WowInfo {
	/*
	 * 服务
	 */
	private String realmName = "";
	
	/*
	 * 角色名称
	 */
	private String charaName = "";
	/**
	 * Both item levels are kept as strings with no parsing, so callers must convert them before
	 * any numeric comparison.
	 */
	private String itemLevelEquipped = "";
	private String itemLevel = "";
	
	/*
	 * 头像
	 */
	private String charaIcon = "";
	private String charaLevel = "";
	
	/*
	 * 职业
	 */
	private String charaClass = "";
	/*
	 * 种族  
	 */
	private String race = "";
	/*
	 * 性别   
	 */
	private String gender = "";

	private String achievementPoints = "";
	/*
	 * 公会  
	 */
	private String guild = "";
	
	/**
	 * Null after the eleven-argument constructor until setPveList is called.
	 */
	private List<WowPVE> pveList;
	
	/**
	 * Likewise null after the eleven-argument constructor until setPvpList is called.
	 */
	private List<WowPVP> pvpList;
	
	
	
	public List<WowPVE> getPveList() {
		return pveList;
	}

	public void setPveList(List<WowPVE> pveList) {
		this.pveList = pveList;
	}

	public List<WowPVP> getPvpList() {
		return pvpList;
	}

	public void setPvpList(List<WowPVP> pvpList) {
		this.pvpList = pvpList;
	}

	public String getRealmName() {
		return realmName;
	}

	public void setRealmName(String realmName) {
		this.realmName = realmName;
	}

	public String getCharaName() {
		return charaName;
	}

	public void setCharaName(String charaName) {
		this.charaName = charaName;
	}

	public String getItemLevelEquipped() {
		return itemLevelEquipped;
	}

	public void setItemLevelEquipped(String itemLevelEquipped) {
		this.itemLevelEquipped = itemLevelEquipped;
	}

	public String getItemLevel() {
		return itemLevel;
	}

	public void setItemLevel(String itemLevel) {
		this.itemLevel = itemLevel;
	}

	public String getCharaIcon() {
		return charaIcon;
	}

	public void setCharaIcon(String charaIcon) {
		this.charaIcon = charaIcon;
	}

	public String getCharaLevel() {
		return charaLevel;
	}

	public void setCharaLevel(String charaLevel) {
		this.charaLevel = charaLevel;
	}

	public String getCharaClass() {
		return charaClass;
	}

	public void setCharaClass(String charaClass) {
		this.charaClass = charaClass;
	}

	public String getRace() {
		return race;
	}

	public void setRace(String race) {
		this.race = race;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAchievementPoints() {
		return achievementPoints;
	}

	public void setAchievementPoints(String achievementPoints) {
		this.achievementPoints = achievementPoints;
	}

	public String getGuild() {
		return guild;
	}

	public void setGuild(String guild) {
		this.guild = guild;
	}

	/**
	 * super() here is Object's. The arguments are stored as is, nulls included, and the two lists
	 * are not created, so set them before iterating over them.
	 */
	public WowInfo(String realmName, String charaName,
			String itemLevelEquipped, String itemLevel, String charaIcon,
			String charaLevel, String charaClass, String race, String gender,
			String achievementPoints, String guild) {
		super();
		this.realmName = realmName;
		this.charaName = charaName;
		this.itemLevelEquipped = itemLevelEquipped;
		this.itemLevel = itemLevel;
		this.charaIcon = charaIcon;
		this.charaLevel = charaLevel;
		this.charaClass = charaClass;
		this.race = race;
		this.gender = gender;
		this.achievementPoints = achievementPoints;
		this.guild = guild;
	}


	
	/**
	 * The string fields keep their "" initial values. Only the lists are created here.
	 */
	public WowInfo()
	{
		pveList = new ArrayList<WowPVE>();
		pvpList = new ArrayList<WowPVP>();
	}

	@Override
	public String toString() {
		// The lists print through WowPVE and WowPVP toString. A list still null prints as "null".
		return "WowInfo [realmName=" + realmName + ", charaName=" + charaName
				+ ", itemLevelEquipped=" + itemLevelEquipped + ", itemLevel="
				+ itemLevel + ", charaIcon=" + charaIcon + ", charaLevel="
				+ charaLevel + ", charaClass=" + charaClass + ", race=" + race
				+ ", gender=" + gender + ", achievementPoints="
				+ achievementPoints + ", guild=" + guild + ", pveList="
				+ pveList + ", pvpList=" + pvpList + "]";
	}

}
