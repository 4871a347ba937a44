package com.fenlerio.sunflower.searchMatch.entity;

/**
 * A LOL hero as a player's page shows it: icon address, name and how many times it was played.
 */
public class Hero {
    private String icon;
    private String name;
    private int played;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayed(int played) {
        this.played = played;
    }

    @Override
    public String toString() {
        return "Hero [icon = " + icon
            + ", name = " + name
            + ", played = " + played
            + "]";
    }
}
