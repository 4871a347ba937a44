package com.fenlerio.sunflower.personCenter.entity;

/**
 * Reply of the app version request, parsed with Gson: rows holds the latest version (only the first
 * is used). Field names are the JSON keys.
 */
public class UpdateInfo {
    private Rows[] rows;

    public Rows[] getRows() {
        return rows;
    }

    @Override
    public String toString() {
        return "UpdateInfo [rows = " + java.util.Arrays.toString(rows)
            + "]";
    }

    /**
     * The latest version: its name, download address, one line of description per entry in des, and
     * forceUpdate "true" when the update cannot be skipped.
     */
    public static class Rows {
        private String latestVersion;
        private String dlUrl;
        private String[] des;
        private String forceUpdate;

        public String getLatestVersion() {
            return latestVersion;
        }

        public String getDlUrl() {
            return dlUrl;
        }

        public String[] getDes() {
            return des;
        }

        public String getForceUpdate() {
            return forceUpdate;
        }

        @Override
        public String toString() {
            return "Rows [latestVersion = " + latestVersion
                + ", dlUrl = " + dlUrl
                + ", des = " + java.util.Arrays.toString(des)
                + ", forceUpdate = " + forceUpdate
                + "]";
        }
    }
}
