/*
 * Holds one game character tied to a member and mirrors it into the local LitePal database as
 * DSGameRole rows. writeToParcel and the Parcel constructor carry all twelve data fields in one
 * fixed order, so a role can pass between Android components. query finds the row by roleId and
 * the member id pid. createOrUpdate and delete both call query first, then update, insert or
 * remove that row. Equality and hashing use only gameName, so two roles of the same game count as
 * equal in sets and lists.
 */
package com.fenlerio.sunflower.searchMatch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlerio.sunflower.im.model.DSMember;
import com.fenlerio.sunflower.personCenter.entity.BindListEntity;
import com.fenlerio.sunflower.searchMatch.model.DSGameRole;
import com.fenlerio.sunflower.utils.YKLog;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;

public class GameRole extends BindListEntity implements Parcelable {
    /**
     * Used as the log tag and also printed by toString. It is not written to the Parcel.
     */
    private String TAG = "GameRole";

    private String role = "";               /*昵称*/
    private String roleId = "";             /*roleId*/
    private String roleImageURL = "";       /*头像地址*/
    private String gameName = "";           /*游戏名称*/
    private String gameId = "";             /*游戏ID*/
    private String gameImageURL = "";       /*游戏logo地址*/
    private String areaServer = "";         /*自建属性：服务器*/
    private String realmId = "";            /*自建属性：服务器ID*/
    private int level = 0;                  /*等级*/
    private int power = 0;                  /*力量*/
    /**
     * charaNo and rare travel through the Parcel, but createOrUpdate does not copy them into
     * DSGameRole, so they are not stored in the database.
     */
    private String charaNo = "";                    /*自建属性: 英雄编号*/
    private String rare = "";               /*自建属性: 稀有度*/

    @Override
    public boolean equals(Object o) {
        // Only gameName is compared. A role with a different roleId or server still equals this
        // one if the game name matches.
        if (!(o instanceof GameRole)) return false;
        GameRole gameRole = (GameRole) o;
        return this.gameName.equals(gameRole.getGameName());
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal roles always get equal
        // hashes. A null name hashes to 0.
        return gameName != null ? gameName.hashCode() : 0;
    }

    public GameRole() {
    }

    public String getRare() {
        return rare;
    }

    public void setRare(String rare) {
        this.rare = rare;
    }

    public String getCharaNo() {
        return charaNo;
    }

    public void setCharaNo(String charaNo) {
        this.charaNo = charaNo;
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

    public String getRealmId() {
        return realmId;
    }

    public void setRealmId(String realmId) {
        this.realmId = realmId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in GameRole(Parcel) exactly. Moving one line shifts
        // every value read after it.
        dest.writeString(getAreaServer());
        dest.writeString(getGameId());
        dest.writeString(getGameImageURL());
        dest.writeString(getGameName());
        dest.writeString(getRole());
        dest.writeString(getRoleId());
        dest.writeString(getRoleImageURL());
        dest.writeInt(getLevel());
        dest.writeInt(getPower());
        dest.writeString(getRealmId());
        dest.writeString(getCharaNo());
        dest.writeString(getRare());
    }

    /**
     * Android needs this static CREATOR to rebuild GameRole objects, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<GameRole> CREATOR = new Creator<GameRole>() {
        @Override
        public GameRole createFromParcel(Parcel source) {
            return new GameRole(source);
        }

        @Override
        public GameRole[] newArray(int size) {
            return new GameRole[size];
        }
    };

    /**
     * Reads the fields back in writeToParcel's order: seven strings, two ints, then three strings.
     */
    public GameRole(Parcel source) {
        this.setAreaServer(source.readString());
        this.setGameId(source.readString());
        this.setGameImageURL(source.readString());
        this.setGameName(source.readString());
        this.setRole(source.readString());
        this.setRoleId(source.readString());
        this.setRoleImageURL(source.readString());
        this.setLevel(source.readInt());
        this.setPower(source.readInt());
        this.setRealmId(source.readString());
        this.setCharaNo(source.readString());
        this.setRare(source.readString());
    }


    @Override public String toString() {
        return "GameRole [TAG=" + TAG + ", role=" + role + ", roleId="
                + roleId + ", roleImageURL=" + roleImageURL + ", gameName="
                + gameName + ", gameId=" + gameId + ", gameImageURL="
                + gameImageURL + ", areaServer=" + areaServer + ", realmId="
                + realmId + ", level=" + level + ", power=" + power
                + ", charaNo=" + charaNo + ", rare=" + rare + "]";
    }

    /** Query the gameRole
     *
     * @return id - If the gameRole is exist; -1 - If the gameRole is not exist. An error throws.
     */
    public int query(final int pid) {
        // -1 means no usable row. It is returned when nothing matches and after duplicates are
        // removed. DataSupportException is rethrown.
        int ret = -1;
        try {
            // Matches on both roleId and the member foreign key, so the same roleId under another
            // member is a separate row.
            List<DSGameRole> gameRoles = DataSupport.where("roleId=? and dsMember_id=?", roleId, String.valueOf(pid)).find(DSGameRole.class);
            // Exactly one match is the only case that yields a real id.
            if (gameRoles.size() == 1) {
                ret = gameRoles.get(0).getId();
            } else if (gameRoles.size() == 0) {
                YKLog.e(TAG, "There is not a GameRole who has the ID");
            } else if (gameRoles.size() > 1) {
                // With duplicates, every saved matching row is deleted and -1 is still returned.
                // For example, three matching rows are all removed, and createOrUpdate then
                // inserts a single fresh row.
                YKLog.e(TAG, "There are more than one GameRole who have the same ID");
                // delete the gameRoles those saved
                for (DSGameRole gameRole : gameRoles) {
                    if (gameRole.isSaved()) gameRole.delete();
                }
            } else {
                // A list size cannot be negative, so this branch is never reached.
                YKLog.e(TAG, "Come here, That's impossible");
            }
        } catch (DataSupportException e) {
            e.printStackTrace();
            throw e;
        }
        return ret;
    }

    /**
     * synchronized locks only this GameRole instance. Two different instances for the same roleId
     * can still run at the same time.
     */
    synchronized public boolean createOrUpdate(final int pid) {
        boolean isSuccess = false;
        try {
            int id = query(pid);
            // -1 covers both "no row" and "duplicates just cleared", and both lead to the insert
            // path.
            if (id != -1) {
                DSGameRole dsGameRole = DataSupport.find(DSGameRole.class, id);
                dsGameRole.setAreaServer(this.getAreaServer());
                dsGameRole.setGameId(this.getGameId());
                dsGameRole.setGameImageURL(this.getGameImageURL());
                dsGameRole.setGameName(this.getGameName());
                dsGameRole.setLevel(this.getLevel());
                dsGameRole.setPower(this.getPower());
                dsGameRole.setRole(this.getRole());
                dsGameRole.setRoleId(this.getRoleId());
                dsGameRole.setRoleImageURL(this.getRoleImageURL());
                dsGameRole.setRealmId(this.getRealmId());
                // LitePal's update skips fields that hold their type's default value. Without
                // setToDefault, a level of 0 would leave the old stored level unchanged.
                if (this.getLevel() == 0) dsGameRole.setToDefault("level");
                if (this.getPower() == 0) dsGameRole.setToDefault("power");
                YKLog.d(TAG, "DB: Update GameRole successfully id=" + id);
                // Writes the changed columns to the row found by query.
                dsGameRole.update(id);
                isSuccess = true;
            } else {
                // Inserting needs an existing member row to link to. If there is none, the method
                // returns false and nothing is saved.
                DSMember dsMember = DataSupport.find(DSMember.class, pid);
                if (dsMember == null) {
                    YKLog.d(TAG, "DB: Do not exist Member id=" + pid);
                    return isSuccess;
                }
                DSGameRole dsGameRole = new DSGameRole();
                dsGameRole.setAreaServer(this.getAreaServer());
                dsGameRole.setGameId(this.getGameId());
                dsGameRole.setGameImageURL(this.getGameImageURL());
                dsGameRole.setGameName(this.getGameName());
                dsGameRole.setLevel(this.getLevel());
                dsGameRole.setPower(this.getPower());
                dsGameRole.setRole(this.getRole());
                dsGameRole.setRoleId(this.getRoleId());
                dsGameRole.setRoleImageURL(this.getRoleImageURL());
                dsGameRole.setRealmId(this.getRealmId());
                dsGameRole.setDsMember(dsMember);
                // save assigns the new row id, so the log line below can show it.
                dsGameRole.save();
                YKLog.d(TAG, "DB: Create GameRole successfully id=" + dsGameRole.getId());
                isSuccess = true;
            }
        } catch (DataSupportException e) {
            e.printStackTrace();
            isSuccess = false;
        }

        return isSuccess;
    }

    synchronized public boolean delete(final int pid) {
        boolean isSuccess = false;
        try {
            int id = query(pid);
            // A missing row still returns true. Only a database exception makes delete return
            // false.
            if (id != -1) {
                DSGameRole dsGameRole = DataSupport.find(DSGameRole.class, id);
                // Deletes only if LitePal reports the loaded row as persisted.
                if (dsGameRole.isSaved()) {
                    YKLog.d(TAG, "DB: Delete GameRole successfully id=" + id);
                    dsGameRole.delete();
                } else {
                    YKLog.d(TAG, "DB: Delete GameRole but Do not saved. id=" + id);
                }
            } else {
                YKLog.d(TAG, "DB: Delete GameRole but Do not exist. id=" + id);
            }
            isSuccess = true;
        } catch (DataSupportException e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }
}
