package com.fenlerio.sunflower.searchMatch.model;

import com.fenlerio.sunflower.searchMatch.entity.GameLocale;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * LitePal record for one locale of a game. dsGame gives the table its dsGame_id column, and the
 * DSGameRealmServer records of the locale point back here through dsGameLocale_id.
 */
public class DSGameLocale extends DataSupport {

    private int id;
    private String gameId;
    private String localeId;
    private String localeName;
    /**
     * Starts as an empty list so toGameLocale() and the delete loops can walk it without a null
     * check.
     */
    private List<DSGameRealmServer> realmsList = new ArrayList<DSGameRealmServer>();
    private DSGame dsGame;

    public int getId() {
        return id;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getLocaleId() {
        return localeId;
    }

    public void setLocaleId(String localeId) {
        this.localeId = localeId;
    }

    public String getLocaleName() {
        return localeName;
    }

    public void setLocaleName(String localeName) {
        this.localeName = localeName;
    }

    public List<DSGameRealmServer> getRealmsList() {
        return realmsList;
    }

    public void setDsGame(DSGame dsGame) {
        this.dsGame = dsGame;
    }

    /**
     * DS 转接口
     */
    public GameLocale toGameLocale() {
        GameLocale gl = new GameLocale();
        gl.setGameId(this.getGameId());
        gl.setLocaleId(this.getLocaleId());
        gl.setLocaleName(this.getLocaleName());
        // As in DSGame.toGame(), the realm servers come from the list this object holds. id and
        // dsGame are not copied to the GameLocale.
        for (DSGameRealmServer dsGrs : this.getRealmsList()) {
            gl.getRealmsList().add(dsGrs.toGameRealmServer());
        }
        return gl;
    }
}
