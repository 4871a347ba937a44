package com.fenlerio.sunflower.personCenter.entity;

import java.util.List;

/**
 * Reply of the withdrawal history request, parsed with Gson: rows holds one withdrawal each. The
 * list screen merges pages into one instance through setRows. Field names are the JSON keys.
 */
public class WithDrawRecord {
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    public void setRows(List<Rows> rows) {
        this.rows = rows;
    }

    @Override
    public String toString() {
        return "WithDrawRecord [rows = " + rows
            + "]";
    }

    /**
     * One withdrawal. status "0" is in progress, "1" done, "2" cancelled. Two rows are equal when
     * money and applyTime are equal, so a withdrawal whose status changed is still found as the
     * same row when pages are merged.
     */
    public static class Rows {
        private String money;
        private String status;
        private String applyTime;

        public String getMoney() {
            return money;
        }

        public String getStatus() {
            return status;
        }

        public String getApplyTime() {
            return applyTime;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Rows)) {
                return false;
            }
            Rows other = (Rows) o;
            return (money == null ? other.money == null : money.equals(other.money))
                    && (applyTime == null ? other.applyTime == null : applyTime.equals(other.applyTime));
        }

        @Override
        public int hashCode() {
            return 31 * (money == null ? 0 : money.hashCode())
                    + (applyTime == null ? 0 : applyTime.hashCode());
        }

        @Override
        public String toString() {
            return "Rows [money = " + money
                + ", status = " + status
                + ", applyTime = " + applyTime
                + "]";
        }
    }
}
