/*
 * Plain data holder for one hero's figures, all kept as text: icon, count, win percent, KDA and
 * average KDA. Every field starts as an empty string, so getters return "" rather than null until
 * a setter runs.
 */
package com.fenlerio.sunflower.searchMatch.entity;

public class Dota2Heros {
	private String hero = "";
	private String heroIcon = "";
	private String num = "";
	private String winPercent = "";
	private String kda = "";
	private String aveKda = "";
	
	public Dota2Heros() {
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
	
	public String getAveKda() {
		return aveKda;
	}
	public void setAveKda(String aveKda) {
		this.aveKda = aveKda;
	}
	/**
	 * Lists all six fields in declaration order. Dota2RoleInfo.toString reaches this through its
	 * heros list, which prints each element this way.
	 */
	@Override
	public String toString() {
		return "Dota2Heros [hero=" + hero + ", heroIcon=" + heroIcon + ", num="
				+ num + ", winPercent=" + winPercent + ", kda=" + kda
				+ ", aveKda=" + aveKda + "]";
	}
	
	
}
