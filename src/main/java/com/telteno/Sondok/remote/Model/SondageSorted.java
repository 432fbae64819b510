package com.telteno.Sondok.remote.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One active survey of api/listSondages, which lists them by ordre. active and justify are 0 or
 * 1; justify=1 asks for a reason after a low rating. The numbers are boxed, so callers unbox them
 * and the reply must carry each of them.
 */
public class SondageSorted {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("question")
    @Expose
    private String question;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("active")
    @Expose
    private Integer active;
    @SerializedName("ordre")
    @Expose
    private Integer ordre;
    @SerializedName("justify")
    @Expose
    private Integer justify;

    public Integer getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getType() {
        return type;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getActive() {
        return active;
    }

    public Integer getOrdre() {
        return ordre;
    }

    public Integer getJustify() {
        return justify;
    }
}
