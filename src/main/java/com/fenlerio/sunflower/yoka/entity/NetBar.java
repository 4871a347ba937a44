/*
 * Plain data holder for a response made of a status string ret and an array of Rows, where each
 * Rows carries one bar's address, id, logo, name and latitude/longitude, all kept as strings.
 * Values are only stored and returned: nothing is parsed, checked or copied, so a null array or a
 * null field passes through unchanged.
 */
package com.fenlerio.sunflower.yoka.entity;

public class NetBar {
    private String ret;

    /**
     * Kept as an array, unlike the List in NetBarDetail; it stays null until setRows is called.
     */
    private Rows[] rows;

    public String getRet ()
    {
        return ret;
    }

    public void setRet (String ret)
    {
        this.ret = ret;
    }

    public Rows[] getRows ()
    {
        return rows;
    }

    public void setRows (Rows[] rows)
    {
        this.rows = rows;
    }

    @Override
    public String toString()
    {
        // Concatenating an array uses the array's own Object.toString, so this shows the array
        // type and identity hash rather than the Rows inside it.
        return "ClassPojo [ret = "+ret+", rows = "+rows+"]";
    }

    /**
     * Non-static inner class, so every Rows instance is bound to an enclosing NetBar and cannot be
     * created without one; lat and lng stay strings and are never converted to numbers here.
     */
    public class Rows {
        private String barAddr;

        private String barId;

        private String barLogo;

        private String barName;

        private String lat;

        private String lng;

        public String getBarAddr ()
        {
            return barAddr;
        }

        public void setBarAddr (String barAddr)
        {
            this.barAddr = barAddr;
        }

        public String getBarLogo ()
        {
            return barLogo;
        }

        public void setBarLogo (String barLogo)
        {
            this.barLogo = barLogo;
        }

        public String getLng ()
        {
            return lng;
        }

        public void setLng (String lng)
        {
            this.lng = lng;
        }

        public String getBarName ()
        {
            return barName;
        }

        public void setBarName (String barName)
        {
            this.barName = barName;
        }

        public String getLat ()
        {
            return lat;
        }

        public void setLat (String lat)
        {
            this.lat = lat;
        }

        public String getBarId ()
        {
            return barId;
        }

        public void setBarId (String barId)
        {
            this.barId = barId;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [barAddr = "+barAddr+", barLogo = "+barLogo+", lng = "+lng+", barName = "+barName+", lat = "+lat+", barId = "+barId+"]";
        }
    }


}
