/*
 * A LitePal-backed record of one realm server, keyed by its own server id and tagged with the game
 * id and locale id it belongs to, and linked to its parent DSGameLocale. toGameRealmServer copies
 * it into the GameRealmServer entity.
 */
package com.fenlerio.sunflower.searchMatch.model;

import com.fenlerio.sunflower.searchMatch.entity.GameRealmServer;

import org.litepal.crud.DataSupport;

public class DSGameRealmServer extends DataSupport {

    private int id;
    private String gameId;
    private String realmServerId;
    private String realmServerName;
    private String localeId;
    /**
     * Parent locale of this server. It is stored alongside the plain localeId and gameId strings,
     * and only those strings reach the entity in toGameRealmServer.
     */
    private DSGameLocale dsGameLocale;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRealmServerId() {
        return realmServerId;
    }

    public void setRealmServerId(String realmServerId) {
        this.realmServerId = realmServerId;
    }

    public String getRealmServerName() {
        return realmServerName;
    }

    public void setRealmServerName(String realmServerName) {
        this.realmServerName = realmServerName;
    }

    public String getLocaleId() {
        return localeId;
    }

    public void setLocaleId(String localeId) {
        this.localeId = localeId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public DSGameLocale getDsGameLocale() {
        return dsGameLocale;
    }

    public void setDsGameLocale(DSGameLocale dsGameLocale) {
        this.dsGameLocale = dsGameLocale;
    }

    /**
     * DS 转接口
     */
    public GameRealmServer toGameRealmServer() {
        // Copies the game id, locale id, server id and server name. The row id and the
        // dsGameLocale link are dropped.
        GameRealmServer grs = new GameRealmServer();
        grs.setGameId(this.getGameId());
        grs.setLocaleId(this.getLocaleId());
        grs.setRealmServerId(this.getRealmServerId());
        grs.setRealmServerName(this.getRealmServerName());
        return grs;
    }
}
