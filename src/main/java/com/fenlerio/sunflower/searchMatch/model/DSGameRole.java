package com.fenlerio.sunflower.searchMatch.model;

import com.fenlerio.sunflower.im.model.DSMember;
import com.fenlerio.sunflower.searchMatch.entity.GameRole;

import org.litepal.crud.DataSupport;

/**
 * LitePal record for one game role bound by a member. dsMember gives the table its dsMember_id
 * column, and GameRole looks records up by roleId together with it.
 */
public class DSGameRole extends DataSupport {

    private int id;
    private String role;
    private String roleId;
    private String roleImageURL;
    private String gameName;
    private String gameId;
    private String gameImageURL;
    private String areaServer;
    private String realmId;
    private int level;
    private int power;
    private DSMember dsMember;

    public int getId() {
        return id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleImageURL() {
        return roleImageURL;
    }

    public void setRoleImageURL(String roleImageURL) {
        this.roleImageURL = roleImageURL;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameImageURL() {
        return gameImageURL;
    }

    public void setGameImageURL(String gameImageURL) {
        this.gameImageURL = gameImageURL;
    }

    public String getAreaServer() {
        return areaServer;
    }

    public void setAreaServer(String areaServer) {
        this.areaServer = areaServer;
    }

    public String getRealmId() {
        return realmId;
    }

    public void setRealmId(String realmId) {
        this.realmId = realmId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setDsMember(DSMember dsMember) {
        this.dsMember = dsMember;
    }

    /**
     * DS 转接口
     */
    public GameRole toGameRole() {
        // charaNo and rare are not stored, so the GameRole keeps its empty defaults for them.
        GameRole gr = new GameRole();
        gr.setRole(this.getRole());
        gr.setRoleId(this.getRoleId());
        gr.setRoleImageURL(this.getRoleImageURL());
        gr.setGameName(this.getGameName());
        gr.setGameId(this.getGameId());
        gr.setGameImageURL(this.getGameImageURL());
        gr.setAreaServer(this.getAreaServer());
        gr.setRealmId(this.getRealmId());
        gr.setLevel(this.getLevel());
        gr.setPower(this.getPower());
        return gr;
    }
}
