package com.fenlerio.sunflower.personCenter.entity;

import java.util.List;

/**
 * Reply of the order appeal request, parsed with Gson: rows is empty while no appeal was filed,
 * otherwise its first entry is the appeal. Field names are the JSON keys.
 */
public class OrderDisputes {
    private Rows[] rows;

    public Rows[] getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return "OrderDisputes [rows = " + java.util.Arrays.toString(rows)
            + "]";
    }

    /**
     * One appeal. status "0" is waiting, "1" succeeded, anything else failed.
     */
    public static class Rows {
        private String status;
        private String linkman;
        private String tel;
        private String reason;
        private String des;
        private List<String> picUrls;

        public String getStatus() {
            return status;
        }

        public String getLinkman() {
            return linkman;
        }

        public String getTel() {
            return tel;
        }

        public String getReason() {
            return reason;
        }

        public String getDes() {
            return des;
        }

        public List<String> getPicUrls() {
            return picUrls;
        }

        @Override
        public String toString() {
            return "Rows [status = " + status
                + ", linkman = " + linkman
                + ", tel = " + tel
                + ", reason = " + reason
                + ", des = " + des
                + ", picUrls = " + picUrls
                + "]";
        }
    }
}
