package com.telteno.Sondok.remote.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of api/employees. The first entry of the list is the "I don't remember" choice, whose
 * image is not downloaded. image is the full URL of the picture, containing "employees/" followed
 * by the file name.
 */
public class EmployeeRemote {
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("nom")
    @Expose
    private String nom;
    @SerializedName("prenom")
    @Expose
    private String prenom;
    @SerializedName("image")
    @Expose
    private String image;

    public Long getId() {
        return id;
    }

    public String getNom() {
        return nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getImage() {
        return image;
    }
}
