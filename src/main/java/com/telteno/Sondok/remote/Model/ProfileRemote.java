package com.telteno.Sondok.remote.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's profile: display name, logo URL and default language code (fr, en, es, ca, de, ar,
 * tr, ru, it or zh).
 */
public class ProfileRemote {
    @SerializedName("nom")
    @Expose
    private String nom;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("lang")
    @Expose
    private String lang;
    @SerializedName("user_id")
    @Expose
    private Integer userId;

    public String getNom() {
        return nom;
    }

    public String getImage() {
        return image;
    }

    public String getLang() {
        return lang;
    }

    /**
     * Unboxed by callers, so the reply must carry user_id.
     */
    public Integer getUserId() {
        return userId;
    }
}
