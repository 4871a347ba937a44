package com.fenlerio.sunflower.searchMatch.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One player's line in a LOL match, taken from the match page. weapon starts empty and the page
 * parser adds the items to it.
 */
public class FightInfo {
    private String roleImg;
    private String roleName;
    private String money;
    private String personalData;
    private List<WeaponInfo> weapon = new ArrayList<WeaponInfo>();

    public String getRoleImg() {
        return roleImg;
    }

    public void setRoleImg(String roleImg) {
        this.roleImg = roleImg;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPersonalData() {
        return personalData;
    }

    public void setPersonalData(String personalData) {
        this.personalData = personalData;
    }

    public List<WeaponInfo> getWeapon() {
        return weapon;
    }

    @Override
    public String toString() {
        return "FightInfo [roleImg = " + roleImg
            + ", roleName = " + roleName
            + ", money = " + money
            + ", personalData = " + personalData
            + ", weapon = " + weapon
            + "]";
    }
}
