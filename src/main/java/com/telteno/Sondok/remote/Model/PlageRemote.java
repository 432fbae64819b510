package com.telteno.Sondok.remote.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One working slot of an employee. id is the employee's id, since callers store it as
 * Plage.employee_id. jour is a French day name (lundi to dimanche), heured and heuref are
 * HH:mm:ss.
 */
public class PlageRemote {
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("jour")
    @Expose
    private String jour;
    @SerializedName("heured")
    @Expose
    private String heured;
    @SerializedName("heuref")
    @Expose
    private String heuref;

    public Long getId() {
        return id;
    }

    public String getJour() {
        return jour;
    }

    public String getHeured() {
        return heured;
    }

    public String getHeuref() {
        return heuref;
    }
}
