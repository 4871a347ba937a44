package com.fenlerio.sunflower.searchMatch.entity;

/**
 * One LOL match in a player's history: its id, the hero played, the mode, the result text and the
 * time.
 */
public class MatchStat {
    private String id;
    private Hero hero;
    private String mode;
    private String result;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Hero getHero() {
        return hero;
    }

    public void setHero(Hero hero) {
        this.hero = hero;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "MatchStat [id = " + id
            + ", hero = " + hero
            + ", mode = " + mode
            + ", result = " + result
            + ", time = " + time
            + "]";
    }
}
