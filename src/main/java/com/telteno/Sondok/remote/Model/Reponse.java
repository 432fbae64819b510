/*
 * Request body for one survey answer: callers fill the five fields through the setters, and Gson
 * writes each under its JSON name, leaving nulls out, so an answer with a null reponse is sent
 * without that key.
 */
package com.telteno.Sondok.remote.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An answer posted to api/reponses. sondage_id is the survey's server id and device_id, sent as
 * text, the tablet's server id.
 */
public class Reponse {
    @SerializedName("reponse")
    @Expose
    private String reponse;
    @SerializedName("sondage_id")
    @Expose
    private Integer sondageId;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    /**
     * Snake_case in Java as well, unlike the other fields, and the setter keeps that name.
     */
    @SerializedName("device_id")
    @Expose
    private String device_id;

    public void setReponse(String reponse) {
        this.reponse = reponse;
    }

    public void setSondageId(Integer sondageId) {
        this.sondageId = sondageId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}
