package com.fenlerio.sunflower.searchMatch.entity;

/**
 * A player's LOL results in one game mode: games played, won and lost, and the win percent as shown
 * (for example "56.7%").
 */
public class Match {
    private String mode;
    private int played;
    private String winPercent;
    private int won;
    private int lost;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPlayed(int played) {
        this.played = played;
    }

    public String getWinPercent() {
        return winPercent;
    }

    public void setWinPercent(String winPercent) {
        this.winPercent = winPercent;
    }

    public int getWon() {
        return won;
    }

    public void setWon(int won) {
        this.won = won;
    }

    public void setLost(int lost) {
        this.lost = lost;
    }

    @Override
    public String toString() {
        return "Match [mode = " + mode
            + ", played = " + played
            + ", winPercent = " + winPercent
            + ", won = " + won
            + ", lost = " + lost
            + "]";
    }
}
