/*
 * Village id and name pair, defaulting to 0 and an empty name so a new instance holds no nulls.
 */
package com.tellavo.fbenergy.models;

public class VillageModel {
    private Integer Vid = 0;
    private String Vname = "";

    public Integer getVid() {
        return Vid;
    }

    public void setVid(Integer vid) {
        Vid = vid;
    }

    public String getVname() {
        return Vname;
    }

    public void setVname(String vname) {
        Vname = vname;
    }
}
