package com.telteno.Sondok.remote.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A tablet as known by the server, keyed by MAC address and user id. A lookup for a tablet that
 * is not registered answers with a null nom. datedebut and datefin bound the subscription period
 * and start with yyyy-MM-dd.
 */
public class DeviceRemote {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("macaddress")
    @Expose
    private String macaddress;
    /**
     * Sent as text, for example "5".
     */
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("nom")
    @Expose
    private String nom;
    @SerializedName("commentaire")
    @Expose
    private String commentaire;
    @SerializedName("datedebut")
    @Expose
    private String datedebut;
    @SerializedName("datefin")
    @Expose
    private String datefin;
    @SerializedName("etat")
    @Expose
    private Boolean etat;

    public Integer getId() {
        return id;
    }

    public void setMacaddress(String macaddress) {
        this.macaddress = macaddress;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setCommentaire(String commentaire) {
        this.commentaire = commentaire;
    }

    public String getDatedebut() {
        return datedebut;
    }

    public String getDatefin() {
        return datefin;
    }

    public Boolean isEtat() {
        return etat;
    }
}
