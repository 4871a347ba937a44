/*
 * A LitePal-backed record of one game (id string, name, icon, PvP flag), linked to a DSMember,
 * with its locales held as a child list of DSGameLocale. The setters and getters only store and
 * return fields. toGame builds the Game entity from it, converting each locale through
 * DSGameLocale.toGameLocale in list order.
 */
package com.fenlerio.sunflower.searchMatch.model;

import com.fenlerio.sunflower.im.model.DSMember;
import com.fenlerio.sunflower.searchMatch.entity.Game;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DSGame extends DataSupport {

    private static final String Tag = "DSGame";

    private int id;
    private boolean isPvp;
    private String gameName;
    private String gameIcon;
    private String gameId;
    /**
     * Starts as an empty list rather than null, so the size log and the loop in toGame work on a
     * fresh object. A list passed to setGameLocales replaces it as is.
     */
    private List<DSGameLocale> gameLocales = new ArrayList<DSGameLocale>();
    private DSMember dsMember;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isPvp() {
        return isPvp;
    }

    public void setPvp(boolean pvp) {
        isPvp = pvp;
    }

    public DSMember getDsMember() {
        return dsMember;
    }

    public void setDsMember(DSMember dsMember) {
        this.dsMember = dsMember;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String icon) {
        this.gameIcon = icon;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public List<DSGameLocale> getGameLocales() {
        return gameLocales;
    }

    public void setGameLocales(List<DSGameLocale> gamelocales) {
        this.gameLocales = gamelocales;
    }

    /**
     * DS 转接口
     */
    public Game toGame() {
        // Only the icon, game id, name, PvP flag and converted locales are carried over. The row
        // id and dsMember are not set on the Game. Each locale is appended to g's own locale list,
        // so a game with three DSGameLocale rows yields a Game with three GameLocale entries in
        // the same order.
        Game g = new Game();
        g.setGameIcon(this.getGameIcon());
        g.setGameId(this.getGameId());
        g.setGameName(this.getGameName());
        g.setPvp(this.isPvp());
        YKLog.d(Tag, "sub table GameLocale len=" + this.getGameLocales().size());
        for (DSGameLocale dsGl : this.getGameLocales()) {
            g.getGameLocales().add(dsGl.toGameLocale());
        }
        return g;
    }
}
