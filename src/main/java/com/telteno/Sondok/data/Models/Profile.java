/*
 * Maps the profile table through ActiveAndroid. loadActivity deletes any stored rows before it
 * saves a new one, so later executeSingle reads find that one row. DownloadLogo then fills in the
 * row's image and user_id.
 */
package com.telteno.Sondok.data.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "profile")
public class Profile extends Model {
    @Column(name = "nom")
    public String nom;
    @Column(name = "image")
    public String image;
    @Column(name = "created_at")
    public String created_at;
    @Column(name = "updated_at")
    public String updated_at;
    @Column(name = "user_id")
    public int user_id;
    @Column(name= "lang")
    public String lang;
    /**
     * loadActivity sets this to the same server value as lang when it creates the row.
     */
    @Column(name="defaultLanguage")
    public String defaultLanguage;
    public Profile() {
        super();
    }

    public Profile(String nom, String image, String created_at, String updated_at, int user_id, String lang,String defaultLanguage) {
        this.nom = nom;
        this.image = image;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.user_id = user_id;
        this.lang = lang;
        this.defaultLanguage = defaultLanguage;
    }
}
