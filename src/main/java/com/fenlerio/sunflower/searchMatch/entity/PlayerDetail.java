/*
 * Plain holder for one player's profile: icon, level and fighting power kept as strings, plus
 * hero, match and match-statistics lists that stay null until their setters run.
 */
package com.fenlerio.sunflower.searchMatch.entity;

import java.util.List;

public class PlayerDetail {
    private String charaIcon;   //用户头像
    private String charaLevel;  //战队等级
    private String charaFighting; //战斗力
    private List<Hero> heroList;          //该玩家拥有的英雄列表
    private List<Match> matchList;        //战绩
    private List<MatchStat> matchStatList; //战绩统计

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

    public String getCharaFighting() {
        return charaFighting;
    }

    public void setCharaFighting(String charaFighting) {
        this.charaFighting = charaFighting;
    }

    public List<Hero> getHeroList() {
        return heroList;
    }

    /**
     * Stores the caller's list reference as is, so later changes made through that list show up
     * here.
     */
    public void setHeroList(List<Hero> heroList) {
        this.heroList = heroList;
    }

    public List<Match> getMatchList() {
        return matchList;
    }

    public void setMatchList(List<Match> matchList) {
        this.matchList = matchList;
    }

    public List<MatchStat> getMatchStatList() {
        return matchStatList;
    }

    public void setMatchStatList(List<MatchStat> matchStatList) {
        this.matchStatList = matchStatList;
    }


    @Override
    public String toString() {
        // Each list prints through its elements' own toString. A list that was never set prints as
        // "null".
        return "PlayerDetail [charaIcon=" + charaIcon + ", charaLevel="
                + charaLevel + ", charaFighting=" + charaFighting
                + ", heroList=" + heroList + ", matchList=" + matchList
                + ", matchStatList=" + matchStatList + "]";
    }
}
