/*
 * Request body for one staff rating: callers fill it through the setters, and Gson writes each
 * field under its snake_case name, leaving out fields that are still null.
 */
package com.telteno.Sondok.remote.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An employee rating posted to api/raitings. employee_id travels as text.
 */
public class RaitingRemote {
    @SerializedName("reponse")
    @Expose
    private String reponse;
    /**
     * A string, so a numeric employee id must be turned into text before setEmployeeId.
     */
    @SerializedName("employee_id")
    @Expose
    private String employeeId;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public void setReponse(String reponse) {
        this.reponse = reponse;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
