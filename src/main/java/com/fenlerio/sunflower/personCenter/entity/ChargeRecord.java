/*
 * A mutable value record whose equals and hashCode cover all four fields, with null treated as a
 * value equal only to null.
 */
package com.fenlerio.sunflower.personCenter.entity;

/**
 * One account recharge, filled field by field by JsonUtil.jsonToChargeRecord. Two records are equal
 * when every field is equal, which is how ConsumptionActivity skips records it already lists.
 */
public class ChargeRecord {
    private String money;
    private String status;
    private String date;
    private String imgUrl;

    public String getMoney() {
        return money;
    }

    /**
     * Setters change the fields that equals and hashCode read, so a record must not be changed
     * while it sits in a HashSet or serves as a HashMap key.
     */
    public void setMoney(String money) {
        this.money = money;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rejects null and other types, so equals(null) is false rather than a crash.
        if (!(o instanceof ChargeRecord)) {
            return false;
        }
        ChargeRecord other = (ChargeRecord) o;
        return same(money, other.money) && same(status, other.status)
                && same(date, other.date) && same(imgUrl, other.imgUrl);
    }

    @Override
    public int hashCode() {
        // Folds the four field hashes with the usual 31 multiplier, matching equals; all fields
        // null gives 0, and money "1" alone gives 49, 1519, 47089, then 1459759.
        int h = hash(money);
        h = 31 * h + hash(status);
        h = 31 * h + hash(date);
        h = 31 * h + hash(imgUrl);
        return h;
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static int hash(Object o) {
        return o == null ? 0 : o.hashCode();
    }

    @Override
    public String toString() {
        return "ChargeRecord [money = " + money
            + ", status = " + status
            + ", date = " + date
            + ", imgUrl = " + imgUrl
            + "]";
    }
}
