/*
 * A mutable value record set through its setters, whose equals and hashCode both cover all eight
 * fields so that matching records count as duplicates. Null fields compare equal only to null, and
 * no field is left out of either method.
 */
package com.fenlerio.sunflower.personCenter.entity;

/**
 * One account record (reward, expense, withdrawal and so on), filled field by field by
 * JsonUtil.jsonToConsumption: userId, rewardImageUrl and rewardName come from the paying user,
 * tagartName from the target. Two records are equal when every field is equal, which is how
 * ConsumptionActivity skips records it already lists.
 */
public class RecordOfConsumption {
    /**
     * type and status are kept as the strings the parser stores; this class gives them no meaning.
     */
    private String type;
    private String date;
    private String money;
    private String userId;
    private String rewardImageUrl;
    private String rewardName;
    private String tagartName;
    private String status;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMoney() {
        return money;
    }

    /**
     * Changing any field after the record is in a HashSet or is a HashMap key moves its hash, so
     * the set no longer finds it.
     */
    public void setMoney(String money) {
        this.money = money;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRewardImageUrl() {
        return rewardImageUrl;
    }

    public void setRewardImageUrl(String rewardImageUrl) {
        this.rewardImageUrl = rewardImageUrl;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public String getTagartName() {
        return tagartName;
    }

    public void setTagartName(String tagartName) {
        this.tagartName = tagartName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null and for other classes, so those return false with no cast.
        if (!(o instanceof RecordOfConsumption)) {
            return false;
        }
        RecordOfConsumption other = (RecordOfConsumption) o;
        // Records that differ in any one field, even only status, are different records.
        return same(type, other.type) && same(date, other.date)
                && same(money, other.money) && same(userId, other.userId)
                && same(rewardImageUrl, other.rewardImageUrl)
                && same(rewardName, other.rewardName)
                && same(tagartName, other.tagartName)
                && same(status, other.status);
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash; with all fields null the
        // result is 0, and int overflow simply wraps, which hashing allows.
        int h = hash(type);
        h = 31 * h + hash(date);
        h = 31 * h + hash(money);
        h = 31 * h + hash(userId);
        h = 31 * h + hash(rewardImageUrl);
        h = 31 * h + hash(rewardName);
        h = 31 * h + hash(tagartName);
        h = 31 * h + hash(status);
        return h;
    }

    /**
     * Shared null-aware comparison: same(null, null) is true, same(null, "x") is false.
     */
    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static int hash(Object o) {
        return o == null ? 0 : o.hashCode();
    }

    @Override
    public String toString() {
        // Nulls print as "null" through string concatenation.
        return "RecordOfConsumption [type = " + type
            + ", date = " + date
            + ", money = " + money
            + ", userId = " + userId
            + ", rewardImageUrl = " + rewardImageUrl
            + ", rewardName = " + rewardName
            + ", tagartName = " + tagartName
            + ", status = " + status
            + "]";
    }
}
